/*
 * Offers the camera, the gallery and a cancel button, and each sub-activity reports back to
 * onActivityResult. For the camera, photoUri is created before the camera starts and read after it
 * returns, so the field must hold it between the two calls. getPath turns either uri into a file
 * path, and every result, good or bad, ends with finish.
 */
package com.sydatec.pailida;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

/**
 * Lets the user take a photo or pick one from the gallery. On success it returns RESULT_OK with
 * the picture's file path in the extra "photo_path"; otherwise it just finishes.
 */
public class SelectPicActivity extends Activity implements OnClickListener {

	/**
	 * Request codes that tell onActivityResult which sub-activity returned.
	 */
	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;

	private Button btn_take_photo;
	private Button btn_pick_photo;
	private Button btn_cancel;

	/** The media store entry the camera is asked to write the photo into. */
	private Uri photoUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pic_layout);
		btn_take_photo = (Button) findViewById(R.id.btn_take_photo);
		btn_pick_photo = (Button) findViewById(R.id.btn_pick_photo);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_take_photo.setOnClickListener(this);
		btn_pick_photo.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			// The camera writes the full-size photo into a new media store entry; its file path
			// is read back from the entry when the camera returns.
			photoUri = getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(camera, TAKE_PHOTO);
			break;
		case R.id.btn_pick_photo:
			Intent pick = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(pick, PICK_PHOTO);
			break;
		case R.id.btn_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the camera request created an entry, so only it has one to remove; a cancelled
		// gallery pick deletes nothing.
		if (requestCode == TAKE_PHOTO && resultCode != RESULT_OK) {
			// No photo was taken: drop the empty entry.
			getContentResolver().delete(photoUri, null, null);
		}
		if (resultCode == RESULT_OK) {
			String path = null;
			if (requestCode == TAKE_PHOTO) {
				path = getPath(photoUri);
			} else if (requestCode == PICK_PHOTO && data != null) {
				path = getPath(data.getData());
			}
			// With no path the activity finishes without setResult, which the caller sees as a
			// cancel.
			if (path != null) {
				setResult(RESULT_OK, new Intent().putExtra("photo_path", path));
			}
		}
		finish();
	}

	/**
	 * The file path of a picked picture: a file uri carries it, a gallery uri names it in its
	 * data column.
	 */
	private String getPath(Uri uri) {
		// File uris need no lookup.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// For content uris the first row's data column is the path; a query that gives no cursor
		// or no rows returns null.
		String path = null;
		Cursor cursor = getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
