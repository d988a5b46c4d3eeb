/*
 * Home screen that starts the pick, crop and trace flow, and links to saved creations and the
 * store listing. The camera and gallery methods launch another app for a result. onActivityResult
 * sets the static mark_Utils.isfrommain flag and sends the image to mark_UCrop with free-style
 * cropping and PNG output. When the crop returns under request code 69, it passes the cropped URI
 * to mark_ImageActivity.startWithUri. llbackground works as a source chooser: Start shows it, and
 * picking a source or pressing back hides it.
 */
package mark.robertson.videoapps.cutandpaste.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

import mark.robertson.videoapps.ucrop.mark_UCrop;
import mark.robertson.videoapps.util.mark_Utils;

public class mark_MainActivity extends Activity {
    /**
     * Camera output file, chosen in onCreate and again when a camera result arrives: on external
     * storage when it is mounted, otherwise in the app's internal files directory.
     */
    public static File mFileTemp;
    ImageButton button_Start, button_RateUs, button_mycreation;
    /**
     * Request code for the store intent; onActivityResult has no branch for it.
     */
    int RESULT_FROM_SHARE = 112;
    PopupWindow popen;
    RelativeLayout llbackground;
    InterstitialAd entryInterstitialAd;
    private static final int CAMERA_REQUEST = 111;
    private static final int REQUEST_SELECT_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mark_activity_main);
        entryInterstitialAd = new InterstitialAd(mark_MainActivity.this);
        entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        entryInterstitialAd.loadAd(adRequest);


        AdView banAdView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        banAdView.loadAd(adRequest1);

        // Creates the app folder and its Temp subfolder, which mark_ImageActivity.getOutPutPath
        // points into.
        Create_Folder();
        Createtemp_Folder();

        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        } else {
            mFileTemp = new File(getFilesDir(), "temp.jpg");
        }

        button_mycreation = (ImageButton) findViewById(R.id.button_mycreation);
        button_RateUs = (ImageButton) findViewById(R.id.button_RateUs);
        button_Start = (ImageButton) findViewById(R.id.button_Start);
        llbackground = (RelativeLayout) findViewById(R.id.llbackground);
        button_Start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                try {
                    showPopup();
                    if (entryInterstitialAd.isLoaded()) {
                        entryInterstitialAd.show();
                    }
                } catch (NullPointerException e) {
                }
            }
        });
        button_mycreation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent ii = new Intent(mark_MainActivity.this, mark_My_CreationActivity.class);
                startActivity(ii);

                if (entryInterstitialAd.isLoaded()) {
                    entryInterstitialAd.show();
                }
            }
        });
        button_RateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final String appName = getPackageName();
                Uri uri = Uri.parse("market://details?id=" + appName);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // Launched for a result, but onActivityResult only handles the picture, camera and
                // crop codes plus crop errors, so this result is dropped.
                startActivityForResult(goToMarket, RESULT_FROM_SHARE);
            }
        });

    }

    public void Create_Folder() {

        File f = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.folder_name));
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    public void Createtemp_Folder() {

        File f = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.folder_name) + "/Temp");
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    private void showPopup() {

        try {
            llbackground.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            System.out.print(e.toString());
        }

    }

    /**
     * The cropped image is written to the cache directory; request code 69 is what
     * onActivityResult matches to route the result to handleCropResult.
     */
    private void startCropActivity(@NonNull Uri uri) {
        String destinationFileName = null;
        destinationFileName += ".jpg";

        mark_UCrop uCrop = mark_UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
        uCrop = advancedConfig(uCrop);
        uCrop.start(mark_MainActivity.this, 69);
    }

    /**
     * Free-style cropping lets the user change the crop frame's aspect ratio, and the output is
     * compressed as PNG.
     */
    private mark_UCrop advancedConfig(@NonNull mark_UCrop uCrop) {

        mark_UCrop.Options options = new mark_UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setFreeStyleCropEnabled(true);
        return uCrop.withOptions(options);
    }

    /**
     * With a crop output URI, opens the tracing screen; without one, only shows a message.
     */
    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = mark_UCrop.getOutput(result);
        if (resultUri != null) {

            mark_ImageActivity.startWithUri(mark_MainActivity.this, resultUri);
        } else {
            Toast.makeText(mark_MainActivity.this, "Error occured", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {

            // This check is separate from the camera and crop branches below, so a gallery result
            // runs only this block.
            if (requestCode == REQUEST_SELECT_PICTURE) {

                final Uri selectedUri = data.getData();
                if (selectedUri != null) {
                    // Gallery picks set isfrommain to false, so mark_ImageActivity only centres
                    // its container; camera shots set it to true.
                    mark_Utils.isfrommain = false;
                    startCropActivity(data.getData());
                } else {
                    Toast.makeText(mark_MainActivity.this, "Something goes Wrong.", Toast.LENGTH_SHORT).show();
                }
            }
            if (requestCode == CAMERA_REQUEST) {
                mark_Utils.selectedImageUri = null;

                String state = Environment.getExternalStorageState();
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    // Recomputed with the same storage rule as onCreate before the path goes to
                    // the cropper as a file URI.
                    mFileTemp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                } else {
                    mFileTemp = new File(getFilesDir(), "temp.jpg");
                }

                mark_Utils.isfrommain = true;


                startCropActivity(Uri.parse("file://" + mFileTemp.getAbsolutePath()));
                Log.d("abpath", mFileTemp.getAbsolutePath());
            } else if (requestCode == 69) {

                handleCropResult(data);
            }
        }
        // Checked apart from RESULT_OK, so an error reported by mark_UCrop reaches handleCropError
        // whatever the request code.
        if (resultCode == mark_UCrop.RESULT_ERROR) {
            handleCropError(data);
        }

    }

    @Override
    public void onBackPressed() {
        // Back first closes the source chooser; only a press while it is hidden leaves the screen.
        if (llbackground.getVisibility() == View.VISIBLE) {
            llbackground.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    /**
     * Hides the chooser, pauses 500 ms, then asks a camera app to write its photo into mFileTemp.
     * onActivityResult reads the photo back from that file, not from the returned Intent.
     */
    public void camera(View view) {
        llbackground.setVisibility(View.GONE);
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(mFileTemp));

        startActivityForResult(intent, CAMERA_REQUEST);
    }

    /**
     * Picks from the external image collection; the chosen URI comes back under
     * REQUEST_SELECT_PICTURE.
     */
    public void gallery(View view) {

        llbackground.setVisibility(View.GONE);
        Intent it_gallary = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(it_gallary, REQUEST_SELECT_PICTURE);
    }

    /**
     * Shows the error's own message when mark_UCrop reports one, otherwise a fixed fallback text.
     */
    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = mark_UCrop.getError(result);
        if (cropError != null) {

            Toast.makeText(mark_MainActivity.this, cropError.getMessage(), Toast.LENGTH_LONG).show();

        } else {
            Toast.makeText(mark_MainActivity.this, "errorrrrrr", Toast.LENGTH_SHORT).show();
        }
    }
}
