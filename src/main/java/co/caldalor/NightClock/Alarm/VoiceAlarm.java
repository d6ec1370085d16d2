/*
 * Handles a set-alarm request, such as one from a voice command, using the same day-selection
 * steps as the set-alarm path of the alarm list screen. When the request carries an hour, the
 * alarm is built from the extras, placed on today or the next day depending on whether that time
 * has already passed, stored, and scheduled by a broadcast to AlarmServiceBroadcastReciever. A
 * toast then shows the time left and the activity finishes. An App Indexing action is registered
 * for any set-alarm request. The voice layout is set on every launch, including after finish().
 */
package co.caldalor.NightClock.Alarm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.util.Log;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.Toast;

import co.caldalor.NightClock.Preferences.AlarmDaysAdapter;
import co.caldalor.NightClock.R;
import co.caldalor.NightClock.Service.AlarmServiceBroadcastReciever;
import co.caldalor.NightClock.database.AlarmStorage;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class VoiceAlarm  extends BaseActivity implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener
{
    /**
     * Deep-link URI used for both the indexed Thing and its Action.
     */
    private static final Uri appUri = Uri.parse("android-app://co.caldalor.NightClock/activity_voice_alarm");
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    private GoogleApiClient apiClient;

    private ListAdapter listAdapter;

    private Alarm alarm;
    private Calendar calendar;
    /**
     * Indexed by Alarm.Day ordinal. Set only in the branch that keeps the alarm on today.
     */
    private boolean[] activeDays = new boolean[7];

    @Override
    public void onConnected(Bundle bundle) {

    }

    public void setListAdapter(ListAdapter listAdapter) {
        this.listAdapter = listAdapter;
    }
    public void setAlarm(Alarm alarm) {
        this.alarm = alarm;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("hjjh","onConnectionFailed:"+connectionResult.getErrorCode()+","+connectionResult.getErrorMessage());
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    public ListAdapter getListAdapter() {
        return listAdapter;
    }
    public Alarm getAlarm() {
        return alarm;
    }


    /**
     * Clicks on this screen do nothing.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {




        super.onCreate(savedInstanceState);
        preferences = getSharedPreferences("PREFS_NAME", MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        Intent intent = getIntent();
        if(AlarmClock.ACTION_SET_ALARM.equals(intent.getAction()))
        {
            setAlarm(new Alarm());
            // The days adapter is built around the new alarm only so that getDayValues() can be
            // read below.
            setListAdapter(new AlarmDaysAdapter(this, getAlarm()));


            if (intent.hasExtra(AlarmClock.EXTRA_HOUR))
            {
                Bundle bu = intent.getExtras();
                if (bu!=null)
                {
                    alarm.setAlarmActive(true);
                    alarm.setVibrate(true);
                    alarm.setAlarmName("Alarm Clock");
                    AlarmDaysAdapter clockListAdapter=((AlarmDaysAdapter)getListAdapter());

                    calendar = Calendar.getInstance();

                    String calendarDay = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
                    int calendarDayInt = calendar.get(Calendar.DAY_OF_WEEK);

                    Calendar calendarForTime = Calendar.getInstance();
                    // To Get Current Time and Date
                    SimpleDateFormat sdfForTime = new SimpleDateFormat("HH:mm");
                    String timeForAlarm = sdfForTime.format(calendarForTime.getTime());
                    // The "HH:mm" pattern always gives two-digit fields. For example, "23:45"
                    // gives hour "23" and minute "45".
                    String currentHour = timeForAlarm.substring(0,2);
                    String currentMin = timeForAlarm.substring(3,5);

                    alarm.removeDay(clockListAdapter.getDayValues()[2]);

                    // Only the hour and minutes extras are used. A non-numeric value makes
                    // parseInt throw, and nothing here catches it.
                    for (String key : bu.keySet())
                    {
                        Object value = bu.get(key);
                        switch (key)
                        {
                            case AlarmClock.EXTRA_HOUR:
                                calendar.set(Calendar.HOUR_OF_DAY,Integer.parseInt(value.toString()));
                                preferencesEditor.putInt("setHour",Integer.parseInt(value.toString()));
                                break;
                            case AlarmClock.EXTRA_MINUTES:
                                calendar.set(Calendar.MINUTE,Integer.parseInt(value.toString()));
                                preferencesEditor.putInt("setMinutes",Integer.parseInt(value.toString()));
                                break;
                        }
                    }

                    // The comparisons below read the hour and minutes back from preferences. A
                    // request without minutes is therefore compared with the previously stored
                    // minutes, or 0, while the calendar keeps the current minute.
                    preferencesEditor.commit();

                    calendar.set(Calendar.SECOND, 0);

                    // Getting the Current Hour Value

                    if (Integer.parseInt(currentHour)>preferences.getInt("setHour",0))
                    {
                        // The requested hour has passed today, so the next day index is added and
                        // today's is removed. DAY_OF_WEEK runs from 1 to 7, and 7 wraps to index
                        // 0. For example, at 22:00 a request for 6:00 lands here.
                        Alarm.Day firstDay = Alarm.Day.values()[calendarDayInt>6?0:calendarDayInt];
                        alarm.addDay(firstDay);
                        if(calendarDayInt>0) {
                            Alarm.Day lastDay = Alarm.Day.values()[calendarDayInt - 1];
                            alarm.removeDay(lastDay);
                        }
                        else{
                            Alarm.Day lastDay = Alarm.Day.values()[6];
                            alarm.removeDay(lastDay);
                        }
                    }
                    else if (Integer.parseInt(currentHour) == preferences.getInt("setHour",0) && preferences.getInt("setMinutes",0)<Integer.parseInt(currentMin))
                    {



                        // The same hour with an earlier minute has also passed today. For example,
                        // at 6:40 a request for 6:15 lands here, but a request for 6:40 does not.
                        Alarm.Day firstDay = Alarm.Day.values()[calendarDayInt>6?0:calendarDayInt];
                        alarm.addDay(firstDay);
                        if(calendarDayInt>0) {
                            Alarm.Day lastDay = Alarm.Day.values()[calendarDayInt - 1];
                            alarm.removeDay(lastDay);
                        }
                        else{
                            Alarm.Day lastDay = Alarm.Day.values()[6];
                            alarm.removeDay(lastDay);
                        }
                    }
                    else
                    {


                        // The time is still ahead today. Only the days whose names contain today's
                        // localized name are kept, and the other days are removed.
                        for (Alarm.Day day : getAlarm().getDays()) {
                            if (day.toString().contains(calendarDay)) {
                                Alarm.Day lastDay = Alarm.Day.values()[day.ordinal()];
                                activeDays[day.ordinal()] = true;
                                alarm.addDay(lastDay);
                            }
                            else {
                                activeDays[day.ordinal()] = false;
                                Alarm.Day lastDay = Alarm.Day.values()[day.ordinal()];
                                alarm.removeDay(lastDay);
                            }
                        }
                    }
                    alarm.setAlarmTime(calendar);

                    AlarmStorage.load(getApplicationContext());
                    // An id below 1 means the alarm has not been stored, so it is created rather
                    // than updated.
                    if(getAlarm().getId()<1){
                        AlarmStorage.create(getAlarm());
                    }else{
                        AlarmStorage.update(getAlarm());
                    }

                    // Scheduling is requested with an explicit broadcast to the receiver class,
                    // where the list screen calls scheduleAlarms() instead.
                    Intent scheduleIntent = new Intent(this,AlarmServiceBroadcastReciever.class);
                    this.sendBroadcast(scheduleIntent, null);

                    Toast.makeText(this,getAlarm().getTimeUntilAlarmMessage(),Toast.LENGTH_LONG).show();
                    // The activity closes after this call returns, so the indexing setup and
                    // setContentView below still run.
                    finish();


                }
            }
            apiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();


            // App Indexing action for setting an alarm
            Thing appIndexable = new Thing.Builder()
                    .setName("Set an alarm")
                    .setDescription("Set alarm from AlarmActivity")
                    .setUrl(appUri)
                    .build();
            Action action = new Action.Builder("http://schema.org/AddAction")
                    .setObject(appIndexable)
                    .setUrl(appUri)
                    .setActionStatus("http://schema.org/CompletedActionStatus")
                    .build();
            // start() is called right after connect(), without waiting for onConnected.
            apiClient.connect();

            AppIndex.AppIndexApi.start(apiClient,action);
        }


        // Reached on every launch, whether or not a set-alarm request was handled.
        setContentView(R.layout.activity_voice_alarm);



    }


}
