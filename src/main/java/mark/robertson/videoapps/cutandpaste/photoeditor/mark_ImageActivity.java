/*
 * Lets the user trace a freehand outline over an image and saves the traced region as a trimmed,
 * transparent-edged bitmap. The image arrives as the Intent data URI, which startWithUri sets.
 * After a short delay, onCreate loads it, scales it to fit the Crop_it container with
 * bitmapResize, and places a mark_FreeCropView on top. The done button calls saveImage, which
 * waits, calls getScreenShot to mask the scaled bitmap with the points in the static
 * mark_FreeCropView.points list, calls saveBitmap to trim and write the result, then opens
 * mark_CutImageGridActivity. The static flag mark_Utils.isfrommain, set by the caller, decides
 * whether the container is held between the toolbar and the bottom bar.
 */
package mark.robertson.videoapps.cutandpaste.photoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import mark.robertson.videoapps.util.mark_Utils;

public class mark_ImageActivity extends Activity{

    /**
     * Drawing view placed over the scaled bitmap; the traced points are read from the static
     * mark_FreeCropView.points list, not from this instance.
     */
    mark_FreeCropView freeCropView;
    ImageView back, reset, done, show,compositeImageView;

    /**
     * bit is the scaled image shown for tracing, bitmapcrop is the full-size decoded source, and
     * resultingImage is the masked output that getScreenShot builds and saveBitmap trims.
     */
    Bitmap bit, bitmapcrop,resultingImage;

    File file;
    String imagepath;
    RelativeLayout Crop_it, layoutToolbar, relativeBottom;
    FrameLayout rootRelative;
    Uri savedImageUri;
    InterstitialAd entryInterstitialAd;
    /**
     * BitWidth and BitHeight hold the source size for bitmapResize; D_width and D_height hold the
     * screen size in pixels, which getScreenShot uses as its canvas size.
     */
    int BitWidth, BitHeight,D_width,D_height;
    int mar;
    /**
     * Entry point for callers: the image to trace travels as the Intent data, and the delayed
     * loader in onCreate reads it back with getIntent().getData().
     */
    public static void startWithUri(@NonNull Context context, @NonNull Uri uriToCrop) {
        Intent intent = new Intent(context, mark_ImageActivity.class);
        intent.setData(uriToCrop);
        context.startActivity(intent);
    }

    ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mark_activity_image);

        entryInterstitialAd = new InterstitialAd(mark_ImageActivity.this);
        entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        entryInterstitialAd.loadAd(adRequest);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        D_width = metrics.widthPixels;
        D_height = metrics.heightPixels;
        // The hint dialog cannot be cancelled by back or an outside tap; only its OK button closes
        // it.
        final Dialog hintDialog = new Dialog(mark_ImageActivity.this);
        hintDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        hintDialog.setContentView(R.layout.mark_custom_text);
        hintDialog.setCancelable(false);
        hintDialog.show();
        TextView textViewMsg = (TextView) hintDialog.findViewById(R.id.textViewMsg);
        textViewMsg.setText("Touch Your Finger To Free Crop Image.");
        ImageView btn_ok = (ImageView) hintDialog.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintDialog.dismiss();
            }
        });

        Crop_it = (RelativeLayout) findViewById(R.id.crop_it);
        reset = (ImageView) findViewById(R.id.iv_reset);
        done = (ImageView) findViewById(R.id.done);
        show = (ImageView) findViewById(R.id.show);
        back = (ImageView) findViewById(R.id.back);
        layoutToolbar = (RelativeLayout) findViewById(R.id.layoutToolbar);
        relativeBottom = (RelativeLayout) findViewById(R.id.relativeBottom);
        compositeImageView = (ImageView) findViewById(R.id.our_image);
        rootRelative = (FrameLayout) findViewById(R.id.rootRelative);


        // Delayed so that Crop_it has been laid out and reports its size
        final android.os.Handler handler = new android.os.Handler();
        // bitmapResize reads Crop_it's width and height, which stay 0 until layout has run, so
        // this waits 500 ms first. On any failure the screen closes with a message.
        handler.postDelayed(new Runnable() {
            public void run() {

                handler.removeCallbacks(this);
                try {
                    Uri selectedImageUri = getIntent().getData();
                    bitmapcrop = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                    BitWidth = bitmapcrop.getWidth();
                    BitHeight = bitmapcrop.getHeight();
                    // bitmapResize must run after layout because it reads Crop_it's size, and bit
                    // must be set before the layout params below are built and before Reset can
                    // run.
                    bit = bitmapResize();

                    // When isfrommain is true, the container is sized to the bitmap and held
                    // between the toolbar and the bottom bar; otherwise it is only centred.
                    if (mark_Utils.isfrommain == true) {
                        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(bit.getWidth(), bit.getHeight());
                        rllp.addRule(RelativeLayout.BELOW, R.id.layoutToolbar);
                        rllp.addRule(RelativeLayout.ABOVE, R.id.relativeBottom);
                        rllp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        Crop_it.setLayoutParams(rllp);
                    } else {
                        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(bit.getWidth(), bit.getHeight());
                        rllp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        Crop_it.setLayoutParams(rllp);
                    }
                    // The view gets the scaled bitmap, so traced points are in bit's pixel
                    // coordinates; getScreenShot relies on this when it draws bit at (0, 0).
                    freeCropView = new mark_FreeCropView(mark_ImageActivity.this, bit);
                    Crop_it.addView(freeCropView);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Something goes Wrong.", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }, 500);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The interstitial is shown after finish() has been requested, and only if it has
                // already loaded.
                finish();
                if (entryInterstitialAd.isLoaded()) {
                    entryInterstitialAd.show();
                }

            }
        });
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Reset();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rootRelative.setVisibility(View.VISIBLE);

                // An empty point list means nothing has been traced yet, so no save starts.
                if (mark_FreeCropView.points.size() == 0) {
                    Toast.makeText(getApplicationContext(), "Please Select Image", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    boolean value= mark_FreeCropView.GetValue();
                    System.out.println("boolean_value" + value);
                    saveImage();

                    if(entryInterstitialAd.isLoaded())
                    {
                        entryInterstitialAd.show();}

                }
            }
        });

    }

    /**
     * Fits the source into Crop_it while keeping its aspect ratio. The longer side fills the
     * container first; if the other side then overflows, it is clamped and the first side shrunk
     * to match. Example: a 2000x1000 image in a 1080x400 container gives width 1080 and height
     * 540; 540 exceeds 400, so width becomes 400*1080/540 = 800 and height 400. Integer division
     * rounds down. A container not yet laid out yields zero sizes, which createScaledBitmap
     * rejects.
     */
    public Bitmap bitmapResize() {

        int layoutwidth = Crop_it.getWidth();
        int layoutheight = Crop_it.getHeight();
        int imagewidth = BitWidth;
        int imageheight = BitHeight;
        int scaledWidth, scaledHeight;
        if (imagewidth >= imageheight) {
            scaledWidth = layoutwidth;
            scaledHeight = (scaledWidth * imageheight) / imagewidth;
            if (scaledHeight > layoutheight) {
                scaledWidth = (layoutheight * scaledWidth) / scaledHeight;
                scaledHeight = layoutheight;
            }
        } else {
            scaledHeight = layoutheight;
            scaledWidth = (scaledHeight * imagewidth) / imageheight;
            if (scaledWidth > layoutwidth) {
                scaledHeight = (scaledHeight * layoutwidth) / scaledWidth;
                scaledWidth = layoutwidth;
            }
        }

        return Bitmap.createScaledBitmap(bitmapcrop, scaledWidth, scaledHeight, true);

    }

    /**
     * Clears the preview and attaches a fresh mark_FreeCropView over bit, using the same layout
     * rules as onCreate. It depends on bit, so it only works after the delayed load has finished.
     */
    public void Reset() {
        compositeImageView.setImageBitmap(null);
        if (mark_Utils.isfrommain == true) {
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(bit.getWidth(), bit.getHeight());
            rllp.addRule(RelativeLayout.BELOW, R.id.layoutToolbar);
            rllp.addRule(RelativeLayout.ABOVE, R.id.relativeBottom);
            rllp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            Crop_it.setLayoutParams(rllp);
        } else {
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(bit.getWidth(), bit.getHeight());
            rllp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            Crop_it.setLayoutParams(rllp);
        }
        freeCropView = new mark_FreeCropView(mark_ImageActivity.this, bit);
        Crop_it.addView(freeCropView);
    }



    /**
     * Shows a progress dialog, then waits 1000 ms on a main-thread handler before building,
     * writing and handing off the result.
     */
    public void saveImage()
    {
        progressDialog=ProgressDialog.show(mark_ImageActivity.this,"Please Wait", "Image is saving");
        final android.os.Handler handler = new android.os.Handler();
        handler.postDelayed(new Runnable() {
            public void run() {

                // The order matters: saveBitmap trims and writes resultingImage, which only
                // getScreenShot creates.
                getScreenShot();
                saveBitmap();
                Intent in=new Intent(mark_ImageActivity.this,mark_CutImageGridActivity.class);
                startActivity(in);
                // The preview is cleared and the dialog dismissed only after the next activity has
                // been started.
                compositeImageView.setImageBitmap(null);
                progressDialog.dismiss();

            }
        }, 1000);
    }

    /**
     * Crops to the bounding box of pixels whose colour int is nonzero; fully transparent pixels
     * read as 0. For example, content in columns 10..50 gives a width of 41 starting at x = 10.
     * A fully transparent bitmap comes back as it is.
     */
    public static Bitmap TrimBitmap(Bitmap bmp) {

        int imgHeight = bmp.getHeight();
        int imgWidth  = bmp.getWidth();

        //TRIM WIDTH - LEFT
        int startWidth = -1;
        for(int x = 0; x < imgWidth; x++) {
            if (startWidth == -1) {
                for (int y = 0; y < imgHeight; y++) {
                    if (bmp.getPixel(x, y) != 0) {
                        startWidth = x;
                        break;
                    }
                }
            } else break;
        }

        //TRIM WIDTH - RIGHT
        int endWidth = 0;
        for(int x = imgWidth - 1; x >= 0; x--) {
            if (endWidth == 0) {
                for (int y = 0; y < imgHeight; y++) {
                    if (bmp.getPixel(x, y) != 0) {
                        endWidth = x;
                        break;
                    }
                }
            } else break;
        }

        //TRIM HEIGHT - TOP
        int startHeight = -1;
        for(int y = 0; y < imgHeight; y++) {
            if (startHeight == -1) {
                for (int x = 0; x < imgWidth; x++) {
                    if (bmp.getPixel(x, y) != 0) {
                        startHeight = y;
                        break;
                    }
                }
            } else break;
        }

        //TRIM HEIGHT - BOTTOM
        int endHeight = 0;
        for(int y = imgHeight - 1; y >= 0; y--) {
            if (endHeight == 0) {
                for (int x = 0; x < imgWidth; x++) {
                    if (bmp.getPixel(x, y) != 0) {
                        endHeight = y;
                        break;
                    }
                }
            } else break;
        }

        if (startWidth == -1) {
            return bmp;
        }
        return Bitmap.createBitmap(
                bmp,
                startWidth,
                startHeight,
                endWidth - startWidth + 1,
                endHeight - startHeight + 1
        );

    }

    /**
     * Writes the trimmed resultingImage to a new timestamped path under the app folder's Temp
     * directory. It then asks the media scanner to index the file, both directly and by broadcast.
     * If the stream cannot be opened, it shows a message and returns before any trimming.
     */
    public void saveBitmap()
    {
        imagepath = getOutPutPath();
        file = new File(imagepath);
        if (file.exists()) {
            file.delete();
        }
        // Parent directories are created here, so the write works even when the Temp folder does
        // not exist yet.
        file.getParentFile().mkdirs();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Something goes Wrong.", Toast.LENGTH_SHORT).show();
            return;
        }


        resultingImage=TrimBitmap(resultingImage);
        // PNG keeps the transparent area outside the traced shape; Android's encoder ignores the
        // quality argument for PNG.
        resultingImage.compress(Bitmap.CompressFormat.PNG, 80, fos);

        try {
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        MediaScannerConnection.scanFile(this,
                new String[] { file.getAbsolutePath() }, new String[] { "image/jpg" },
                null);

        refreshGallery(file);

    }

    private void refreshGallery(File file) {
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Each call builds a new name from the current time in milliseconds; saveBitmap deletes any
     * file already at that path.
     */
    public String getOutPutPath() {
        return Environment.getExternalStorageDirectory()
                + "/"
                + getResources().getString(R.string.folder_name)
                + "/Temp"
                + "/" + "Image_" + System.currentTimeMillis() + ".jpg";

    }


    /**
     * Builds resultingImage as a transparent, screen-sized canvas. The traced points are joined
     * into one path and filled with the default paint, then bit is drawn at (0, 0) with SRC_IN so
     * only its pixels inside the filled path remain. Everything outside the path stays
     * transparent, and TrimBitmap later cuts it away.
     */
    public void getScreenShot() {

        resultingImage = Bitmap.createBitmap(D_width,D_height, bit.getConfig());
        Canvas canvas = new Canvas(resultingImage);
        canvas.drawColor(Color.TRANSPARENT);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Path path = new Path();
        for(int i = 0; i < mark_FreeCropView.points.size(); i++)
        {
            // The first point starts the path and each later point adds a straight segment;
            // filling closes the shape back to the start.
            if (i == 0) {
                path.moveTo(mark_FreeCropView.points.get(i).x, mark_FreeCropView.points.get(i).y);
            } else {
                path.lineTo(mark_FreeCropView.points.get(i).x, mark_FreeCropView.points.get(i).y);
            }

        }
        canvas.drawPath(path, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(bit, 0, 0, paint);
    }



}
