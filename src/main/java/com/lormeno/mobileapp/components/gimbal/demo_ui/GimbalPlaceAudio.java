/*
 * Shows an in-layout banner with a message and a time and plays one of two audio files from
 * external storage, one for arriving at a place and one for leaving. showAndPlay registers an
 * accelerometer listener, starts playback and reveals the banner. The OK button or a shake
 * detected in onSensorChanged hides the banner, stops the audio and unregisters the listener.
 * Finishing playback unregisters the listener but leaves the banner up. The constructor looks up
 * its views in the given activity, so that activity's layout must already contain them.
 */
package com.lormeno.mobileapp.components.gimbal.demo_ui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.ActivityBase;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

public class GimbalPlaceAudio implements SensorEventListener {

	/* constants */
	private static final int    SHAKE_THRESHOLD = 25;
	/**
	 * Appended to the external storage root in the constructor to form the playback URIs.
	 */
	private static final String AUDIO_AT_PLACE = "/Music/goodMorning.wav";
	private static final String AUDIO_LEFT_PLACE = "/Music/goodbye.wav";

	/* member variables */
	private ActivityBase mActivity;
	private RelativeLayout mAudioView;
	private TextView  mMsgView;
	private TextView  mTimeView;
	private Button    mOkBtn;

	private MediaPlayer mPlayer = null;
	/**
	 * Time in ms of the last accepted sample, used to drop events that arrive too soon.
	 */
	private long mLastTime = 0;
	
	// sensor manager a accelerometer to capture shaking event
	private SensorManager mSensorMgr;
	private Sensor        mAccelerometer;
	/**
	 * Readings from the previous accepted sample; they start at zero.
	 */
	private float         mLastX, mLastY, mLastZ;
	
	// music files
	private Uri mAudioUriAtPlace;
	private Uri mAudioUriLeftPlace;

	public GimbalPlaceAudio(ActivityBase activity) {
		mActivity = activity;

		// views
		mAudioView = (RelativeLayout) activity.findViewById(R.id.gimbalPlaceAudio);
		mMsgView = (TextView) activity.findViewById(R.id.gimbalPlaceAudio_msg);
		mTimeView = (TextView) activity.findViewById(R.id.gimbalPlaceAudio_time);
		mOkBtn = (Button) activity.findViewById(R.id.gimbalPlaceAudio_OK);

		mOkBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				hideAndStop();
			}});

		// sensor manager
		mSensorMgr = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		// music files
		String path = Environment.getExternalStorageDirectory().getPath();
		mAudioUriAtPlace = Uri.parse(path + AUDIO_AT_PLACE);
		mAudioUriLeftPlace = Uri.parse(path + AUDIO_LEFT_PLACE);

	}

	/**************************************************************
	 * overrides of SensorEventListener 
	 **************************************************************/
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Only the accelerometer is registered, so this guards against events from any other
		// sensor.
		if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) return;

		long curTime = System.currentTimeMillis();

		// only allow one update every 100ms.
		if ((curTime - mLastTime) > 100) {
			mLastTime = curTime;

			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			// Not a true speed but the change in the sum of the three axes. Example: previous
			// readings summing to 9.8 and new ones 20 + 15 + 2 = 37 give 27.2, which is above 25,
			// so this counts as a shake.
			float speed = x + y + z - (mLastX + mLastY + mLastZ);
			
			if (Math.abs(speed) > SHAKE_THRESHOLD) {
				DebugLog.d("shake detected w/ speed=" + speed);
				hideAndStop();
			}

			// Stored after the test, so the next sample is compared against this one.
			mLastX = x;
			mLastY = y;
			mLastZ = z;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		DebugLog.d();
	}

	private void registerSensorListener() {
		DebugLog.d();
		mSensorMgr.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
	}

	private void unregisterSensorListener(){
		DebugLog.d();
		mSensorMgr.unregisterListener(this);
	}

	/************************************************************************
	 * member methods
	 *************************************************************/
	public void showAndPlay(String msg, String time, boolean atPlace) {
		// Registered before playback starts, so a shake can dismiss the banner at once.
		registerSensorListener();
		playAudio(atPlace);
		mAudioView.setVisibility(View.VISIBLE);
		mMsgView.setText(msg);
		mTimeView.setText(time);
	}

	/**
	 * Stops and releases the player before hiding, then drops the sensor listener so no further
	 * shakes are handled.
	 */
	private void hideAndStop() {
		stopAudio();
		mAudioView.setVisibility(View.GONE);
		unregisterSensorListener();
	}

	private void playAudio(boolean atPlace) {
		if (mPlayer != null) mPlayer = null;

		mPlayer = MediaPlayer.create(mActivity, 
				atPlace ? mAudioUriAtPlace : mAudioUriLeftPlace);
		
		// MediaPlayer.create returns null when the file cannot be opened; the banner still shows,
		// silently, until OK or a shake.
		if (mPlayer == null) return;
		mPlayer.setLooping(false);
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Completion only stops shake detection; the banner remains until OK is pressed.
				unregisterSensorListener();
			}
		});

		mPlayer.start();
	}

	private void stopAudio() {
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) mPlayer.stop();
			// A released player cannot be used again, so the reference is cleared below.
			mPlayer.release();
		}
		mPlayer = null;
	}
}
