/*
 * Fills the screen with a VideoView that has playback controls, then starts it on the path from
 * the video_url extra, which the downloads list sends when a row is tapped.
 */
package com.pelbeDex.downLaoderHDVideo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video whose path comes in the video_url extra.
 */
public class StreamVideo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoPath(getIntent().getStringExtra("video_url"));
		videoView.start();
	}
}
