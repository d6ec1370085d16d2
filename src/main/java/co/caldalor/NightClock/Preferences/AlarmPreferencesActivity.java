/*
 * Edits a single alarm. The alarm comes from the launching intent's "alarm" extra or is created
 * fresh, and its fields are shown in rows. Each row's click handler opens a dialog that writes
 * straight into that one Alarm object and refreshes an AlarmDaysAdapter, whose items supply the
 * dialog titles and options. Saving, from the menu or from the back-press prompt, reloads
 * AlarmStorage, creates the alarm when its id is below 1 and updates it otherwise, then calls
 * scheduleAlarms and finishes. The chosen ringtone name and an "isSetTimer" flag are written to
 * the "PREFS_NAME" preferences as soon as they are picked. onPause releases the preview
 * MediaPlayer and drops the adapter, and onResume builds both up again, so the row handlers depend
 * on that order.
 */
package co.caldalor.NightClock.Preferences;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import co.caldalor.NightClock.Alarm.Alarm;
import co.caldalor.NightClock.Alarm.BaseActivity;
import co.caldalor.NightClock.R;
import co.caldalor.NightClock.database.AlarmStorage;

import java.util.Calendar;
import java.util.List;

/**
 * scheduleAlarms and the onClick(View) overridden below are inherited through BaseActivity.
 */
public class AlarmPreferencesActivity extends BaseActivity
{

	private ActionBar actionBar;
	/**
	 * Kept from onCreate so that onResume can pick the adapter source again from the same extras.
	 */
	private Bundle extras;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	/**
	 * The alarm being edited. Every dialog changes this one object in place, and only the save
	 * paths persist it.
	 */
	Alarm alarm;

	private LinearLayout setTimeLayout;
	private LinearLayout repeatLayout;
	private LinearLayout ringtoneLayout;
	private LinearLayout snoozeLayout;
	private LinearLayout labelLayout;

	private Button deleteButton;
	private TextView labelText;
	private Switch alarmSwitch;
	private Switch vibrateSwitch;
	private TextView setTimeText;
	private TextView repeatText;
	private TextView ringtoneText;
	TextView snoozeText;
	/**
	 * Holds an AlarmDaysAdapter. The handlers cast it back and read its items by fixed positions
	 * 1, 2, 3, 4 and 6, so those positions must match the adapter's item order.
	 */
	private ListAdapter adapter;
	/**
	 * Preview player for the ringtone chooser. It is created on first use, released in onPause and
	 * set to null in onResume.
	 */
	private MediaPlayer player;
	/**
	 * Stops a ringtone preview after a fixed time. It is kept so a new preview can cancel the
	 * timer of the previous one.
	 */
	private CountDownTimer ringtoneTimer;

	/**
	 * Prompt text for the back-press dialog. onCreate sets it differently for a new alarm and for
	 * an edited one.
	 */
	private String alarmMessage;

	/**
	 * Asks before deleting. On Ok, an alarm with an id of 1 or more is deleted from storage and
	 * the alarms are rescheduled, while an alarm with a lower id is never stored and is simply
	 * dropped when the activity finishes.
	 */
	private void confirmDelete()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppDialogTheme);
		builder.setTitle("Delete");
		builder.setMessage("Delete this alarm?");
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Reloads storage before deleting, the same way the save paths do.
				AlarmStorage.load(getApplicationContext());
				if (getAlarm().getId() >= 1) {
					AlarmStorage.delete(alarm);
					scheduleAlarms();
				}
				// Runs whether or not anything was deleted, so Ok always leaves the screen.
				finish();
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.show();
	}

	public void setAdapter(ListAdapter adapter)
	{
		this.adapter = adapter;
	}

	public void setAlarm(Alarm alarm)
	{
		this.alarm = alarm;
	}

	public Alarm getAlarm()
	{
		return alarm;
	}

	public ListAdapter getAdapter()
	{
		return adapter;
	}

	@Override
	public void onBackPressed()
	{
		// Replaces the default back behaviour: super.onBackPressed is never called, so the screen
		// closes only through Save or Discard, and dismissing the dialog keeps the user here.
		new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
		                                .setTitle("Alarm Info")
		                                .setMessage(alarmMessage)
		                                .setIcon(android.R.drawable.ic_dialog_alert)
		                                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
			                                @Override
			                                public void onClick(DialogInterface dialog, int which)
			                                {
				                                // Same save sequence as the menu's save item. If an
				                                // exception is thrown, it is logged and the activity
				                                // stays open with the edits intact.
				                                try {
					                                AlarmStorage.load(getApplicationContext());
					                                // Example: an alarm with id 0 goes to create, and
					                                // one with id 3 goes to update.
					                                if (getAlarm().getId() < 1) {
						                                AlarmStorage.create(getAlarm());
					                                }
					                                else {
						                                AlarmStorage.update(getAlarm());
					                                }

					                                scheduleAlarms();

					                                Toast.makeText(AlarmPreferencesActivity.this, getAlarm().getTimeUntilAlarmMessage(), Toast.LENGTH_LONG).show();
					                                finish();
				                                }
				                                catch (Exception e) {
					                                Log.e("Error", e.toString());
					                                e.printStackTrace();
				                                }

			                                }

		                                })
		                                .setNegativeButton("Discard", new DialogInterface.OnClickListener() {
			                                @Override
			                                public void onClick(DialogInterface dialog, int which)
			                                {
				                                finish();

			                                }
		                                }).show();
	}

	/**
	 * Required by the supertype. Each row registers its own listener, so this does nothing.
	 */
	@Override
	public void onClick(View v)
	{
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		actionBar = getSupportActionBar();
		// Shows the up arrow. The back and save prompts are handled separately in onBackPressed
		// and onOptionsItemSelected.
		actionBar.setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.alarm_preferences);

		// This outer try catches only NullPointerException, for example from a view lookup that
		// returned null. Everything after the failing step is skipped, including the listener
		// setup.
		try {
			prefs = getSharedPreferences("PREFS_NAME", Context.MODE_PRIVATE);
			prefsEditor = prefs.edit();

			deleteButton = (Button)findViewById(R.id.btnDeleteAlarm);

			labelText = (TextView)findViewById(R.id.txtLabel);
			alarmSwitch = (Switch)findViewById(R.id.tglAlarmActive);
			vibrateSwitch = (Switch)findViewById(R.id.tglVibrate);
			setTimeText = (TextView)findViewById(R.id.txtSetTime);
			repeatText = (TextView)findViewById(R.id.txtRepeat);
			ringtoneText = (TextView)findViewById(R.id.txtRingtone);
			snoozeText = (TextView)findViewById(R.id.txtSnooz);

			labelLayout = (LinearLayout)findViewById(R.id.linearLabel);
			setTimeLayout = (LinearLayout)findViewById(R.id.linearSetTime);
			repeatLayout = (LinearLayout)findViewById(R.id.linearRepeat);
			ringtoneLayout = (LinearLayout)findViewById(R.id.linearRingtone);
			snoozeLayout = (LinearLayout)findViewById(R.id.linearSnooz);

			try {
				extras = getIntent().getExtras();
				// No "alarm" extra means a new alarm, and the action bar title is left unchanged.
				if ((extras == null) || (!extras.containsKey("alarm"))) {
					alarmMessage = "Save Alarm?";
					setAlarm(new Alarm());
				}
				else {
					setAlarm((Alarm)extras.getSerializable("alarm"));
					actionBar.setTitle("Modify Alarm");
					alarmMessage = "Save Alarm Changes?";
					actionBar.show();
				}
				// After a rotation or a restored process the edits so far come from the saved state.
				if ((savedInstanceState != null) && (savedInstanceState.containsKey("alarm"))) {
					setAlarm((Alarm)savedInstanceState.getSerializable("alarm"));
				}

				// The adapter comes from the "adapter" extra when present. Otherwise it is built
				// from the alarm chosen just above, so it must come after setAlarm.
				if ((extras == null) || (!extras.containsKey("adapter"))) {
					setAdapter(new AlarmDaysAdapter(this, getAlarm()));
				}
				else {
					setAdapter((AlarmDaysAdapter)extras.getSerializable("adapter"));
				}
			}
			catch (RuntimeException e) {
				Log.e("Error", e.toString());
				e.printStackTrace();
			}

			alarmSwitch.setChecked(alarm.isActive());
			vibrateSwitch.setChecked(alarm.isVibrate());
			setTimeText.setText(alarm.getTimeText());
			repeatText.setText(alarm.getRepeatText());
			// The ringtone row shows the name stored in preferences, not one read from the alarm,
			// and falls back to "Silent" when none is stored.
			ringtoneText.setText(prefs.getString("AlarmRingtone", "Silent"));
			labelText.setText(alarm.getAlarmName());
			snoozeText.setText(alarm.getSnooze().toString());

			alarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					// Only flips the in-memory flag. The change reaches storage only on save.
					alarm.setAlarmActive(isChecked);
				}
			});

			vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					try {
						alarm.setVibrate(isChecked);
						// Gives one second of vibration as feedback when vibrate is switched on,
						// and none when it is switched off.
						if (isChecked) {
							Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
							vibrator.vibrate(1000);
						}
					}
					catch (Exception e) {
						Log.e("Error", e.toString());
						e.printStackTrace();
					}

				}
			});

			labelLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					try {
						// Adapter item 1 supplies the title and starting text of the label dialog.
						final AlarmDaysAdapter adapter = (AlarmDaysAdapter)getAdapter();
						final PreferenceItem item = (PreferenceItem)adapter.getItem(1);
						android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(AlarmPreferencesActivity.this,
						                                R.style.AppDialogTheme);
						builder.setTitle(item.getTitle());
						final EditText input = new EditText(AlarmPreferencesActivity.this);
						input.setText(item.getValue().toString());
						builder.setView(input);

						builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								item.setValue(input.getText().toString());
								labelText.setText(input.getText().toString());
								// The name reaches the alarm only when item 1 is of kind
								// ALARM_NAME, while the label text shows the input either way.
								if (item.getKind() == PreferenceItem.ItemKind.ALARM_NAME) alarm.setAlarmName(item.getValue().toString());
								adapter.setAlarm(getAlarm());
								adapter.notifyDataSetChanged();

							}
						});
						builder.show();
					}
					catch (Exception e) {
						Log.e("Error", e.toString());
						e.printStackTrace();
					}

				}
			});

			setTimeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					try {
						final AlarmDaysAdapter adapter = (AlarmDaysAdapter)getAdapter();
						// Item 2 is used only for the picker's title.
						final PreferenceItem item = (PreferenceItem)adapter.getItem(2);
						// The picker opens at the alarm's current hour and minute in 24-hour mode.
						TimePickerDialog tp = new TimePickerDialog(AlarmPreferencesActivity.this, R.style.AppDialogThemeAlarm,
						                                new TimePickerDialog.OnTimeSetListener() {
							                                @Override
							                                public void onTimeSet(TimePicker view, int hourOfDay, int minute)
							                                {
								                                // Takes today's date with the picked hour and minute
								                                // and the seconds set to 0. Example: picking 7:30
								                                // sets today at 07:30:00.
								                                Calendar cal = Calendar.getInstance();
								                                cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
								                                cal.set(Calendar.MINUTE, minute);
								                                cal.set(Calendar.SECOND, 0);
								                                alarm.setAlarmTime(cal);
								                                // The adapter gets the same alarm object again and
								                                // is told to redraw, so its rows show the new time.
								                                adapter.setAlarm(getAlarm());
								                                adapter.notifyDataSetChanged();
								                                setTimeText.setText(alarm.getTimeText());

							                                }
						                                }, alarm.getTime().get(Calendar.HOUR_OF_DAY), alarm.getTime().get(Calendar.MINUTE),
						                                                true);
						tp.setTitle(item.getTitle());

						tp.show();
					}
					catch (Exception e) {
						Log.e("Error", e.toString());
						e.printStackTrace();
					}

				}
			});

			repeatLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					try {
						final AlarmDaysAdapter adapter = (AlarmDaysAdapter)getAdapter();
						final PreferenceItem item = (PreferenceItem)adapter.getItem(3);

						AlertDialog.Builder builder = new AlertDialog.Builder(AlarmPreferencesActivity.this, R.style.AppDialogTheme);
						builder.setTitle(item.getTitle());

						// Copies item 3's options into the CharSequence array that
						// setMultiChoiceItems expects.
						CharSequence[] days = new CharSequence[item.getOptions().length];
						for (int i = 0; i < days.length; i++) {
							days[i] = item.getOptions()[i];
						}
						final boolean[] checks = new boolean[days.length];

						// Pre-checks each day the alarm repeats on. Indexing by Day.ordinal()
						// means the option order must follow the declaration order of Alarm.Day.
						for (Alarm.Day day : getAlarm().getDays()) {
							checks[day.ordinal()] = true;
						}

						builder.setMultiChoiceItems(days, checks, new DialogInterface.OnMultiChoiceClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which, boolean isChecked)
							{
								// The row index is turned back into a Day by its ordinal, the same
								// mapping used for the pre-checks.
								Alarm.Day day = Alarm.Day.values()[which];
								if (isChecked) {
									alarm.addDay(day);
								}
								else {
									// Keeps at least one day set: unchecking the last remaining
									// day is refused and its row is ticked again. Example: with
									// only Monday set, unchecking Monday leaves it both set and
									// checked.
									if (alarm.getDays().length > 1) alarm.removeDay(day);
									else ((AlertDialog)dialog).getListView().setItemChecked(which, true);
								}
							}
						});

						// Days change on the alarm as rows are clicked, so Ok only refreshes the
						// repeat text and there is no undo.
						builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								repeatText.setText(alarm.getRepeatText());
							}
						});
						// Cancelling keeps any day changes already made. It only refreshes the
						// adapter, which Ok does not do.
						builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog)
							{
								adapter.setAlarm(getAlarm());
								adapter.notifyDataSetChanged();
							}
						});
						builder.show();

					}

					catch (Exception e) {
						Log.e("Error", e.toString());
						e.printStackTrace();
					}

				}
			});

			ringtoneLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					try {
						final AlarmDaysAdapter adapter = (AlarmDaysAdapter)getAdapter();
						// Item 4 supplies the ringtone names, and the adapter's ringtone paths are
						// read by the same row index.
						final PreferenceItem item = (PreferenceItem)adapter.getItem(4);

						AlertDialog.Builder builder = new AlertDialog.Builder(AlarmPreferencesActivity.this, R.style.AppDialogTheme);
						builder.setTitle(item.getTitle());

						CharSequence[] ringtones = new CharSequence[item.getOptions().length];
						int selected = 0;
						for (int i = 0; i < ringtones.length; i++) {
							ringtones[i] = item.getOptions()[i];
							// Preselects the last option whose text contains the stored ringtone
							// name, or row 0 when none matches.
							if (item.getOptions()[i].toString().contains(prefs.getString("AlarmRingtone", "Silent"))) selected = i;
						}
						builder.setSingleChoiceItems(ringtones, selected, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// The path and the name are looked up with the same index, so
								// getRingtonePaths and the options must line up row for row.
								alarm.setRingtone(adapter.getRingtonePaths()[which]);
								// The name is committed as soon as a row is clicked, so it stays
								// stored even if the dialog is cancelled or the alarm is never
								// saved.
								prefsEditor.putString("AlarmRingtone", item.getOptions()[which]).commit();
								// With a null tone path, nothing is played.
								if (alarm.getAlarmTonePath() != null) {
									// se il player è gia stato inizializzato fermo e resetto la vecchia istanza, altrimenti ne
									// creo una nuova
									if (player == null) player = new MediaPlayer();
									else {
										try {
											if (player.isPlaying()) {
												player.stop();
											}
											player.reset();
										}
										catch (Exception e) {
											Log.e("Error", e.toString());
											e.printStackTrace();
										}
									}
									try {
										player.setVolume(1, 1);
										player.setDataSource(AlarmPreferencesActivity.this, Uri.parse(alarm.getAlarmTonePath()));
										player.setAudioStreamType(AudioManager.STREAM_ALARM);
										player.setLooping(false);

										// prepare runs synchronously here, so playback starts only
										// once the source is loaded.
										player.prepare();
										player.start();
										// Cancels the timer of an earlier preview so that it
										// cannot stop this new one early.
										if (ringtoneTimer != null) ringtoneTimer.cancel();
										// stops the preview after ten seconds
										ringtoneTimer = new CountDownTimer(10000, 500) {

											// The 500 ms ticks do nothing. Only onFinish, after
											// 10000 ms, acts.
											public void onTick(long millisUntilFinished) {}

											public void onFinish()
											{
												try {
													if (player.isPlaying()) {
														player.stop();
													}
												}
												catch (Exception e) {
													Log.e("Error", e.toString());
													e.printStackTrace();
												}

											}

										};

										ringtoneTimer.start();
									}
									catch (Exception e) {
										// If setup or playback fails, the preview is only stopped.
										// The ringtone and the stored name picked above remain
										// set.
										try {
											if (player.isPlaying()) {
												player.stop();
											}
										}
										catch (Exception e1) {
											Log.e("Error", e1.toString());
											e1.printStackTrace();
										}

									}

								}

							}
						});
						builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// Stops any preview. The player itself is released later, in
								// onPause.
								if (player != null) player.stop();
								adapter.setAlarm(getAlarm());
								adapter.notifyDataSetChanged();
								// Reads the name back from preferences, where the row click
								// already stored it.
								ringtoneText.setText(prefs.getString("AlarmRingtone", "Silent"));
							}
						});
						builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								if (player != null) player.stop();
							}
						});

						builder.show();

					}
					catch (Exception e) {
						Log.e("Error", e.toString());
						e.printStackTrace();
					}

				}
			});
			snoozeLayout.setOnClickListener(new View.OnClickListener() {
				// This value lives on the listener. Each opening starts it from the alarm's snooze, so
				// pressing OK without picking a row keeps the current value.
				int snoozeMinutes = 5;

				@Override
				public void onClick(View v)
				{
					final AlarmDaysAdapter adapter = (AlarmDaysAdapter)getAdapter();
					// Item 6 supplies the dialog title and the kind that is checked on OK.
					final PreferenceItem item = (PreferenceItem)adapter.getItem(6);
					snoozeMinutes = alarm.getSnooze();

					int currentSnoozTime;

					// Finds the row for the snooze value shown by its leading digits. Example:
					// "25" selects row 3, and anything unmatched, such as "20", falls back to row
					// 0.
					if (snoozeText.getText().toString().trim().startsWith("5")) currentSnoozTime = 0;
					else if (snoozeText.getText().toString().trim().startsWith("10")) currentSnoozTime = 1;
					else if (snoozeText.getText().toString().trim().startsWith("15")) currentSnoozTime = 2;
					else if (snoozeText.getText().toString().trim().startsWith("25")) currentSnoozTime = 3;
					else if (snoozeText.getText().toString().trim().startsWith("35")) currentSnoozTime = 4;
					else if (snoozeText.getText().toString().trim().startsWith("45")) currentSnoozTime = 5;
					else if (snoozeText.getText().toString().trim().startsWith("60")) currentSnoozTime = 6;
					else currentSnoozTime = 0;

					// The row order must match both the prefix checks above and the switch cases
					// below.
					CharSequence[] minutes = { "5 minutes", "10 minutes", "15 minutes", "25 minutes", "35 minutes", "45 minutes",
					                                "60 minutes" };

					AlertDialog.Builder builder = new AlertDialog.Builder(AlarmPreferencesActivity.this, R.style.AppDialogTheme);
					builder.setTitle(item.getTitle());
					builder.setSingleChoiceItems(minutes, currentSnoozTime, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// Set on every row click, even if the dialog is then cancelled.
							prefsEditor.putBoolean("isSetTimer", true).commit();

							// Example: clicking row 3 sets 25 minutes. The value reaches the alarm
							// only when OK is pressed.
							switch (which) {

								case 0:
									snoozeMinutes = 5;
									break;
								case 1:
									snoozeMinutes = 10;
									break;
								case 2:
									snoozeMinutes = 15;
									break;
								case 3:
									snoozeMinutes = 25;
									break;
								case 4:
									snoozeMinutes = 35;
									break;
								case 5:
									snoozeMinutes = 45;
									break;
								case 6:
									snoozeMinutes = 60;
									break;
							}

						}
					});

					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// The snooze is written only when item 6 is of kind ALARM_SNOOZ. The
							// adapter and the text are refreshed either way.
							if (item.getKind() == PreferenceItem.ItemKind.ALARM_SNOOZ) {
								alarm.setSnooze(snoozeMinutes);
							}
							adapter.setAlarm(getAlarm());
							adapter.notifyDataSetChanged();
							snoozeText.setText(alarm.getSnooze().toString());

						}
					});

					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
						}
					});

					// Creating and Building the Dialog
					builder.create();
					builder.show();
				}
			});

			// Opens the same confirmation as the menu's delete item.
			deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					confirmDelete();
				}
			});

		}
		catch (NullPointerException e) {
			Log.e("Error", e.toString());
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		boolean result = super.onCreateOptionsMenu(menu);
		MenuItem newItem = menu.findItem(R.id.menu_item_new);
		// Hides the menu_item_new entry from the menu prepared by super, which this screen does
		// not use.
		newItem.setVisible(false);
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		AlarmStorage.load(this); // ricarico per vedere le eventuali modifiche
		List<Alarm> alarmList = AlarmStorage.getAlarms();

		switch (item.getItemId()) {
			// Saves the same way as the back-press dialog. If storage throws, the activity stays
			// open.
			case R.id.menu_item_save:
				try {
					AlarmStorage.load(getApplicationContext());
					if (getAlarm().getId() < 1) {
						AlarmStorage.create(getAlarm());
					}
					else {
						AlarmStorage.update(getAlarm());
					}

					scheduleAlarms();

					Toast.makeText(this, getAlarm().getTimeUntilAlarmMessage(), Toast.LENGTH_LONG).show();
					finish();
				}
				catch (Exception e) {
					Log.e("Error", e.toString());
					e.printStackTrace();
				}

				break;

			case R.id.menu_item_delete:
				// Only shows the dialog. The deletion itself runs later, when Ok is pressed.
				confirmDelete();
				if (alarmList.size() > 0) {
				}
				break;
		}
		// Every item is still passed to super, including after finish has been called.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		try {
			// The field keeps the released instance until onResume sets it to null.
			if (player != null) player.release(); // rilascio risorse
			// While the adapter is null, the row handlers cannot run, so they depend on onResume
			// building it again.
			setAdapter(null);
		}
		catch (Exception e) {
			Log.e("Error", e.toString());
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume()
	{
		super.onResume();

		try {
			// Drops the released player so that the ringtone chooser creates a fresh one.
			player = null;
			// Same choice as in onCreate. Without an "adapter" extra, the adapter is built from
			// the current alarm, so edits made so far show up.
			if ((extras != null) && (extras.containsKey("adapter"))) {
				setAdapter((AlarmDaysAdapter)extras.getSerializable("adapter"));
			}
			else {
				setAdapter(new AlarmDaysAdapter(this, getAlarm()));
			}
		}
		catch (Exception e) {
			Log.e("Error", e.toString());
			e.printStackTrace();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		try {
			// onCreate reads the "alarm" back, and onResume builds the adapter again from it. Both
			// objects must be Serializable.
			outState.putSerializable("alarm", getAlarm());
			// Stored next to the alarm, and cast back to AlarmDaysAdapter when read.
			outState.putSerializable("adapter", (AlarmDaysAdapter)getAdapter());
		}
		catch (Exception e) {
			Log.e("Error", e.toString());
			e.printStackTrace();
		}

	}

}
