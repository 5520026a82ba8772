/*
 * Starts GetCrosswordsService with the crossword-index command as soon as the splash is created.
 * It then waits three seconds on a background thread and plays the bundled intro video. A
 * placeholder frame covers the video until shortly after the player is prepared. When the video
 * completes or fails, startPlayActivity opens PlayActivity and finishes this activity.
 */
package com.pelsanex.crosswords.main;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.pelsanex.base.KogiActivity;
import com.pelsanex.crosswords.R;
import com.pelsanex.crosswords.constants.Constants;
import com.pelsanex.crosswords.games.ws.GetCrosswordsService;

public class SplashActivity extends KogiActivity {

	private static final long SLEEP_TIME = 3000L;
	/**
	 * Milliseconds between the player being prepared and the placeholder being hidden.
	 */
	private static final long CRAZY_HACK_DELAY = 500L;
	private VideoView videoViewIntro;
	private FrameLayout frameLayoutPlaceHolder;
	private static final String TAG = SplashActivity.class.getName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		Intent getCrosswordsIntent = new Intent(this.getApplicationContext(), GetCrosswordsService.class);
		getCrosswordsIntent.putExtra("command", Constants.COMMAND_GET_CROSSWORD_INDEX);
		startService(getCrosswordsIntent);

	}

	@Override
	protected void initVars() {

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {

		this.videoViewIntro = (VideoView) this.findViewById(R.id.videoViewIntro);
		this.frameLayoutPlaceHolder = (FrameLayout) this.findViewById(R.id.frameLayoutPlaceHolder);
	}

	@Override
	protected void initListeners() {
		this.videoViewIntro.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Hide the placeholder shortly after the video is ready.
				SplashActivity.this.frameLayoutPlaceHolder.postDelayed(new Runnable() {

					@Override
					public void run() {
						SplashActivity.this.frameLayoutPlaceHolder.setVisibility(View.GONE);
					}
				}, CRAZY_HACK_DELAY);

			}
		});

		this.videoViewIntro.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.e(TAG, "onCompletion");
				startPlayActivity();
			}
		});
		this.videoViewIntro.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.e(TAG, "onError");
				startPlayActivity();
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener, and startPlayActivity runs once.
				return true;
			}
		});
		this.videoViewIntro.setDrawingCacheEnabled(true);
	}

	@Override
	protected void initData() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// Sleeping in doInBackground keeps the UI thread free; an interruption only
					// prints the trace and lets the video start early.
					Thread.sleep(SLEEP_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}

			protected void onPostExecute(Void result) {

				super.onPostExecute(result);
				// Start the intro video after the delay.
				SplashActivity.this.videoViewIntro.setVideoURI(Uri.parse("android.resource://" + SplashActivity.this.getPackageName() + "/" + R.raw.intro_video));
				SplashActivity.this.videoViewIntro.start();
			};

		}.execute();
	}

	@Override
	protected void initUI() {

	}

	@Override
	protected void updateUI() {

	}

	private void startPlayActivity() {
		Log.e("TAG", "Starting play activity");
		final Intent i = new Intent(this.getApplicationContext(), PlayActivity.class);
		// CLEAR_TOP clears any activities above an existing PlayActivity in the task, and finish()
		// removes the splash so Back does not return to it.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}
}
