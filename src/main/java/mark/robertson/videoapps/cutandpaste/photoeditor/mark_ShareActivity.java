/*
 * Reads the path from the launching intent once and uses it twice: it decodes the file into the
 * preview, and it builds the ACTION_SEND intent when share is tapped. Back only finishes.
 */
package mark.robertson.videoapps.cutandpaste.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the picture named by the extra "ImagePath" and sends it on through the system chooser.
 */
public class mark_ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mark_activity_share);

        // Final so that the share listener can capture it.
        final String imagePath = getIntent().getStringExtra("ImagePath");
        ((ImageView) findViewById(R.id.imageShare)).setImageBitmap(BitmapFactory.decodeFile(imagePath));

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                // The file is sent as a file Uri built from the path. createChooser shows the app
                // picker on every share instead of using a default app.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                startActivity(Intent.createChooser(share, "Share Image"));
            }
        });
    }
}
