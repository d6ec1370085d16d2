/*
 * Shows the full-screen alarm alert over the lock screen, plays the tone with optional vibration,
 * and handles dismiss or snooze. onCreate copies the launching alarm's settings into shared
 * preferences before startAlarm runs. A snooze relaunch, whose intent carries no alarm, therefore
 * still finds the name, tone, vibration and snooze length there. The resumed flag, set in
 * onResume, gates the buttons and blocks Back. A phone-state listener pauses and restarts the tone
 * around incoming calls.
 */
package co.caldalor.NightClock.AlertAlarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import co.caldalor.NightClock.Alarm.Alarm;
import co.caldalor.NightClock.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AlarmAlertActivity extends Activity implements View.OnClickListener
{
	private Vibrator vibrator;
	private MediaPlayer player;
	SharedPreferences.Editor editor;
	private boolean resumed;
	private SharedPreferences prefs;
	private PendingIntent alarmIntent;
	private AlarmManager alarmManager;
	private Alarm alarm;
	private PhoneStateListener phoneStateListener;


	// Starts the alarm sound and vibration; falls back to the stored preferences if the alarm is unavailable
	private void startAlarm()
	{
		try
		{
			// Any exception in this block sends control to the preference branch below, including
			// the NullPointerException raised when no alarm came with the intent.
			if(alarm.getAlarmTonePath()!="")
			{
			player = new MediaPlayer();
			if (alarm.isVibrate()) {
				vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
				// Pattern in milliseconds: wait 1000, buzz 200, pause 200, buzz 200. A repeat
				// index of 0 loops it from the start until cancel() is called.
				long[] pattern = {1000, 200, 200, 200};
				vibrator.vibrate(pattern, 0);
			}
			try {
				player.setVolume(1.0f, 1.0f);
				player.setDataSource(this, Uri.parse(alarm.getAlarmTonePath()));
				player.setAudioStreamType(AudioManager.STREAM_ALARM);
				player.setLooping(true);
				player.prepare();
				player.start();
			} catch (Exception e) {
				// If the tone can't be played, the player is released and resumed is cleared,
				// which lets Back close the screen.
				player.release();
				resumed = false;
			}
			}
		}
		catch (Exception e1)
		{
			player = new MediaPlayer();
			if(prefs.getBoolean("isVibration", true))
			{
				vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
				long[] pattern = {1000, 200, 200, 200};
				vibrator.vibrate(pattern, 0);
			}
			try
			{
				player.setVolume(1.0f, 1.0f);
				player.setDataSource(this, Uri.parse(prefs.getString("alarmTone", "")));
				player.setAudioStreamType(AudioManager.STREAM_ALARM);
				player.setLooping(true);
				player.prepare();
				player.start();
			}
			catch (Exception e2)
			{
				player.release();
				resumed = false;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Window win = getWindow();
		win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.alarm_alert);
		this.prefs = getSharedPreferences("PREFS_NAME", MODE_PRIVATE);
		this.editor = this.prefs.edit();
		TextView alertText=(TextView)findViewById(R.id.txtAlert);
		setFinishOnTouchOutside(false);
		try
		{
			Bundle extras = getIntent().getExtras();

			if (extras != null)
			{
				alarm = (Alarm) extras.getSerializable("alarm");
				this.setTitle(alarm.getAlarmName());
				// These values are read by startAlarm's fallback and by the snooze button, so they
				// are committed before startAlarm runs.
				this.editor.putString("AlarmName", alarm.getAlarmName());
				this.editor.putInt("AlarmSnoozTime", alarm.getSnooze());
				this.editor.putString("alarmTone", alarm.getAlarmTonePath());
				this.editor.putBoolean("isVibration", alarm.isVibrate());
				this.editor.commit();
			}
		}
		catch (Exception e)
		{
			Log.e("Error", "Cannot access system");
			e.printStackTrace();
		}

		// Uses "Alarm Clock" only if no name was ever stored, followed by the current time as
		// 24-hour HH:mm.
		alertText.setText(prefs.getString("AlarmName", "Alarm Clock") + "\n" +
				new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime()));


		ImageButton buttonClose = (ImageButton)findViewById(R.id.buttonClose);
		buttonClose.setOnClickListener(this);
		ImageButton buttonSnooz = (ImageButton)findViewById(R.id.buttonSnooz);
		buttonSnooz.setOnClickListener(this);
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		phoneStateListener = new PhoneStateListener()
		{
			@Override
			public void onCallStateChanged(int state, String incomingNumber)
			{
				// Only the idle and ringing states are handled, so the off-hook state leaves
				// playback as it is. The empty catches ignore a player that is already stopped or
				// released.
				switch (state)
				{
					case TelephonyManager.CALL_STATE_IDLE:
						Log.d(getClass().getSimpleName(), "Call State Idle");
						try
						{
							player.start();
						}
						catch (IllegalStateException e)
						{
						}
						break;
					case TelephonyManager.CALL_STATE_RINGING:
						// incoming call
						Log.d(getClass().getSimpleName(), "Incoming call: " + incomingNumber);
						try
						{
							player.pause();
						}
						catch (IllegalStateException e)
						{
						}
						break;
				}
				super.onCallStateChanged(state, incomingNumber);
			}
		};
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE); // Listener/Reciever for phone status
		startAlarm();
	}


	@Override
	public void onBackPressed()
	{
		// Back is ignored while resumed is true, so the user has to pick close or snooze. It works
		// only after resumed is cleared, for example by a playback failure.
		if (!resumed)
			super.onBackPressed();
	}


	@Override
	protected void onDestroy()
	{
		// Each cleanup step has its own try, so one failure does not skip the rest. Stopping a
		// player that a button already released is one such failure.
		try
		{
			if (vibrator != null)
				vibrator.cancel();
		}
		catch (Exception e)
		{
		}
		try
		{
			player.stop();
		}
		catch (Exception e)
		{
		}
		try
		{
			player.release();
		}
		catch (Exception e)
		{
		}
		try
		{
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		catch (Exception e)
		{
		}
		super.onDestroy();
	}


	@Override
	protected void onPause()
	{
		super.onPause();
		// Releases the shared wake lock that the alert receiver acquires before starting this
		// activity.
		AlarmWakeLock.release(this);
	}


	@Override
	protected void onResume()
	{
		super.onResume();
		this.resumed = true;
	}


	// ActionButton Logic
	@Override
	public void onClick(View v) {
		// Both branches clear resumed, so a second tap after one button has acted does nothing.
		if (resumed) {
			if (v.getId() == R.id.buttonClose) {
				v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				resumed = false;
				// AlarmManager.cancel removes any alarm whose intent matches this one. That drops
				// a snooze the other branch scheduled under the same request code 12345.
				alarmIntent = PendingIntent.getActivity(AlarmAlertActivity.this, 12345,
						new Intent(AlarmAlertActivity.this, AlarmAlertActivity.class),
						PendingIntent.FLAG_CANCEL_CURRENT);
				alarmManager = (AlarmManager) getSystemService(Activity.ALARM_SERVICE);
				if (alarmManager != null) {
					alarmManager.cancel(alarmIntent);
				}
				this.editor.putString("alarmTone", "");
				this.editor.putBoolean("isRepeat", true);
				this.editor.commit();
				if (vibrator != null)
					vibrator.cancel();
				try {
					player.stop();
				} catch (IllegalStateException e) {
				}
				try {
					player.release();
				} catch (Exception e) {
					Log.e("Error", e.toString());
					e.printStackTrace();
				}
				this.finish();

			} else {
				// Snooze cancels any earlier snooze, then reschedules this activity with the same
				// request code.
				alarmIntent = PendingIntent.getActivity(AlarmAlertActivity.this, 12345,
						new Intent(AlarmAlertActivity.this, AlarmAlertActivity.class),
						PendingIntent.FLAG_UPDATE_CURRENT);
				alarmManager = (AlarmManager) getSystemService(Activity.ALARM_SERVICE);
				if (alarmManager != null) {
					alarmManager.cancel(alarmIntent);
				}
				int minute = Calendar.getInstance().get(Calendar.MINUTE);
				Calendar cal = Calendar.getInstance();
				// Calendar is lenient, so extra minutes roll into the hour: at 10:58 with a
				// 5-minute snooze, 58 + 5 = 63 becomes 11:03. Seconds are carried over from now.
				cal.set(Calendar.MINUTE, minute + this.prefs.getInt(
						"AlarmSnoozTime", 5));
				alarmManager = (AlarmManager) getSystemService(Activity.ALARM_SERVICE);
				// Fires again every snooze length, by default 5 × 60000 = 300000 ms, until the
				// close button cancels it.
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
						cal.getTimeInMillis(),
						this.prefs.getInt("AlarmSnoozTime", 5) * 60000L,
						alarmIntent);
				this.editor.putBoolean("isRepeat", false);
				this.editor.commit();
				this.resumed = false;
				if (this.vibrator != null)
					vibrator.cancel();
				try {
					player.stop();
				} catch (IllegalStateException e) {
				}
				try {
					player.release();
				} catch (Exception e) {
					Log.e("Error", e.toString());
					e.printStackTrace();
				}
				this.finish();
			}
		}
	}
}
