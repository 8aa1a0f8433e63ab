/*
 * Plays the video at the url extra in a VideoView with the standard media controller, starting at
 * once; the extra is parsed into a Uri unchanged.
 */
package com.sydatec.pailida;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 播放extra "url"给出的视频
 */
public class VideoPlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player_layout);
		VideoView videoView = (VideoView) findViewById(R.id.video_player_surfceview);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
		videoView.start();
	}
}
