package com.evrifen.krishnaphotosuit;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.evrifen.krishnaphotosuit.other.Glob;

/**
 * The result screen: shows the edited cut-out handed on in Glob.bitmap.
 */
public class MainActivity extends Activity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView result = new ImageView(this);
        result.setImageBitmap(Glob.bitmap);
        setContentView(result);
    }
}
