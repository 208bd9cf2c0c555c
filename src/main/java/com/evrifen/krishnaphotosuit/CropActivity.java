/*
 * Lets the user cut a region out of the shared Glob.bitmap and passes the cut on to
 * EraserActivity. Setup reads the screen size into static fields, scales Glob.bitmap to the full
 * width and all but a 1/4.5 share of the height, and lays a CropingView over the crop layout. The
 * cut button, or either feather dialog button, asks that view for a cropped bitmap, then
 * re-decodes the view's saved file into Glob.bitmap as a square half the screen width wide. A
 * camera result swaps Glob.bitmap for a 500-pixel-wide copy of temp.jpg and rebuilds the crop view
 * through initImg. An interstitial ad is loaded on creation, reloaded each time it closes, and
 * shown after a cut if ready.
 */
package com.evrifen.krishnaphotosuit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evrifen.krishnaphotosuit.other.Glob;
import com.evrifen.krishnaphotosuit.view.CropingView;
import com.evrifen.krishnaphotosuit.view.SomeView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class CropActivity extends Activity {
    /**
     * Static, so it is shared by every instance; onCreate clears it each time this screen opens.
     */
    public static ArrayList<Uri> mSelectedImages = new ArrayList<>();
    /**
     * Request code matched in onActivityResult to take the camera branch.
     */
    protected static final int REQUEST_CAMERA = 111;
    protected static final int SELECT_FILE = 222;
    /**
     * Static screen size in pixels, filled in by init; it stays 0 until then, and the listeners
     * divide screenWidth by 2 to size Glob.bitmap.
     */
    public static int screenHeight;
    public static int screenWidth;
    private ImageView backbtn;
    Bitmap bitmap2;
    boolean crop;
    private Crop crop1;
    private CropingView cropingView;
    private ImageView cut;
    File photoFile;
    /**
     * Built in init with the Yes and No listeners below; each of them dismisses it after acting.
     */
    AlertDialog featherDialog;
    AlertDialog.Builder featherDialogBuilder;
    float heightratio = 0.0f;
    private int height;
    Uri imageUri;
    Bitmap image_bitmap;
    SomeView ivImg;
    private RelativeLayout layout_crop;
    RelativeLayout lout_croview;
    InterstitialAd mInterstitialAdMob;
    Bitmap m_bitmap1;
    private ImageView mDrawingView;
    private ImageView reset;
    ArrayList<Integer> resourcelist;
    private int width;
    int pendingCount = 0;

    /**
     * Only finishes this activity, unlike onBackPressed, which opens StartActivity.
     */
    class BackClickListener implements OnClickListener {
        BackClickListener() {
        }

        public void onClick(View arg0) {
            CropActivity.this.finish();
        }
    }

    /**
     * The instance returned by ivImg.getCrop() is kept in crop1.
     */
    public interface Crop {
        void crop();
    }

    class CutClickListener implements OnClickListener {
        CutClickListener() {
        }

        /**
         * With no path drawn it shows a toast and returns, so no crop is attempted.
         */
        public void onClick(View v) {
            if (CropActivity.this.cropingView.getPath().isEmpty()) {
                Toast.makeText(CropActivity.this.getApplicationContext(), "Please select area to crop", Toast.LENGTH_LONG).show();
                return;
            }
            // The cut button always turns feathering on before cropping.
            CropActivity.this.cropingView.setFeather(true);
            CropActivity.this.image_bitmap = CropActivity.this.cropingView.cropBitmap();
            // A null crop result skips both navigation and the ad.
            if (CropActivity.this.image_bitmap != null) {
                Glob.bitmap = BitmapFactory.decodeFile(CropActivity.this.cropingView.getFilePath());
                // Both sides become screenWidth / 2 whatever the file's shape, e.g. a
                // 1080-pixel-wide screen gives 540 x 540.
                Glob.bitmap = Bitmap.createScaledBitmap(Glob.bitmap, CropActivity.screenWidth / 2, CropActivity.screenWidth / 2, true);
                final Intent intent = new Intent(CropActivity.this, EraserActivity.class);
                CropActivity.this.startActivity(intent);
                // Runs after the editor is launched and only shows the ad if one has loaded; this
                // path leaves the activity open.
                CropActivity.this.showGoogleInterstitial();
            }
        }
    }

    /**
     * Same steps as FeatherYesListener but with feathering off; it holds the activity so it can
     * reach its fields from the dialog callback.
     */
    class FeatherNoListener implements DialogInterface.OnClickListener {
        final CropActivity activity;

        FeatherNoListener(CropActivity activity) {
            this.activity = activity;
        }

        /**
         * On a non-null crop it launches the editor and finishes this activity; the dialog is
         * dismissed either way.
         */
        public void onClick(DialogInterface dialog, int which) {
            activity.cropingView.setFeather(false);
            activity.image_bitmap = activity.cropingView.cropBitmap();
            if (activity.image_bitmap != null) {
                // startActivity returns before the new activity is created, so the assignments
                // below still run first.
                activity.startActivity(new Intent(activity.getApplicationContext(), EraserActivity.class));
                Glob.bitmap = BitmapFactory.decodeFile(activity.cropingView.getFilePath());
                Glob.bitmap = Bitmap.createScaledBitmap(Glob.bitmap, CropActivity.screenWidth / 2, CropActivity.screenWidth / 2, true);
                activity.finish();
            }
            activity.featherDialog.dismiss();
        }
    }

    class FeatherYesListener implements DialogInterface.OnClickListener {
        final CropActivity activity;

        FeatherYesListener(CropActivity activity) {
            this.activity = activity;
        }

        public void onClick(DialogInterface dialog, int which) {
            activity.cropingView.setFeather(true);
            activity.image_bitmap = activity.cropingView.cropBitmap();
            if (activity.image_bitmap != null) {
                activity.startActivity(new Intent(activity.getApplicationContext(), EraserActivity.class));
                Glob.bitmap = BitmapFactory.decodeFile(activity.cropingView.getFilePath());
                Glob.bitmap = Bitmap.createScaledBitmap(Glob.bitmap, CropActivity.screenWidth / 2, CropActivity.screenWidth / 2, true);
                activity.finish();
            }
            activity.featherDialog.dismiss();
        }
    }

    /**
     * Hides the very view it was built with; onCreate uses it so close_zoom_pan hides itself when
     * tapped.
     */
    class HideViewClickListener implements OnClickListener {
        final ImageView closeZoomPan;

        HideViewClickListener(ImageView imageButton) {
            closeZoomPan = imageButton;
        }

        public void onClick(View view) {
            closeZoomPan.setVisibility(View.GONE);
        }
    }

    class ResetClickListener implements OnClickListener {
        ResetClickListener() {
        }

        public void onClick(View v) {
            // Delegates to the crop view, which owns the drawn path and the bitmap.
            cropingView.resetBitmap();
        }
    }

    /**
     * Builds an interstitial whose unit id comes from string resources; only onAdClosed does
     * anything, reloading so a fresh ad is ready for the next show.
     */
    private InterstitialAd createAdmobFullAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }
        });
        return interstitialAd;
    }

    private void loadAdmobAd() {
        // Needs mInterstitialAdMob already assigned, which is why onCreate creates the ad before
        // this call.
        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }

    private void showGoogleInterstitial() {
        // If no ad has loaded yet, nothing is shown and no error is raised.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_crop);
        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();
        final ImageView close_zoom_pan = (ImageView) findViewById(R.id.close_zoom_pan);
        close_zoom_pan.setOnClickListener(new HideViewClickListener(close_zoom_pan));
        new FeatherYesListener(this);
        // Must run before the back button listener is set, because init is what assigns backbtn.
        init();
        backbtn.setOnClickListener(new BackClickListener());
        // Clears the static list shared with any other instance.
        mSelectedImages.clear();
    }

    /**
     * Rotates about the origin; createBitmap sizes the result to the rotated bounds, so a 400 x
     * 300 bitmap turned 90 degrees comes back 300 x 400, filtered.
     */
    public static Bitmap rotateset(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Empties Glob.IMAGEALLARY and refills it from the edit folder under external storage, the
     * same two steps that end initImg.
     */
    private void fetchImage() {
        Glob.IMAGEALLARY.clear();
        Glob.listAllImages(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Glob.Edit_Folder_name));
    }

    /**
     * Assigns the screen size, layouts and buttons before calling initImg, which reads all of
     * them.
     */
    public void init() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        lout_croview = (RelativeLayout) findViewById(R.id.lout_croview);
        ivImg = (SomeView) findViewById(R.id.ivImg);
        crop1 = ivImg.getCrop();
        layout_crop = (RelativeLayout) findViewById(R.id.crop);
        cut = (ImageView) findViewById(R.id.cut);
        reset = (ImageView) findViewById(R.id.reset);
        backbtn = (ImageView) findViewById(R.id.backbtn);
        initImg();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            featherDialogBuilder = new AlertDialog.Builder(this);
        } else {
            featherDialogBuilder = new AlertDialog.Builder(this);
        }
        featherDialogBuilder.setTitle("Feather");
        featherDialogBuilder.setMessage("Do you want to apply feather effect ?");
        featherDialogBuilder.setPositiveButton("Yes", new FeatherYesListener(this)).setNegativeButton("No", new FeatherNoListener(this));
        featherDialog = featherDialogBuilder.create();
    }

    public void initImg() {
        mDrawingView = (ImageView) findViewById(R.id.drawing);
        System.gc();
        try {
            // Height is screenHeight minus screenHeight / 4.5, truncated, e.g. 1920 gives 1920 -
            // 426.67 = 1493, so the image is stretched to fit regardless of its own aspect ratio.
            bitmap2 = Bitmap.createScaledBitmap(Glob.bitmap, screenWidth, (int) (screenHeight - screenHeight / 4.5d), true);
            cropingView = new CropingView(this, bitmap2);
            cropingView.setBitmap(bitmap2);
            // Each call adds a new CropingView to layout_crop, so a camera result places a fresh
            // one over the earlier view.
            layout_crop.addView(cropingView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        } catch (Exception e) {
        }
        cut.setOnClickListener(new CutClickListener());
        reset.setOnClickListener(new ResetClickListener());
        Glob.IMAGEALLARY.clear();
        Glob.listAllImages(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Glob.Edit_Folder_name));
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Pins a side by the box's shape alone: a box wider than tall keeps maxHeight and sets width
     * from the image ratio, otherwise it keeps maxWidth. E.g. an 800 x 600 image in a 300 x 400
     * box gives 300 x 225; a non-positive bound returns the image unchanged.
     */
    private static Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
        if (maxHeight > 0 && maxWidth > 0) {
            float ratioBitmap = (float) image.getWidth() / image.getHeight();
            int finalWidth = maxWidth;
            int finalHeight = maxHeight;
            if ((float) maxWidth / maxHeight > 1.0f) {
                finalWidth = (int) (maxHeight * ratioBitmap);
            } else {
                finalHeight = (int) (maxWidth / ratioBitmap);
            }
            image = Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);
        }
        return image;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    // Trims fully transparent borders; returns null when no pixel is visible.
    Bitmap cropBitmapTransparency(Bitmap sourceBitmap) {
        // Minimums start past the last index and maximums at -1, so the first visible pixel sets
        // all four.
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < sourceBitmap.getHeight(); y++) {
            for (int x = 0; x < sourceBitmap.getWidth(); x++) {
                // Shifting right by 24 and masking with 255 yields the alpha byte of the ARGB
                // pixel; any alpha above 0, even faint, counts as visible.
                if (((sourceBitmap.getPixel(x, y) >> 24) & 255) > 0) {
                    if (x < minX) {
                        minX = x;
                    }
                    if (x > maxX) {
                        maxX = x;
                    }
                    if (y < minY) {
                        minY = y;
                    }
                    if (y > maxY) {
                        maxY = y;
                    }
                }
            }
        }
        // The bounds are inclusive, hence the +1, e.g. visible columns 10 to 19 give width 10.
        return (maxX < minX || maxY < minY) ? null : Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                int rotate;
                // Scans the external storage root for temp.jpg; if none is found, photoFile stays
                // that directory.
                photoFile = new File(Environment.getExternalStorageDirectory().toString());
                for (File temp : photoFile.listFiles()) {
                    if (temp.getName().equals("temp.jpg")) {
                        photoFile = temp;
                        break;
                    }
                }
                rotate = 0;
                try {
                    // Any orientation other than these three keeps 0.
                    switch (new ExifInterface(photoFile.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            rotate = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            rotate = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            rotate = 270;
                            break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    m_bitmap1 = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
                    // Width becomes 500 and height keeps the ratio, e.g. 2000 x 1500 gives 500 x
                    // (1500 * 0.25) = 375.
                    m_bitmap1 = Bitmap.createScaledBitmap(m_bitmap1, 500, (int) (m_bitmap1.getHeight() * (500.0d / m_bitmap1.getWidth())), true);
                    new Matrix().postRotate(rotate);
                    // Asks the media scanner to index the photo file.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(photoFile)));
                    Glob.bitmap = m_bitmap1;
                    // Glob.bitmap must be replaced first, since initImg scales it to build the new
                    // crop view.
                    initImg();
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            } else if (requestCode == SELECT_FILE) {
            } else {
                // Request code 2 with no data sets RESULT_OK for the caller and finishes this
                // activity.
                if (requestCode == 2 && data == null) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    }

    public void onBackPressed() {
        Intent intent = new Intent(this, StartActivity.class);
        // The start screen replaces the whole back stack; this activity is not finished explicitly.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
