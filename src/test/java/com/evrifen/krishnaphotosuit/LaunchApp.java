/*
 * Walks the whole screen chain in one test. Each started intent is turned back into its activity
 * class and built with that intent, so a screen reading Glob.bitmap gets what the previous screen
 * stored. The loop ends when the newest screen starts nothing.
 */
package com.evrifen.krishnaphotosuit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command, with Robolectric as the host: starts the launcher, taps its button, answers
 * the picker with the photo given as -Dphoto=FILE, opens each activity that the app starts, and
 * writes a screenshot of each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        screenshot(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // The photo property must be set: without it, getProperty returns null and the File
        // constructor throws NullPointerException.
        File photo = new File(System.getProperty("photo"));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent next;
        // getNextStartedActivity removes the intent it returns, and only the newest screen's next
        // intent is followed.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
            screenshot(activity);
        }
    }

    private static void screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view's size comes from the qualifiers: 360×640 dp at xhdpi (2×) is 720×1280
        // px.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // Each file is named after the activity class, so a screen opened twice keeps only its
        // last shot.
        File file = new File("target/screens", activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
