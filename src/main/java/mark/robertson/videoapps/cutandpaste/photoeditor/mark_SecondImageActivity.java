/*
 * Shows two pictures inside one FrameLayout: the background bitmap held in mark_Utils, and the cut
 * piece decoded from the path held in mark_Utils. Both static fields must be set before this
 * screen starts. Touches on the piece move its view within the container. Save renders the whole
 * container to a bitmap, so the written picture is what the screen shows, with the piece at its
 * dragged position.
 */
package mark.robertson.videoapps.cutandpaste.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import mark.robertson.videoapps.util.mark_Utils;

/**
 * Pastes the chosen cut piece (mark_Utils.imgpath) over the background photo
 * (mark_Utils.secondImageBitmap). The user drags the piece into place and saves the picture.
 */
public class mark_SecondImageActivity extends Activity {
    /**
     * The container whose drawing becomes the saved picture; it holds both the background and the
     * piece.
     */
    FrameLayout pasteArea;
    ImageView imagePiece;
    /**
     * Raw screen coordinates of the previous touch event on the piece. Raw values are used because
     * the piece moves under the finger, which would shift coordinates taken relative to the view.
     */
    float lastX, lastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mark_activity_second_image);

        pasteArea = (FrameLayout) findViewById(R.id.pasteArea);
        ((ImageView) findViewById(R.id.imageBackground)).setImageBitmap(mark_Utils.secondImageBitmap);
        imagePiece = (ImageView) findViewById(R.id.imagePiece);
        // decodeFile returns null when the path cannot be decoded, and the piece then shows
        // nothing.
        imagePiece.setImageBitmap(BitmapFactory.decodeFile(mark_Utils.imgpath));
        imagePiece.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Moves the piece by as much as the finger moved since the last event.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Example: the piece is at x 100, the last raw x was 300 and the finger is now
                    // at 320, so the piece moves to x 120.
                    v.setX(v.getX() + event.getRawX() - lastX);
                    v.setY(v.getY() + event.getRawY() - lastY);
                }
                // Updated on every event, ACTION_DOWN included, so the first move is measured from
                // where the finger landed and the piece does not jump.
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });
    }

    /**
     * Writes what the paste area shows into the app folder as a JPEG and opens the share screen on it.
     */
    public void saveImage() {
        // The bitmap takes the container's laid-out size, and draw() paints every child into it at
        // its current position.
        Bitmap picture = Bitmap.createBitmap(pasteArea.getWidth(), pasteArea.getHeight(), Bitmap.Config.ARGB_8888);
        pasteArea.draw(new Canvas(picture));
        // Names the file Image_ followed by the current milliseconds, in the same folder the
        // creation grid lists and sorts by name.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.folder_name)
                + "/" + "Image_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 90 of 100. On an IOException the method returns here, so no scan runs and no
            // share screen opens.
            picture.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The scan and the broadcast below both ask the system to index the new file, so gallery
        // apps can find it.
        MediaScannerConnection.scanFile(this,
                new String[] { file.getAbsolutePath() }, new String[] { "image/jpg" },
                null);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

        // Passes the path under the "ImagePath" key, which the share screen reads.
        Intent it = new Intent(this, mark_ShareActivity.class);
        it.putExtra("ImagePath", file.getAbsolutePath());
        startActivity(it);
    }
}
