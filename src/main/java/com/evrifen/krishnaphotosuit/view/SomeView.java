package com.evrifen.krishnaphotosuit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evrifen.krishnaphotosuit.CropActivity;

/**
 * The view that activity_free_crop holds as ivImg; getCrop hands on its crop callback, which
 * nothing sets yet.
 */
public class SomeView extends View {
    CropActivity.Crop crop;

    public SomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropActivity.Crop getCrop() {
        return crop;
    }
}
