/*
 * Exercises EraserActivity on a 160×160 bitmap of one colour. Touch strokes are sent to its
 * EraserView, and resultBitmap is read through the view's inverse matrix. Covered are erase,
 * repair, undo and redo, reset with its confirmation, zoom panning, the two seek bars, the next
 * and back buttons and saveBitmap.
 */
package com.evrifen.krishnaphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.evrifen.krishnaphotosuit.other.Glob;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EraserActivityTest {
    /**
     * A single colour means any pixel still taken from the source must equal this value.
     */
    private static final int SOURCE = Color.rgb(30, 160, 60);
    private EraserActivity activity;
    private EraserActivity.EraserView view;

    @Before
    public void setUp() {
        Glob.bitmap = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        Glob.bitmap.eraseColor(SOURCE);
        // Glob.bitmap is filled first, so the activity built next has its picture in place.
        activity = Robolectric.buildActivity(EraserActivity.class).setup().get();
        view = activity.drawImg;
    }

    /** Sends one event and then draws the view, as the renderer would after invalidate(). */
    private void touch(int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A horizontal stroke across the middle of the view, drawn offsetY above the finger. */
    private void stroke() {
        // Adding offsetY to the finger puts the drawn stroke on the middle row. For example, with
        // height 600 and offsetY 100, the finger runs at y 400 and the stroke at 300.
        float y = view.getHeight() / 2f + view.offsetY;
        touch(MotionEvent.ACTION_DOWN, 20, y);
        // Moves every 20 px from x 40 up to 20 px short of the right edge; a width of 360 gives
        // 40, 60, …, 340.
        for (int x = 40; x <= view.getWidth() - 20; x += 20) {
            touch(MotionEvent.ACTION_MOVE, x, y);
        }
        touch(MotionEvent.ACTION_UP, view.getWidth() - 20, y);
    }

    /** The result pixel under the middle of the stroke. */
    private int strokePixel() {
        float[] point = {view.getWidth() / 2f, view.getHeight() / 2f};
        // Maps the view's middle back into bitmap coordinates, so it also holds when the image is
        // scaled or moved.
        view.inverseMatrix.mapPoints(point);
        return view.resultBitmap.getPixel((int) point[0], (int) point[1]);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void eraseUndoRedo() {
        assertEquals(SOURCE, strokePixel());
        click(R.id.imgErase);
        stroke();
        // Erasing leaves the pixel fully transparent, not a different colour.
        assertEquals(0, Color.alpha(strokePixel()));

        // Undo must bring the source colour back, and redo must apply the same erase again.
        click(R.id.undo);
        assertEquals(SOURCE, strokePixel());
        click(R.id.redo);
        assertEquals(0, Color.alpha(strokePixel()));
    }

    @Test
    public void repairBringsSourceBack() {
        click(R.id.imgErase);
        stroke();
        click(R.id.iv_repair);
        stroke();
        // A repair stroke over the erased line restores the original colour.
        assertEquals(SOURCE, strokePixel());
    }

    @Test
    public void resetAsksFirst() {
        click(R.id.imgErase);
        stroke();
        click(R.id.iv_reset);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Cancelling keeps the single history entry and the erased pixel; confirming (below)
        // clears the history and restores the source.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.eraseHistory.size());
        assertEquals(0, Color.alpha(strokePixel()));

        click(R.id.iv_reset);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.eraseHistory.isEmpty());
        assertEquals(SOURCE, strokePixel());
    }

    @Test
    public void zoomModePansTheImage() {
        click(R.id.imgZoom);
        float[] before = new float[9];
        view.imageMatrix.getValues(before);
        // In zoom mode a drag of (30,20) shifts the matrix's translate entries, indices 2 and 5,
        // by exactly those amounts.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 130, 120);
        float[] after = new float[9];
        view.imageMatrix.getValues(after);
        assertEquals(before[2] + 30, after[2], 0.01f);
        assertEquals(before[5] + 20, after[5], 0.01f);
        // Panning must not erase: the middle source pixel stays intact.
        assertEquals(SOURCE, view.resultBitmap.getPixel(80, 80));
    }

    @Test
    public void seekBarsSetWidthAboveTwentyFiveAndOffset() {
        SeekBar seek1 = activity.findViewById(R.id.seek1);
        // Progress 60 gives stroke width 60 and radius 30, half the width. Progress 20 then leaves
        // the width at 60.
        seek1.setProgress(60);
        assertEquals(60f, view.paint.getStrokeWidth(), 0f);
        assertEquals(30f, view.strokeRadius, 0f);
        seek1.setProgress(20);
        assertEquals(60f, view.paint.getStrokeWidth(), 0f);
        ((SeekBar) activity.findViewById(R.id.seek2)).setProgress(50);
        // The seek2 progress of 50 gives offsetY 100, twice the progress.
        assertEquals(100f, view.offsetY, 0f);
    }

    @Test
    public void nextShowsResultOnMainScreen() {
        click(R.id.btnNext);
        // Next hands over the result bitmap object itself, not a copy, and opens MainActivity.
        assertSame(view.resultBitmap, Glob.bitmap);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // MainActivity's ImageView is the only child of the content frame, and it must show that
        // same bitmap.
        ImageView shown = (ImageView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(view.resultBitmap, ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }

    @Test
    public void backFinishes() {
        click(R.id.btnBack);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveBitmapWritesTempPng() {
        activity.saveBitmap(view.resultBitmap);
        String path = activity.savedImageUri.getPath();
        // The file is Temp_ followed by digits, as a PNG in a Temp folder, and it keeps the full
        // 160 px width.
        assertTrue(path, path.matches(".*/Temp/Temp_\\d+\\.png"));
        assertEquals(160, BitmapFactory.decodeFile(path).getWidth());
    }
}
