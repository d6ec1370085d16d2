/*
 * Shows the saved alarms or, for a set-alarm request, creates one alarm from the request's extras.
 * A request with an hour builds an Alarm from the hour and minutes, picks today or the next day by
 * comparing the time with the current time, stores the alarm, schedules it, shows the time left in
 * a toast, finishes and registers an App Indexing action. This path never sets a layout. Any other
 * launch shows the list: a tap opens the preferences screen, a long press deletes after
 * confirmation, and each row's switch turns its alarm on or off. Storage is closed in onPause and
 * loaded again before each use.
 */
package co.caldalor.NightClock.Alarm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.Toast;

import co.caldalor.NightClock.Preferences.AlarmDaysAdapter;
import co.caldalor.NightClock.Preferences.AlarmPreferencesActivity;
import co.caldalor.NightClock.R;
import co.caldalor.NightClock.database.AlarmStorage;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AlarmActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener
{
    /**
     * Deep-link URI given to both the indexed Thing and the Action in the set-alarm path.
     */
    private static final Uri appUri = Uri.parse("android-app://co.caldalor.NightClock/alarm_activity");
    ListView alarmList;
    AlarmListAdapter adapter;
    /**
     * The "setHour" and "setMinutes" values written here are read back to choose the alarm day, so
     * they outlive a single request.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    private GoogleApiClient apiClient;

    /**
     * Holds an AlarmDaysAdapter only in the set-alarm path, where getDayValues() is read from it.
     * It is not the adapter of the list view.
     */
    private ListAdapter listAdapter;


    private Alarm alarm;
    private Calendar calendar;
    /**
     * Indexed by Alarm.Day ordinal. Written only by the same-day branch of onCreate.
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
        // Connection failures are only logged. The indexing call still runs either way.
        Log.d("hjjh","onConnectionFailed:"+connectionResult.getErrorCode()+","+connectionResult.getErrorMessage());
    }

    @Override
    public void onConnectionSuspended(int i) {

    }


    /**
     * Loads storage again before reading, because onPause closes it. The items are swapped in on
     * the calling thread, but the list is redrawn on the UI thread. The empty view is hidden when
     * at least one alarm exists.
     */
    public void refreshAlarms(){
        AlarmStorage.load(this);
        final List<Alarm> alarms = AlarmStorage.getAlarms();
        adapter.setItems(alarms);
        runOnUiThread(
                new Runnable()
                {
                    @Override
                    public void run() {

                        adapter.notifyDataSetChanged();
                        if(alarms.size()>0){
                            findViewById(android.R.id.empty).setVisibility(View.INVISIBLE);
                        }else{
                            findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
                        }
                    }
                }
        );
    }

    public ListAdapter getListAdapter() {
        return listAdapter;
    }
    public Alarm getAlarm() {
        return alarm;
    }


    /**
     * Handles the row switches. The switch's tag holds its row position, which is used to fetch
     * the alarm from the list adapter.
     */
    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.checkBox_alarm_active){
            Switch chk=(Switch)view;
            Alarm selected=(Alarm) adapter.getItem((int)chk.getTag());
            // The new state is saved before scheduleAlarms() so that scheduling sees it. The toast
            // with the time left is shown only when the alarm is turned on.
            selected.setAlarmActive(chk.isChecked());
            AlarmStorage.update(selected);
            scheduleAlarms();
            if(chk.isChecked()){
                Toast.makeText(this,selected.getTimeUntilAlarmMessage(),Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{

            // The editor is created once and reused for both extras, then committed together.
            preferences = getSharedPreferences("PREFS_NAME", MODE_PRIVATE);
            preferencesEditor = preferences.edit();

            Intent intent = getIntent();
            if(AlarmClock.ACTION_SET_ALARM.equals(intent.getAction()))
            {
            /*
            This is to handle instances where alarm is set using text "Ok google, set an alarm at 5:30"
             */
                setAlarm(new Alarm());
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

                        // The localized long day name, such as "Monday", is matched later against
                        // Alarm.Day names in the branch that keeps the alarm on today.
                        String calendarDay = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
                        int calendarDayInt = calendar.get(Calendar.DAY_OF_WEEK);

                        Calendar calendarForTime = Calendar.getInstance();
                        // To Get Current Time and Date
                        SimpleDateFormat sdfForTime = new SimpleDateFormat("HH:mm");
                        String timeForAlarm = sdfForTime.format(calendarForTime.getTime());
                        // "HH:mm" always gives two-digit fields, so the fixed substrings hold. For
                        // example, "07:05" gives hour "07" and minute "05".
                        String currentHour = timeForAlarm.substring(0,2);
                        String currentMin = timeForAlarm.substring(3,5);

                        alarm.removeDay(clockListAdapter.getDayValues()[2]);

                        // Keys other than the hour and minutes are ignored. A non-numeric value
                        // makes parseInt throw NumberFormatException, which the
                        // NullPointerException catch below does not handle.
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

                        // commit() writes synchronously, so the getInt calls below see the new
                        // values. If the request has no minutes, the stored minutes from an
                        // earlier request, or the default 0, are compared, while the calendar
                        // keeps the current minute.
                        preferencesEditor.commit();

                        // Seconds are zeroed so the alarm fires at the start of the requested
                        // minute.
                        calendar.set(Calendar.SECOND, 0);

                        // Getting the Current Hour Value

                        if (Integer.parseInt(currentHour)>preferences.getInt("setHour",0))
                        {
                            // The requested hour is already past today, so the day is moved on.
                            // DAY_OF_WEEK runs from 1 to 7, and the value 7 wraps to index 0. For
                            // example, at 14:20 a request for 5:30 takes this branch, because 14
                            // is greater than 5.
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



                            // The same hour is requested with an earlier minute, which is also
                            // already past today. For example, at 14:20 a request for 14:10 takes
                            // this branch. A request for 14:20 exactly does not take it, because
                            // equal minutes count as still today.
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


                            // The time is still ahead today. Each day of the alarm is kept only if
                            // its name contains today's localized name; every other day is removed
                            // and cleared in activeDays.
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
                        // An id below 1 is treated as not yet stored, so the alarm is created.
                        // Otherwise the stored alarm is updated.
                        if(getAlarm().getId()<1){
                            AlarmStorage.create(getAlarm());
                        }else{
                            AlarmStorage.update(getAlarm());
                        }


                        scheduleAlarms();

                        Toast.makeText(this,getAlarm().getTimeUntilAlarmMessage(),Toast.LENGTH_LONG).show();
                        // finish() only marks the activity to close. The App Indexing setup below
                        // still runs in this call.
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
                // The index action is started right after connect(), without waiting for
                // onConnected.
                apiClient.connect();

                AppIndex.AppIndexApi.start(apiClient,action);
            }
            else {

                setContentView(R.layout.alarm_activity);

                alarmList = (ListView) findViewById(android.R.id.list);
                alarmList.setLongClickable(true);
                // Returning true consumes the long press, so the item-click handler does not also
                // open the preferences screen.
                alarmList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, long id) {

                        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                        final Alarm selected = (Alarm) adapter.getItem(position);

                        AlertDialog.Builder builder = new AlertDialog.Builder(AlarmActivity.this, R.style.AppDialogTheme);
                        builder.setTitle("Delete");
                        builder.setMessage("Delete this alarm?");

                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Storage may have been closed by onPause while the dialog was
                                // open, so it is loaded before the delete. The alarms are
                                // rescheduled before the list is redrawn.
                                AlarmStorage.load(AlarmActivity.this);
                                AlarmStorage.delete(selected);
                                scheduleAlarms();
                                refreshAlarms();

                            }
                        });

                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        });

                        builder.show();

                        return true;
                    }
                });

                // Runs on each launch of the list, before the adapter exists.
                scheduleAlarms();
                adapter = new AlarmListAdapter(this);
                alarmList.setAdapter(adapter);
                alarmList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                        Alarm selected = (Alarm) adapter.getItem(position);
                        Intent intent = new Intent(AlarmActivity.this, AlarmPreferencesActivity.class);
                        // The tapped alarm is passed to the preferences screen under the key
                        // "alarm". onResume then reloads the list when the user returns.
                        intent.putExtra("alarm", selected);
                        startActivity(intent);
                    }
                });
            }


        }
        catch(NullPointerException e){
            Log.e("Error",e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

            boolean result = super.onCreateOptionsMenu(menu);
            // The save and delete items of the shared menu are hidden on the list screen.
            menu.findItem(R.id.menu_item_save).setVisible(false);
            menu.findItem(R.id.menu_item_delete).setVisible(false);
            return result;
    }

    @Override
    protected void onPause() {

        // Storage is closed on every pause, so each path that uses it calls load() first.
        AlarmStorage.close();
        super.onPause();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on resume picks up changes saved while another screen was in front. A set-alarm
        // request without an hour shows no list, so there is nothing to reload.
        if (adapter != null) refreshAlarms();
    }


}
