/*
 * Modal dialog that reports a place event with a message and a time, playing the device's default
 * ringtone once on the ring stream as it opens. It cannot be cancelled, so OK is the only way to
 * close it, and OK stops the sound before dismissing. The builder is set up once in the
 * constructor and reused on each showAlert call.
 */
package com.lormeno.mobileapp.components.gimbal.demo_ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.ActivityBase;
import com.lormeno.mobileapp.dialogs.AlertBase;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

public class GimbalPlaceAudioAlert extends AlertBase {

	private ActivityBase mActivity;
	private TextView  mMsg;
	private TextView  mTime;

	private MediaPlayer mPlayer = null;

	public GimbalPlaceAudioAlert(ActivityBase activity) {
		super(activity);
		mActivity = activity;

		// inflate the dialog layout
		View viewLayout = mInflater.inflate(R.layout.gimbal_place_audio_alert, null);
		mMsg = (TextView) viewLayout.findViewById(R.id.gimbalAtPlace_msg);
		mTime = (TextView) viewLayout.findViewById(R.id.gimbalAtPlace_time);

		mBuilder = new AlertDialog.Builder(activity);
		mBuilder.setView(viewLayout)
		.setCancelable(false)
		.setTitle(R.string.Gimbal_Place_Event)
		
		.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				stopAlarm();
				dialog.dismiss();
			}
		});

	}

	public void showAlert(String msg, String time) {

		// Sound starts before the texts are set and the dialog is shown.
		playDefaultAlarm();

		mMsg.setText(msg);
		
		mTime.setText(time);

		mBuilder.show();
	}

	private void playDefaultAlarm() {

		// The device's default ringtone, played as the alert sound.
		Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(mActivity, alert);
		} catch (Exception e) {
			// A failed data source is only logged; the code below still runs.
			DebugLog.e(e);
		}

		AudioManager audioManager = (AudioManager) mActivity.getSystemService(
				Context.AUDIO_SERVICE);

		// only play when the ringer volume is not muted
		if (audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0) {
			// The stream type has to be set before prepare for it to take effect.
			mPlayer.setAudioStreamType(AudioManager.STREAM_RING);
			mPlayer.setLooping(false);
			try {
				mPlayer.prepare();
			} catch (Exception e) {
				DebugLog.e(e);
			}
			mPlayer.start();
		}
	}

	private void stopAlarm() {
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer = null;
		}
	}

}
