/*
 * Lets the user pick a picture and hands it to the crop screen. The button sends an
 * ACTION_GET_CONTENT request for any image type. A successful answer is decoded into the shared
 * Glob.bitmap, and only then is CropActivity started, since that screen reads the picture from
 * there.
 */
package com.evrifen.krishnaphotosuit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evrifen.krishnaphotosuit.other.Glob;

import java.io.IOException;
import java.io.InputStream;

/**
 * The launcher: picks a photo with the system picker and opens the crop screen with it.
 */
public class StartActivity extends Activity {
    class PickClickListener implements View.OnClickListener {
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // The request code is CropActivity.SELECT_FILE, so onActivityResult below must compare
            // against that same constant to recognise the answer.
            startActivityForResult(intent, CropActivity.SELECT_FILE);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button pick = new Button(this);
        pick.setText("Choose Photo");
        pick.setOnClickListener(new PickClickListener());
        setContentView(pick);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, a missing answer or another request code does nothing.
        if (requestCode == CropActivity.SELECT_FILE && resultCode == RESULT_OK && data != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                Glob.bitmap = BitmapFactory.decodeStream(in);
                startActivity(new Intent(this, CropActivity.class));
            } catch (IOException e) {
                // If the content stream cannot be opened, the trace is printed and the crop screen
                // is not started.
                e.printStackTrace();
            }
        }
    }
}
