/*
 * Shows one picture full screen: the id and type extras pick the image, a background thread
 * fetches its big version through HttpClient, and the UI thread shows either the bitmap or a toast
 * when none came back. A tap closes the screen at any time, even before the image arrives.
 */
package com.sydatec.pailida;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.sydatec.pailida.util.HttpClient;
import com.sydatec.pailida.util.Snippet;

/**
 * 查看大图：按extras "id"和"type"（如"COMPLAIN"）从服务器取原图显示，点击关闭
 */
public class ShowPhoto extends Activity {
	private ImageView img_photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showphoto);
		final String id = getIntent().getStringExtra("id");
		final String type = getIntent().getStringExtra("type");
		img_photo = (ImageView) findViewById(R.id.showphoto);
		img_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		new Thread(new Runnable() {

			@Override
			public void run() {
				final Bitmap bm = HttpClient.getInstance().getQuestionImageStream(
						type, id, Snippet.TYPE_BIG);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (bm != null) {
							img_photo.setImageBitmap(bm);
						} else {
							Toast.makeText(ShowPhoto.this, "暂无图片", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}
}
