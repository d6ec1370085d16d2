/*
 * Adapts a list of alarms to rows of the alarm list view, filling each row's on/off switch, time
 * text and repeat-days text. Clicks on a switch go to the owning activity, which is the shared
 * listener for every row.
 */
package co.caldalor.NightClock.Alarm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Switch;
import android.widget.TextView;

import co.caldalor.NightClock.R;

import java.util.ArrayList;
import java.util.List;

public class AlarmListAdapter extends BaseAdapter {

    public static final String[] alarmKeys =
            {"alarm_active", "alarm_time", "alarm_days"};
    private AlarmActivity activity;
    private List<Alarm> items = new ArrayList<Alarm>();

    public AlarmListAdapter(AlarmActivity c) {
        activity = c;
    }

    /**
     * Keeps the given list itself, not a copy. Later changes to that list show up in getCount and
     * getView.
     */
    public void setItems(List<Alarm> items) {
        this.items = items;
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
        // The row position doubles as the id, so ids are stable only while the list order is
        // unchanged.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = view;
        Alarm a = (Alarm) getItem(i);

        // A recycled row is reused as is, so every field below must be set on each call; otherwise
        // a reused row would keep another alarm's values.
        if (v == null) {
            v = LayoutInflater.from(activity).inflate(R.layout.alarm_list_element, null);
        }

        Switch s = (Switch) v.findViewById(R.id.checkBox_alarm_active);
        s.setChecked(a.isActive());
        // The position tag lets the activity's single click handler tell which alarm's switch was
        // tapped.
        s.setTag(i);

        s.setOnClickListener(activity);

        TextView tvalarm_time = (TextView) v.findViewById(R.id.textView_alarm_time);
        tvalarm_time.setText(a.getTimeText());

        TextView tvalarm_days = (TextView) v.findViewById(R.id.textView_alarm_days);
        tvalarm_days.setText(a.getRepeatText());

        return v;
    }
}
