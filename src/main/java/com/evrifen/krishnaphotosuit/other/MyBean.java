/*
 * Bundles a Path, Matrix and Paint; the constructor stores copies, so the caller's later changes
 * don't reach it, but the getters return the stored instances.
 */
package com.evrifen.krishnaphotosuit.other;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

public class MyBean {
    Path path;
    Matrix matrix;
    Paint paint;

    public MyBean(Path p, Matrix m, Paint pa) {
        this.path = new Path(p);
        this.matrix = new Matrix(m);
        this.paint = new Paint(pa);
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public Paint getPaint() {
        return paint;
    }

    public Path getPath() {
        return path;
    }
}
