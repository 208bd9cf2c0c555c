/*
 * Drives CropActivity under Robolectric. Each test starts from a 200×200 red picture in
 * Glob.bitmap and traces outlines by touch on the CropingView. The tests then check the saved cut
 * file, the bitmap handed on through Glob, the activity started next and the screen's controls.
 * Further tests cover camera and result handling, the edit-folder listing and rotateset.
 */
package com.evrifen.krishnaphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evrifen.krishnaphotosuit.other.Glob;
import com.evrifen.krishnaphotosuit.view.CropingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
    /**
     * Set by start(), which must run before cropingView() or any findViewById on it.
     */
    private CropActivity activity;

    @Before
    public void setUp() {
        // Reset before every test because a cut replaces Glob.bitmap with a smaller square, which
        // would leak into the next test.
        Glob.bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Glob.bitmap.eraseColor(Color.RED);
    }

    private CropActivity start() {
        activity = Robolectric.buildActivity(CropActivity.class).setup().get();
        return activity;
    }

    private CropingView cropingView() {
        // The crop screen puts its CropingView as the first child of the R.id.crop container.
        return (CropingView) ((ViewGroup) activity.findViewById(R.id.crop)).getChildAt(0);
    }

    /** Traces the square from (50,50) to (150,150) by touch. */
    private void traceSquare() {
        // Corners in order around the square; the last move and the ACTION_UP both land on
        // (50,150), one side away from the start.
        float[][] points = {{50, 50}, {150, 50}, {150, 150}, {50, 150}};
        CropingView view = cropingView();
        // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState; the times do
        // not matter here.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        for (float[] p : points) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, p[0], p[1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 150, 0));
    }

    private static int alpha(Bitmap bitmap, int x, int y) {
        return Color.alpha(bitmap.getPixel(x, y));
    }

    @Test
    public void cutWithoutOutlineOnlyToasts() {
        start().findViewById(R.id.cut).performClick();
        assertEquals("Please select area to crop", ShadowToast.getTextOfLatestToast());
        // With no outline traced, cut must not move on to another screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cutSavesTracedAreaAndOpensEraser() {
        start();
        traceSquare();
        activity.findViewById(R.id.cut).performClick();

        String path = cropingView().getFilePath();
        // The name is Cut- followed by digits, as a PNG in a dot-prefixed folder directly under
        // external storage.
        assertTrue(path, path.matches(".*/\\.alexmorgan/Cut-\\d+\\.png"));
        assertTrue(path.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath()));
        Bitmap cut = BitmapFactory.decodeFile(path);
        // The corner pixel of the saved cut must be see-through, while its middle stays fully
        // opaque.
        assertEquals(0, alpha(cut, 0, 0));
        assertEquals(255, alpha(cut, cut.getWidth() / 2, cut.getHeight() / 2));
        // The handed-on picture is a square half the screen width wide: for example, with
        // screenWidth 720 it is 360×360.
        assertEquals(CropActivity.screenWidth / 2, Glob.bitmap.getWidth());
        assertEquals(CropActivity.screenWidth / 2, Glob.bitmap.getHeight());
        assertEquals(EraserActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The ad shown over the eraser screen closed, and the next one is loaded.
        assertTrue(activity.mInterstitialAdMob.isLoaded());
    }

    @Test
    public void featherNoCutsWithoutFeather() {
        start();
        // The shown picture is red only inside the traced square, so a cut-out shifted off it shows blue.
        Bitmap shown = cropingView().getBitmap();
        shown.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(shown).drawRect(50, 50, 150, 150, red);
        traceSquare();
        activity.featherDialog.show();
        // The negative button takes the no-feather path. Idling the main looper runs the work it
        // posts before the file is read.
        activity.featherDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap cut = BitmapFactory.decodeFile(cropingView().getFilePath());
        // The square spans 50 to 150, so the cut is exactly 100×100.
        assertEquals(100, cut.getWidth());
        assertEquals(100, cut.getHeight());
        assertEquals(Color.RED, cut.getPixel(2, 2));
        assertEquals(CropActivity.screenWidth / 2, Glob.bitmap.getWidth());
        assertEquals(EraserActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void controls() {
        start();
        traceSquare();
        activity.findViewById(R.id.reset).performClick();
        assertTrue(cropingView().getPath().isEmpty());

        View closeZoomPan = activity.findViewById(R.id.close_zoom_pan);
        closeZoomPan.performClick();
        assertEquals(View.GONE, closeZoomPan.getVisibility());

        activity.onBackPressed();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), back.getComponent().getClassName());
        // The flags are compared exactly, so adding or dropping a flag fails here.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, back.getFlags());

        activity.findViewById(R.id.backbtn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hostResults() throws Exception {
        start();
        Bitmap photo = Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888);
        // The camera answer carries no data, so the photo is read from temp.jpg at the root of
        // external storage.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "temp.jpg"))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        activity.onActivityResult(CropActivity.REQUEST_CAMERA, Activity.RESULT_OK, null);
        // The 1000×800 photo arrives halved in each side, giving 500×400.
        assertEquals(500, Glob.bitmap.getWidth());
        assertEquals(400, Glob.bitmap.getHeight());
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());

        // Request code 2 passes RESULT_OK on to the caller and finishes the screen.
        activity.onActivityResult(2, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startListsImagesOfEditFolder() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), Glob.Edit_Folder_name);
        start();
        // The folder does not exist yet, so nothing is added. IMAGEALLARY is static and not
        // cleared here, which is why this count must be zero before the second start.
        assertTrue(Glob.IMAGEALLARY.isEmpty());

        folder.mkdirs();
        new File(folder, "a.png").createNewFile();
        new File(folder, "b.JPG").createNewFile();
        new File(folder, "notes.txt").createNewFile();
        start();
        // a.png and b.JPG count, the second through the lower-casing of names; notes.txt is
        // skipped.
        assertEquals(2, Glob.IMAGEALLARY.size());
        assertTrue(Glob.IMAGEALLARY.contains(new File(folder, "a.png").getAbsolutePath()));
    }

    @Test
    public void rotatesetSwapsSides() {
        // A 30×20 bitmap turned 90 degrees comes back 20×30.
        Bitmap rotated = CropActivity.rotateset(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888), 90);
        assertEquals(20, rotated.getWidth());
        assertEquals(30, rotated.getHeight());
    }
}
