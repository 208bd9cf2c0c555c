/*
 * Runs an eraser screen for the bitmap left in Glob: the user either pans, pinches and rotates the
 * image, or drags to erase pixels or paint source pixels back. The next button passes the edited
 * copy on to MainActivity. EraserView keeps imageMatrix, which maps the bitmap to the screen, and
 * its inverse, which maps touches back, and draws each stroke into resultBitmap through
 * maskCanvas. Finished strokes go into the activity's eraseHistory and redoHistory lists. Undo,
 * redo and reset move strokes between these lists, then replay them onto a fresh copy of the
 * source. Toolbar listeners switch the view's mode and refresh the inverse matrix afterwards.
 */
package com.evrifen.krishnaphotosuit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.evrifen.krishnaphotosuit.other.Glob;
import com.evrifen.krishnaphotosuit.other.MyBean;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class EraserActivity extends AppCompatActivity {

    /**
     * Holds the running instance from onCreate until onDestroy.
     */
    public static Activity activity;

    /**
     * Set by saveBitmap to the file uri of the last successful PNG write, or to null after a
     * failed one.
     */
    Uri savedImageUri;
    LinearLayout ln1;
    LinearLayout slider;
    /**
     * The single editing view that every toolbar listener acts on, so init must create it before
     * any listener can fire.
     */
    EraserView drawImg;
    private Bitmap bmp;
    private ImageView imgErase, imgRedo, imgUndo, imgZoom, btnBack, iv_reset, iv_repair, btnNext;
    private SeekBar seek1, seek2;
    /**
     * Completed strokes in drawing order. EraserView replays this list onto a fresh copy of the
     * source to rebuild the result, so list order is the order the strokes are applied.
     */
    ArrayList<MyBean> eraseHistory = new ArrayList<MyBean>();
    /**
     * Strokes removed by undo, newest last. A new stroke empties it, and so do reset and every
     * size change of the view.
     */
    ArrayList<MyBean> redoHistory = new ArrayList<MyBean>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser);
        activity=this;
        // init must come first, because click and the lines below use the views it looks up and
        // the drawImg it creates.
        init();
        click();
        btnBack.setOnClickListener(new BackClickListener());
        iv_reset.setOnClickListener(new ResetClickListener());
        btnNext.setOnClickListener(new NextClickListener());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activity = null;
    }

    private void click() {
        imgErase.setOnClickListener(new EraseClickListener());
        imgUndo.setOnClickListener(new UndoClickListener());
        imgRedo.setOnClickListener(new RedoClickListener());
        imgZoom.setOnClickListener(new ZoomClickListener());
        iv_repair.setOnClickListener(new RepairClickListener());
        seek1.setOnSeekBarChangeListener(new StrokeWidthSeekListener());
        seek2.setOnSeekBarChangeListener(new OffsetSeekListener());
    }


    private void init() {
        // Reads the bitmap another screen left in Glob. setBitmap calls getWidth on it, so it has
        // to be set before this screen opens.
        bmp = Glob.bitmap;
        imgErase = (ImageView) findViewById(R.id.imgErase);
        imgRedo = (ImageView) findViewById(R.id.redo);
        imgUndo = (ImageView) findViewById(R.id.undo);
        imgZoom = (ImageView) findViewById(R.id.imgZoom);

        btnBack = (ImageView) findViewById(R.id.btnBack);
        iv_reset = (ImageView) findViewById(R.id.iv_reset);
        iv_repair = (ImageView) findViewById(R.id.iv_repair);
        btnNext = (ImageView) findViewById(R.id.btnNext);

        seek1 = (SeekBar) findViewById(R.id.seek1);
        seek2 = (SeekBar) findViewById(R.id.seek2);
        slider = (LinearLayout) findViewById(R.id.slider);
        // Progress is set before click attaches the listeners, so these values never reach the
        // view. The view's own default offset matches anyway (70 * 2 = 140).
        seek1.setProgress(25);
        seek2.setProgress(70);
        ln1 = (LinearLayout) findViewById(R.id.ln1);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        drawImg = new EraserView(this, getApplicationContext(), bmp);
        ln1.addView(drawImg, lp);
        // Starts in pan/zoom mode with toggle false, so the first touches move the image rather
        // than erase it.
        drawImg.zoom();
    }

    class StrokeWidthSeekListener implements OnSeekBarChangeListener {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only values above 25 change the brush, and at 25 or below the previous width stays.
            // Progress 60 gives stroke width 60 and radius 30, which also sizes the pointer circle
            // in onDraw.
            if (progress > 25) {
                drawImg.paint.setStrokeWidth(progress);
                drawImg.strokeRadius = progress / 2f;
            }
            drawImg.invalidate();
        }
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
    class OffsetSeekListener implements OnSeekBarChangeListener {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The pointer and the stroke sit this many pixels above the finger so the finger does
            // not hide them; progress 70 gives 140.
            drawImg.offsetY = progress * 2;
            drawImg.invalidate();
        }
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    class NextClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Hands on the edited bitmap, not the original, through the shared Glob field.
            Glob.bitmap=drawImg.resultBitmap;
            startActivity(new Intent(EraserActivity.this,MainActivity.class));
        }
    }

    public void saveBitmap(Bitmap bitmap) {

        if(bitmap == null || bitmap.isRecycled())
            return;
        // Writes into a Temp folder on external storage; mkdirs does nothing when the folder
        // already exists.
        File storagePath = new File(Environment.getExternalStorageDirectory() + "/Temp");
        storagePath.mkdirs();
        Random rnd =new Random();
        // The name carries a random number from 0 to 999, so two saves can draw the same number,
        // and then the later write replaces the earlier file.
        int fileNumber = rnd.nextInt(1000);
        File imageFile = new File(storagePath, String.format("Temp_%d.png", fileNumber));
        Log.e("imageFile",imageFile.getAbsolutePath());
        try (FileOutputStream out = new FileOutputStream(imageFile)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            savedImageUri=  Uri.fromFile(imageFile.getAbsoluteFile());
        } catch (Exception e) {
            // A failed write leaves no uri, so nothing reads a file that was never written.
            savedImageUri=  null;
        }
    }

    /**
     * Shows the image and edits it. When toggle is true, touches draw strokes into resultBitmap;
     * when false, they pan, pinch-zoom and rotate imageMatrix. Strokes are captured in view
     * coordinates and drawn through inverseMatrix so they land on the matching bitmap pixels.
     */
    public class EraserView extends View {

        private int viewWidth, viewHeight;
        private float lastX, lastY;

        /**
         * Edited copy at the source bitmap's own size; maskCanvas draws into it and onDraw shows
         * it through imageMatrix.
         */
        public Bitmap resultBitmap;
        /**
         * Maps view coordinates to bitmap coordinates. It is recomputed only in setBitmap and by
         * the activity's toolbar listeners, so after a pan it lags until one of those runs.
         */
        Matrix inverseMatrix;
        Canvas maskCanvas;

        private Bitmap bitmap;

        private Shader shader;
        private Bitmap sourceBitmap;
        /**
         * True for edit mode (erase or repair) and false for pan/zoom mode; onDraw and
         * onTouchEvent branch on it.
         */
        boolean toggle = true;
        public Context context;

        public Matrix imageMatrix;
        public Matrix savedMatrix;
        /**
         * 0 before any gesture, 1 for a one-finger drag and 2 for a pinch; it is set when a finger
         * goes down and read on moves.
         */
        int mode;
        PointF startPoint;
        PointF midPoint;
        float oldDist;
        /**
         * Only its non-null state is read. Once a second finger lands in pan mode it is set, and
         * moves then apply rotation; nothing here sets it back to null.
         */
        float[] touchCoords;
        float oldDegree;
        float newDegree;
        final EraserActivity eraserActivity;

        Paint paint;
        /**
         * Drawable drawn over the brush circle; onDraw scales it to the brush diameter.
         */
        private Bitmap pointerBitmap;
        private Matrix pointerMatrix;
        float circleX, circleY;
        float circleScale;

        Paint cursorPaint;
        float cursorX, cursorY;
        /**
         * strokeRadius is half the paint's stroke width, and offsetY lifts the brush above the
         * finger.
         */
        float strokeRadius, offsetY;
        /**
         * Stroke in progress, in view coordinates. onDraw draws it into resultBitmap on every
         * frame so the edit shows live, and touchUp records it and then resets it.
         */
        Path path;

        public EraserView(EraserActivity eraserActivity, Context c, Bitmap bitmap) {
            super(c);

            this.eraserActivity = eraserActivity;
            context = c;

            imageMatrix = new Matrix();
            savedMatrix = new Matrix();
            mode = 0;
            startPoint = new PointF();
            midPoint = new PointF();
            oldDist = 1.0f;
            touchCoords = null;
            oldDegree = 0.0f;
            newDegree = 0.0f;
            // Matches the offset seek bar's starting progress of 70 (70 * 2).
            offsetY = 140;
            strokeRadius = 25.0f;
            this.bitmap = bitmap;

            circleScale = 0.0f;
            cursorX = 50;
            cursorY = 100;
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(c.getResources().getColor(R.color.themecolor));
            paint.setDither(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(strokeRadius * 2);
            // CLEAR makes a stroke set the covered pixels of resultBitmap to transparent, whatever
            // the paint colour.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            cursorPaint.setStyle(Paint.Style.FILL);
            cursorPaint.setStrokeWidth(5);
            cursorPaint.setColor(c.getResources().getColor(R.color.themecolor));

            path = new Path();

            pointerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.point);
            pointerMatrix = new Matrix();
        }

        public boolean isToggle() {
            return toggle;
        }

        /**
         * Switches to pan/zoom mode; no strokes are recorded until eraser or repair turns toggle
         * back on.
         */
        public void zoom() {
            setToggle(false);
        }

        /**
         * Makes the brush paint pixels of the untouched source back. The shader's local matrix is
         * a copy of imageMatrix, which maps the source into view space, and onDraw draws through
         * inverseMatrix, so the two cancel and each pixel lands in its own place. The copy is
         * taken at the moment repair is chosen.
         */
        public void repair() {
            setToggle(true);
            shader = new BitmapShader(sourceBitmap, TileMode.CLAMP, TileMode.CLAMP);
            shader.setLocalMatrix(new Matrix(imageMatrix));
            paint.setShader(shader);
            paint.setColor(Color.WHITE);
            paint.setXfermode(null);
        }
        /**
         * Moves the newest stroke to the redo list and rebuilds the result from the source without
         * it. Does nothing when the history is empty.
         */
        public void undo() {
            if (eraserActivity.eraseHistory.isEmpty()) {
                return;
            }
            MyBean lastBean = eraserActivity.eraseHistory.remove(eraserActivity.eraseHistory.size() - 1);
            eraserActivity.redoHistory.add(lastBean);
            reErase();
            invalidate();
        }

        /**
         * Restores the newest undone stroke to the history and rebuilds, the reverse of undo.
         */
        public void redo() {
            if (eraserActivity.redoHistory.isEmpty()) {
                return;
            }
            MyBean lastBean = eraserActivity.redoHistory.remove(eraserActivity.redoHistory.size() - 1);
            eraserActivity.eraseHistory.add(lastBean);
            reErase();
            invalidate();
        }

        public void setToggle(boolean t) {
            toggle = t;
            invalidate();
        }

        /**
         * Returns to erase mode, undoing what repair set: the CLEAR mode comes back and the shader
         * is removed.
         */
        public void eraser() {
            setToggle(true);
            paint.setColor(Color.TRANSPARENT);
            paint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
            paint.setShader(null);
        }



        public void reset() {
            showResetDialog();
        }

        @SuppressLint("NewApi") private void showResetDialog() {
            final AlertDialog.Builder builder;


            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                builder = new AlertDialog.Builder(eraserActivity);
            else
                builder = new AlertDialog.Builder(eraserActivity);

            builder.setTitle("Reset");
            builder.setMessage("Do you want to Reset ?");

            builder.setPositiveButton("Yes", new ResetConfirmListener());
            builder.setNegativeButton("No", new ResetCancelListener());

            builder.create().show();
        }

        /**
         * Emptying both lists and then rebuilding leaves resultBitmap equal to the source image.
         */
        class ResetConfirmListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                eraseHistory.clear();
                redoHistory.clear();
                reErase();
                invalidate();
                dialog.dismiss();
            }
        }

        class ResetCancelListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }

        /**
         * Clears resultBitmap, copies the source in under an identity matrix, then replays each
         * recorded stroke with the matrix and paint stored with it. It needs setBitmap to have
         * run, since maskCanvas and sourceBitmap are unset before the first size change.
         */
        public void reErase() {
            maskCanvas.setMatrix(new Matrix());
            maskCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
            maskCanvas.drawBitmap(sourceBitmap, 0, 0, null);

            Iterator<MyBean> i = eraserActivity.eraseHistory.iterator();
            while (i.hasNext()) {
                MyBean bean = i.next();
                maskCanvas.setMatrix(bean.getMatrix());
                maskCanvas.drawPath(bean.getPath(), bean.getPaint());
            }
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);

            // Every size change goes through setBitmap, which empties both histories, so a resize
            // loses all edits.
            viewWidth = w;
            viewHeight = h;
            setBitmap(bitmap);
        }

        /**
         * Builds the editing state for a bitmap: the result buffer, the fit matrix, its inverse
         * and the canvas. It also wipes both histories.
         */
        private void setBitmap(Bitmap bitmap) {
            sourceBitmap = bitmap;
            resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
            float scaleW = (float) viewWidth / bitmap.getWidth();
            float scaleH = (float) viewHeight / bitmap.getHeight();
            // Takes the larger ratio so the image covers the whole view and overflows on one side.
            // A 1080x1920 view with a 540x1280 bitmap gives scaleW 2.0 and scaleH 1.5, so the
            // scale is 2.0 and the image is 1080x2560 on screen.
            float scale = scaleW > scaleH ? scaleW : scaleH;
            imageMatrix.setScale(scale, scale);
            maskCanvas = new Canvas(resultBitmap);
            inverseMatrix = new Matrix();
            imageMatrix.invert(inverseMatrix);
            maskCanvas.drawBitmap(bitmap, 0, 0, null);
            shader = new BitmapShader(bitmap, TileMode.CLAMP, TileMode.CLAMP);
            shader.setLocalMatrix(new Matrix(imageMatrix));
            eraserActivity.eraseHistory.clear();
            eraserActivity.redoHistory.clear();
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (resultBitmap != null) {
                canvas.drawBitmap(resultBitmap, imageMatrix, null);
                if (toggle) {
                    // In edit mode this draws the brush circle offsetY above the finger, a small
                    // dot at the finger, and then the current path. A radius of 30 over a 120 px
                    // wide drawable gives scale 0.5, and the drawable is then shifted to the
                    // circle's top-left corner.
                    circleX = cursorX;
                    circleY = cursorY - offsetY;
                    circleScale = 2 * strokeRadius / pointerBitmap.getWidth();
                    pointerMatrix.setScale(circleScale, circleScale);
                    pointerMatrix.postTranslate(circleX - strokeRadius, circleY - strokeRadius);
                    canvas.drawCircle(circleX, circleY, strokeRadius, cursorPaint);
                    canvas.drawBitmap(pointerBitmap, pointerMatrix, null);
                    // viewWidth / 40 is integer division, so a 1080 px wide view gives a dot
                    // radius of 27.
                    canvas.drawCircle(cursorX, cursorY, viewWidth / 40, cursorPaint);
                    // The path holds view coordinates, and inverseMatrix maps them into
                    // resultBitmap's own pixels.
                    maskCanvas.setMatrix(inverseMatrix);
                    maskCanvas.drawPath(path, paint);
                }
            } else {
                // Before the first size change there is no result yet, so the brush paint is
                // reused to draw the placeholder text.
                paint.setTextSize(50);
                canvas.drawText("No image", (viewWidth / 4), (viewHeight / 2), paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            cursorX = event.getX();
            cursorY = event.getY();
            // Stroke points move up by offsetY so the stroke follows the pointer circle rather
            // than the finger.
            float x = cursorX, y = cursorY - offsetY;

            // Masking drops the pointer index, so a second finger arrives as ACTION_POINTER_DOWN.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (!toggle) {
                        oldDist = getSpacing(event);
                        // Fingers closer than 10 px do not start a zoom, which keeps the later
                        // newDist / oldDist ratio away from a tiny divisor.
                        if (oldDist > 10f) {
                            savedMatrix.set(imageMatrix);
                            midPoint(midPoint, event);
                            mode = 2;
                        }
                        touchCoords = new float[4];
                        touchCoords[0] = event.getX(0);
                        touchCoords[1] = event.getX(1);
                        touchCoords[2] = event.getY(0);
                        touchCoords[3] = event.getY(1);
                        // Start angle; moves rotate by the difference from it.
                        oldDegree = getRotationAngle(event);
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    if (!toggle) {
                        savedMatrix.set(imageMatrix);
                        startPoint.set(event.getX(), event.getY());
                        mode = 1;
                    } else {
                        // A new stroke throws away undone strokes, so redo only replays an
                        // unbroken chain of undos.
                        if (!eraserActivity.redoHistory.isEmpty()) {
                            eraserActivity.redoHistory.clear();
                        }
                        touchStart(x, y);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!toggle) {
                        if (mode == 1) {
                            // Each move starts again from savedMatrix, so the offset is the total
                            // drag since the finger went down and errors do not add up.
                            imageMatrix.set(savedMatrix);
                            imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        } else if (mode == 2) {
                            float newDist = getSpacing(event);
                            Log.d("TAG", "onTouchEvent: " + newDist);
                            if (newDist > 10f) {
                                imageMatrix.set(savedMatrix);
                                // Scale is relative to the spacing when the second finger landed:
                                // 100 px growing to 150 px gives 1.5 about the midpoint.
                                float scaleW = newDist / oldDist;
                                imageMatrix.postScale(scaleW, scaleW, midPoint.x, midPoint.y);
                            }
                            if (touchCoords != null) {
                                newDegree = getRotationAngle(event);
                                // Rotation turns about the view's centre, not the finger midpoint,
                                // and is applied after the scale.
                                imageMatrix.postRotate(newDegree - oldDegree, (getMeasuredWidth() / 2), getMeasuredHeight() / 2);
                            } else {
                                imageMatrix.set(savedMatrix);
                                imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                            }
                        } else {
                            imageMatrix.set(savedMatrix);
                            imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        }
                    } else {
                        touchMove(x, y);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (toggle) {
                        // Only edit mode records a stroke on lift. In pan mode, mode keeps its
                        // last value.
                        touchUp();
                    }
                    break;
            }
            invalidate();
            return true;
        }

        /**
         * Starts a fresh path at the offset touch point.
         */
        private void touchStart(float x, float y) {
            path.reset();
            path.moveTo(x, y);
            lastX = x;
            lastY = y;
        }

        private void touchMove(float x, float y) {
            float dx = Math.abs(x - lastX);
            float dy = Math.abs(y - lastY);
            // Moves under 4 px on both axes are dropped. Otherwise a quadratic curve runs to the
            // midpoint of the last and new points: last (100,100) and new (110,104) end the curve
            // at (105,102), with (100,100) as the control point.
            if (dx >= 4 || dy >= 4) {
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
            }
        }

        private void touchUp() {
            // Closes the curve to the last accepted point, which the midpoint curves never
            // reached.
            path.lineTo(lastX, lastY);
            // Records the stroke with the current paint and inverse matrix so reErase can replay
            // it after undo, redo or reset.
            eraseHistory.add(new MyBean(path, inverseMatrix, paint));
            path.reset();
        }

        float lastDegree, lastSpacing;

        /**
         * Returns the angle in degrees, from -180 to 180, of the line from pointer 1 to pointer 0.
         * Pointer 0 at (100,200) and pointer 1 at (100,100) give atan2(100, 0) = 90. If reading
         * the second pointer fails, the last good angle is returned.
         */
        private float getRotationAngle(MotionEvent event) {
            float angle;
            try {
                Log.d("TAG", "getRotationAngle: " + ((float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)))));
                lastDegree = (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
                angle = (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
            } catch (Exception e) {
                angle = lastDegree;
            }
            return angle;
        }

        /**
         * Returns the distance between the first two pointers: (0,0) and (30,40) give 50. If
         * reading them fails, it falls back to the last good distance.
         */
        @SuppressLint("FloatMath") private float getSpacing(MotionEvent event) {
            float spacing;
            try {
                float x = event.getX(0) - event.getX(1);
                float y = event.getY(0) - event.getY(1);
                Log.d("TAG", "getSpacing: " + Math.sqrt((x * x) + (y * y)));
                lastSpacing = (float) Math.sqrt((x * x) + (y * y));
                spacing = (float) Math.sqrt((x * x) + (y * y));
            } catch (Exception e) {
                spacing = lastSpacing;
            }
            return spacing;
        }

        /**
         * Writes the average of the first two pointers into point, the pivot for pinch scaling.
         */
        private void midPoint(PointF point, MotionEvent event) {
            point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
        }
    }

    class ZoomClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // zoom has just set toggle false, so the inverse refresh below does not run here; the
            // inverse is refreshed when an edit mode is chosen.
            slider.setVisibility(View.INVISIBLE);
            drawImg.zoom();
            if (drawImg.isToggle()) {
                if (drawImg.resultBitmap != null)
                {
                    drawImg.imageMatrix.invert(drawImg.inverseMatrix);
                }
            }
        }
    }

    class EraseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // eraser sets toggle true, so once a result exists this refresh runs and brings
            // inverseMatrix up to date with any pan or zoom since.
            slider.setVisibility(View.VISIBLE);
            drawImg.eraser();
            if (drawImg.isToggle()) {
                if (drawImg.resultBitmap != null)
                {
                    drawImg.imageMatrix.invert(drawImg.inverseMatrix);
                }
            }
        }
    }

    class UndoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // undo leaves toggle as it was, so the inverse is refreshed only when already in an
            // edit mode.
            slider.setVisibility(View.INVISIBLE);
            drawImg.undo();
            if (drawImg.isToggle()) {
                if (drawImg.resultBitmap != null)
                {
                    drawImg.imageMatrix.invert(drawImg.inverseMatrix);
                }
            }
        }
    }

    class RedoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Like undo, redo keeps the current mode, so the refresh below depends on it.
            slider.setVisibility(View.INVISIBLE);
            drawImg.redo();
            if (drawImg.isToggle()) {
                if (drawImg.resultBitmap != null)
                {
                    drawImg.imageMatrix.invert(drawImg.inverseMatrix);
                }
            }
        }
    }

    class RepairClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // repair sets toggle true, so the refresh runs whenever a result exists.
            slider.setVisibility(View.INVISIBLE);
            drawImg.repair();
            if (drawImg.isToggle()) {
                if (drawImg.resultBitmap != null)
                {
                    drawImg.imageMatrix.invert(drawImg.inverseMatrix);
                }
            }
        }
    }

    class ResetClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Shows the slider and asks for confirmation; the histories are cleared only if Yes is
            // chosen.
            slider.setVisibility(View.VISIBLE);
            drawImg.reset();
        }
    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }



    /**
     * Routes a click to onBackPressed, which here just finishes the screen.
     */
    class BackPressListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }


    @Override
    public void onBackPressed() {
        // Closes the screen without passing anything on; only the next button hands the result to
        // MainActivity.
        finish();
    }
}
