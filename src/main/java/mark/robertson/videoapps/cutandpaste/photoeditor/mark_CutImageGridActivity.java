/*
 * Shows earlier cut images from the app folder's Temp directory in a grid and lets the user pick a
 * second image from the camera or the gallery. onCreate loads a banner ad, sets up the global
 * ImageLoader, chooses a temp.jpg path and starts loadCursordata, which scans the folder off the
 * main thread and then attaches a mark_GridImageAdapter. Tapping a thumbnail calls
 * onPieceSelected, which shows the llbackground panel, and camera or gallery hides that panel and
 * launches the matching picker. onActivityResult decodes the returned image into
 * mark_Utils.secondImageBitmap and opens mark_SecondImageActivity with isFromMain set to true.
 */
package mark.robertson.videoapps.cutandpaste.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import mark.robertson.videoapps.adapter.mark_GridImageAdapter;
import mark.robertson.videoapps.util.mark_Utils;

public class mark_CutImageGridActivity extends Activity {
	GridView lvImageList;
	/**
	 * This field is static so the camera intent and onActivityResult share one target file. It is
	 * set in onCreate and set again after a camera result.
	 */
	public static File mFileTemp;
	/**
	 * These request codes tell onActivityResult which launch has returned.
	 */
	public static final int RESULT_FROM_CAMERA = 99;
	public static final int RESULT_FROM_GALLERY = 88;
	Uri selectedImageUri;
	ArrayList<String> imgList = new ArrayList<String>();
	ImageLoader imgLoader;
	PopupWindow popen;
	ImageView imageViewBack;
	TextView textViewTitle;
	RelativeLayout llbackground;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mark_activity_cut_image_grid);

		AdView banAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		banAdView.loadAd(adRequest1);

		// This runs before the scan task starts because onPostExecute hands imgLoader to the
		// adapter, so the loader must already be initialised.
		initImageLoader();
		imgList.clear();
		String state = Environment.getExternalStorageState();
		// temp.jpg goes on external storage when it is mounted, and otherwise in the app's private
		// files directory.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(),
					"temp.jpg");
		} else {
			mFileTemp = new File(getFilesDir(), "temp.jpg");
		}
		// onPostExecute runs on the main thread, so it cannot run before onCreate returns, and
		// lvImageList is assigned before the adapter is set.
		new loadCursordata().execute();

		lvImageList = (GridView) findViewById(R.id.lvImageList);
		imageViewBack = (ImageView) findViewById(R.id.imageViewBack);
		textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		llbackground = (RelativeLayout) findViewById(R.id.llbackground);
		imageViewBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	public void onPieceSelected(int pos) {
		showPopup();
	}

	/**
	 * This method takes a View so it can serve as a click handler. The camera app is told to write
	 * its full image to mFileTemp, which onActivityResult later reads back.
	 */
	public void camera(View v) {
		llbackground.setVisibility(View.GONE);
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(mFileTemp));
		startActivityForResult(intent, RESULT_FROM_CAMERA);
	}

	public void gallery(View v) {
		llbackground.setVisibility(View.GONE);
		Intent it_gallary = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(it_gallary, RESULT_FROM_GALLERY);
	}

	private void showPopup() {
		try {
			llbackground.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			System.out.print(e.toString());
		}
	}

	/**
	 * Collects jpg paths from the Temp subfolder of the app folder in the background and binds
	 * them to the grid when done.
	 */
	class loadCursordata extends AsyncTask<Void, Void, Boolean> {
		mark_GridImageAdapter imageadapter;
		Cursor ecursor = null;

		@Override
		protected Boolean doInBackground(Void... params) {
			
			String path = Environment.getExternalStorageDirectory() +"/"+ getResources().getString(R.string.folder_name) +"/Temp";
			File directory = new File(path);
			if (directory.exists()) {
				String[] FileList = directory.list();

				// list() returns null when the folder can't be read
				if (FileList != null) {
					for (String file : FileList) {
						File imageFile = new File(directory.getPath() + "/" + file);
						// The match is on the name ending in jpg, so a.jpg is kept while a.jpeg
						// and a.JPG are skipped.
						if (imageFile.getName().endsWith("jpg")) {
							imgList.add(imageFile.getPath());
							// Reverse string order over full paths that share one directory prefix
							// sorts the names in descending order, so .../b.jpg comes before
							// .../a.jpg.
							Collections.sort(imgList, Collections.reverseOrder()); 
						}
					}
				}
			}
			// The task returns true whether or not the folder exists, and a missing folder leaves
			// imgList empty and the grid blank.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			imageadapter = new mark_GridImageAdapter(
					mark_CutImageGridActivity.this, imgList, imgLoader);
			lvImageList.setAdapter(imageadapter);
		}

		@Override
		protected void onPreExecute() {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case RESULT_FROM_GALLERY:

			if (resultCode == Activity.RESULT_OK) {
				// On a failed decode a message shows and the next screen does not open.
				selectedImageUri = data.getData();
				mark_Utils.selectedImageUriSecond = selectedImageUri;
				Bitmap gallarybit;
				try {
					gallarybit = MediaStore.Images.Media.getBitmap(
							getContentResolver(), selectedImageUri);
					mark_Utils.secondImageBitmap = gallarybit;
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(this, "Something goes Wrong.", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent newIntent2 = new Intent(mark_CutImageGridActivity.this,
						mark_SecondImageActivity.class);
				newIntent2.putExtra("isFromMain",true);
				startActivity(newIntent2);
			}
			break;
		case RESULT_FROM_CAMERA:
			if (resultCode == Activity.RESULT_OK) {
				// Null marks that the second image came from the camera rather than from a gallery
				// URI.
				mark_Utils.selectedImageUriSecond = null;
				String state1 = Environment.getExternalStorageState();
				// This applies the same path rule as onCreate, so the decode reads the file the
				// camera was told to write.
				if (Environment.MEDIA_MOUNTED.equals(state1)) {
					mFileTemp = new File(Environment.getExternalStorageDirectory(),
							"temp.jpg");
				} else {
					mFileTemp = new File(getFilesDir(),
							"temp.jpg");
				}
				Bitmap camerabit;
				try {
					camerabit = MediaStore.Images.Media.getBitmap(
							getContentResolver(),
							Uri.parse("file://" + mFileTemp.getAbsolutePath()));
					mark_Utils.secondImageBitmap = camerabit;
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(this, "Something goes Wrong.", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent newIntent1 = new Intent(mark_CutImageGridActivity.this,
						mark_SecondImageActivity.class);
				newIntent1.putExtra("isFromMain",true);
				startActivity(newIntent1);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes the camera and gallery panel when it is showing, and only the next
		// press leaves the activity.
		if (llbackground.getVisibility() == View.VISIBLE) {
			llbackground.setVisibility(View.GONE);
		} else {
			finish();
		}
	}

	private void initImageLoader() {
		imgLoader = ImageLoader.getInstance();
		DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.resetViewBeforeLoading(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).defaultDisplayImageOptions(displayOptions)
				.build();
		imgLoader.init(config);
	}
}
