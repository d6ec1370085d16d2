/*
 * Turns an Alarm into display rows for a ListView. The constructor loads the device's alarm
 * ringtones into two parallel arrays, then setAlarm fills the rows, and it can be called again to
 * show another alarm. Rows hold text snapshots, so later changes to the Alarm don't show until
 * setAlarm runs again.
 */
package co.caldalor.NightClock.Preferences;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import co.caldalor.NightClock.Alarm.Alarm;
import co.caldalor.NightClock.Preferences.PreferenceItem.ItemKind;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The editor's items: 0 active, 1 name, 2 time, 3 days, 4 ringtone, 5 vibrate, 6 snooze. */
public class AlarmDaysAdapter extends BaseAdapter implements Serializable {

    /**
     * transient: left out when the adapter is serialized, unlike the rows and ringtone arrays.
     */
    private transient Context context;
    private final List<PreferenceItem> items = new ArrayList<PreferenceItem>();
    private final String[] toneTitles;
    private final String[] tonePaths;

    public AlarmDaysAdapter(Context context, Alarm alarm) {
        this.context = context;
        RingtoneManager manager = new RingtoneManager(context);
        manager.setType(RingtoneManager.TYPE_ALARM);
        Cursor c = manager.getCursor();
        // One extra slot: index 0 is "Silent" with an empty path, and cursor row i lands at i+1,
        // so a title and its path share an index.
        toneTitles = new String[c.getCount() + 1];
        tonePaths = new String[toneTitles.length];
        toneTitles[0] = "Silent";
        tonePaths[0] = "";
        while (c.moveToNext()) {
            toneTitles[c.getPosition() + 1] = c.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            tonePaths[c.getPosition() + 1] = manager.getRingtoneUri(c.getPosition()).toString();
        }
        c.close();
        setAlarm(alarm);
    }

    public void setAlarm(Alarm alarm) {
        // Day names indexed by ordinal, Sunday first, in the default locale.
        String[] days = new String[7];
        for (Alarm.Day d : getDayValues()) days[d.ordinal()] = d.toString();
        // Cleared first so a repeated call replaces the rows instead of appending.
        items.clear();
        items.add(new PreferenceItem("Active", "" + alarm.isActive(), ItemKind.ALARM_ACTIVE, null));
        items.add(new PreferenceItem("Label", alarm.getAlarmName(), ItemKind.ALARM_NAME, null));
        items.add(new PreferenceItem("Time", alarm.getTimeText(), ItemKind.ALARM_TIME, null));
        items.add(new PreferenceItem("Repeat", alarm.getRepeatText(), ItemKind.ALARM_DAYS, days));
        // The value is the stored path while the options are titles; the path for option k is
        // getRingtonePaths()[k].
        items.add(new PreferenceItem("Ringtone", alarm.getAlarmTonePath(), ItemKind.ALARM_TONE, toneTitles));
        items.add(new PreferenceItem("Vibrate", "" + alarm.isVibrate(), ItemKind.ALARM_VIBRATE, null));
        items.add(new PreferenceItem("Snooze", alarm.getSnooze() + " minutes", ItemKind.ALARM_SNOOZ, null));
    }

    public Alarm.Day[] getDayValues() {
        return Alarm.Day.values();
    }

    public String[] getRingtonePaths() {
        return tonePaths;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // Recycled views are taken to be the TextViews made here; each row reads "Title: value",
        // such as "Time: 07:30".
        TextView t = view == null ? new TextView(context) : (TextView) view;
        t.setText(items.get(i).getTitle() + ": " + items.get(i).getValue());
        return t;
    }
}
