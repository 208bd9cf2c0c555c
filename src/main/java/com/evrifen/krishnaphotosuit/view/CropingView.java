/*
 * Shows a bitmap at the view's origin and lets the user trace a freehand outline on it, drawn as a
 * yellow dashed line, with a 2x magnifier lens placed on the side away from the finger while
 * tracing. The path field is shared by touch handling, drawing and cropping: onTouchEvent extends
 * it, onDraw and magnifierBitmap render it, and resetBitmap clears it. cropBitmap closes the
 * outline and passes the bitmap to getclip, which masks it with the outline (blurred when feather
 * is set) and trims it to the outline's bounds. saveBitmap then writes the result as a PNG and
 * records its location in filePath.
 */
package com.evrifen.krishnaphotosuit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

public class CropingView extends View {
    Context context;
    Bitmap bitmap;
    boolean feather = false;
    private Shader shader;
    private Matrix shaderMatrix;
    private Paint shaderPaint;
    private Paint borderPaint;
    private float density;
    private boolean drawing = false;
    private PointF magnifierCenter;
    private int screenWidth, screenHeight;
    float touchX;
    float touchY;
    Path path;
    Paint dashPaint;
    String filePath;
    int imageWidth;
    int imageHeight;
    ViewGroup.LayoutParams layoutParams;

    public CropingView(Context context, Bitmap bitmap) {

        super(context);

        this.context = context;
        this.bitmap = bitmap;

        this.imageWidth = bitmap.getWidth();
        this.imageHeight = bitmap.getHeight();

        this.layoutParams = new ViewGroup.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        initPaints();
    }

    public boolean isFeather() {
        return feather;
    }

    public void setFeather(boolean feather) {
        this.feather = feather;
    }

    public String getFilePath() {
        return filePath;
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    private void initPaints() {

        path = new Path();


        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setColor(Color.YELLOW);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{10, 10, 10, 10}, 0));
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(4);


        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.RED);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        shaderMatrix = new Matrix();
        magnifierCenter = new PointF();
        shaderPaint = new Paint();
        shaderPaint.setAntiAlias(true);
        shaderPaint.setStyle(Paint.Style.FILL);
        // Screen size and density are read once here; the lens position and radius in onDraw and
        // onTouchEvent are computed from these values.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        density = getResources().getDisplayMetrics().density;

    }

    public Bitmap getBitmap() {

        return bitmap;

    }

    /**
     * imageWidth and imageHeight keep the constructor's bitmap size; only bitmap and shader change
     * here.
     */
    public void setBitmap(Bitmap bitmap) {
        System.gc();
        this.bitmap = bitmap;
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (bitmap != null) {

            // The bitmap is drawn at (0,0) unscaled, so touch coordinates are also bitmap pixel
            // coordinates for the path and the crop.
            canvas.drawBitmap(bitmap, 0, 0, null);
            canvas.drawPath(path, dashPaint);

            if (drawing) {

                // The lens source is rebuilt on every frame from a fresh copy that includes the
                // dashed path, so the line being traced shows up magnified.
                shader = new BitmapShader(magnifierBitmap(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                shaderMatrix.reset();

                // Scaling by 2 around the touch point keeps that point fixed, and the translation
                // then moves it to the lens centre; e.g. touch (100,200) with centre (288,288) is
                // shifted by (188,88).
                shaderMatrix.postScale(2, 2, touchX,touchY);
                shaderMatrix.postTranslate(magnifierCenter.x - touchX,
                        magnifierCenter.y - touchY);

                shaderPaint.setShader(shader);
                shaderPaint.getShader().setLocalMatrix(shaderMatrix);

                // Outer red ring, then the magnified fill, then a small ring marking the point
                // under the finger; with screenWidth 1080 the radii are 216 and 13.
                canvas.drawCircle(magnifierCenter.x, magnifierCenter.y,
                        screenWidth / 5, borderPaint);
                canvas.drawCircle(magnifierCenter.x, magnifierCenter.y,
                        screenWidth / 5, shaderPaint);
                canvas.drawCircle(magnifierCenter.x, magnifierCenter.y,
                        screenWidth / 80, borderPaint);
            }
        }
        super.onDraw(canvas);
    }

    /**
     * Allocates a new ARGB_8888 bitmap the size of the source on each call, then paints the source
     * and the current path onto it.
     */
    public Bitmap magnifierBitmap() {

        Bitmap mutableBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(mutableBitmap);

        c.drawBitmap(bitmap, 0, 0, null);
        c.drawPath(path, dashPaint);

        return mutableBitmap;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {


        touchX = event.getX();
        touchY = event.getY();

        // place the magnifier on the side away from the finger
        if (event.getX() <= screenWidth / 2) {

            // Integer arithmetic: with screenWidth 1080, a touch at x <= 540 puts the lens centre
            // at x 756, otherwise at 216, one radius in from the left edge.
            magnifierCenter.x = screenWidth / 2 + screenWidth / 5;

        } else if (event.getX() > screenWidth / 2) {

            magnifierCenter.x = screenWidth / 5;

        }

        // The vertical threshold is screenHeight*3/5/2; for 1920 that is 576, giving a centre y of
        // 792 above it and 216 below, both offsets using the width-based radius.
        if (event.getY() <= screenHeight * 3 / 5 / 2) {

            magnifierCenter.y = screenHeight * 3 / 5 / 2 + screenWidth / 5;

        } else if (event.getY() > screenHeight * 3 / 5 / 2) {
            magnifierCenter.y = screenWidth / 5;

        }

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                // Only a press strictly inside the bitmap starts tracing; the first point uses
                // moveTo, and a later press uses lineTo, so separate strokes join into one
                // outline.
                if (touchX < bitmap.getWidth() && touchY < bitmap.getHeight() &&
                        touchX > 0 && touchY > 0) {

                    drawing = true;


                    if (path.isEmpty()) {
                        path.moveTo(touchX, touchY);
                    } else {
                        path.lineTo(touchX, touchY);

                    }
                    break;
                }

            // A press outside the bitmap skips the break above and falls into this case, which
            // only clears drawing and redraws.
            case MotionEvent.ACTION_UP:

                drawing = false;
                invalidate();

                break;

            case MotionEvent.ACTION_MOVE:

                // Leaving the bitmap hides the lens but keeps the path; moving back in continues
                // with lineTo from the last point, drawing a straight jump.
                if (touchX >= bitmap.getWidth() || touchY >= bitmap.getHeight() ||
                        touchX <= 0 || touchY <= 0) {

                    drawing = false;

                } else {

                    drawing = true;
                    if (path.isEmpty()) {
                        path.moveTo(touchX, touchY);
                    }
                    path.lineTo(touchX, touchY);
                }

                invalidate();

                break;

            default:
                break;
        }

        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;

    }

    public Bitmap cropBitmap() {
        // Closing mutates the shared path by adding a segment back to its start, so the dashed
        // outline on screen becomes closed too.
        path.close();

        return getclip(bitmap);
    }

    public void resetBitmap() {
        path.reset();
        invalidate();
    }

    public Bitmap getclip(Bitmap bitmap) {
        // The output has 60 px of extra width and height because the traced shape and bitmap are
        // drawn offset by 10 px and feathering widens the crop by 30.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth() + 60,bitmap.getHeight()+60, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);

        Path p = new Path();

        int add_width = 0;
        int add_height = 0;
        if (isFeather()) {
            p.moveTo(10,10);

            // A blur radius of 20 softens the mask edge; the extra 30 px of width and height keep
            // the blurred margin, since computeBounds below ignores the blur.
            paint.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL));
            add_width=30;
            add_height=30;
        }
        // Shifted by the same 10 px as the bitmap below, so the mask lies over the traced pixels.
        p.addPath(path, 10, 10);

        RectF bounds = new RectF();

        p.close();
        p.computeBounds(bounds, true);
        canvas.drawPath(p, paint);
        // With SRC_IN, bitmap pixels survive only where the mask was painted and take its alpha,
        // so everything outside the outline becomes transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap,10,10,paint);


        // Example: bounds from (110,60) to (410,360) give a 300x300 crop, 330x330 when feathered;
        // if the width is 0 or the height is 5 or less, the whole padded output is kept.
        int width = (int) Math.abs(bounds.left - bounds.right);
        int height = (int) Math.abs(bounds.top - bounds.bottom);

        if (width > 0 && height > 5)
            output = Bitmap.createBitmap(output, (int) bounds.left, (int) bounds.top,
                    width + add_width, height + add_height);

        saveBitmap(output);
        // Null when the file could not be saved, so callers stop instead of reading it.
        return filePath == null ? null : output;
    }

    @SuppressLint("SimpleDateFormat")
    public void saveBitmap(Bitmap bitmap) {

        // The folder sits under the external storage root; mkdirs has no effect when it already
        // exists.
        File myDirectory = new File(Environment.getExternalStorageDirectory()
                .toString() + "/.alexmorgan");
        myDirectory.mkdirs();

        // The name uses a random number from 0 to 9999, so a new crop can land on an earlier
        // file's name and replace it.
        int i = new Random().nextInt(10000);

        File sourceFile = new File(myDirectory, "Cut-" + i + ".png");
        if (sourceFile.exists()) {
            sourceFile.delete();
        }

        // filePath is set only after compress returns; any exception leaves it null, which makes
        // getclip return null.
        try (FileOutputStream fos = new FileOutputStream(sourceFile)) {

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            filePath = sourceFile.getAbsolutePath();
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            filePath = null;
        }
    }

}
