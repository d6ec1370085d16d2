/*
 * Tests the alarm list screen. Two stored alarms must show as rows with time and day text.
 * Toggling a row's switch must make the alarm active, schedule it with AlarmManager and show a
 * countdown toast. A long press confirmed with OK must delete one alarm. The package-level helpers
 * stored and text are shared with the other alarm tests.
 */
package co.caldalor.NightClock.Alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import co.caldalor.NightClock.R;
import co.caldalor.NightClock.database.AlarmStorage;

import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {

    @After
    public void tearDown() {
        AlarmStorage.close();
    }

    /**
     * Builds an alarm at hour:minute today that has exactly the given days, because every day is
     * removed before the given ones are added; an empty days argument leaves no repeat days. It
     * then loads storage against the application and inserts the alarm. The same object is
     * returned, so callers can change it and call update.
     */
    static Alarm stored(int hour, int minute, boolean active, Alarm.Day... days) {
        Alarm a = new Alarm();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        a.setAlarmTime(c);
        a.setAlarmActive(active);
        for (Alarm.Day d : Alarm.Day.values()) a.removeDay(d);
        for (Alarm.Day d : days) a.addDay(d);
        AlarmStorage.load(RuntimeEnvironment.getApplication());
        AlarmStorage.create(a);
        return a;
    }

    /**
     * Reads the text of the TextView with this id under a row or window root; the cast fails if
     * the view is not a TextView.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsSwitchesAndDeletesAlarms() {
        stored(7, 30, false, Alarm.Day.MONDAY, Alarm.Day.FRIDAY);
        stored(21, 5, false, Alarm.Day.values());
        AlarmActivity activity = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        // populateItems lays out the adapter's rows so getChildAt reaches them; the 07:30 alarm
        // stored first is expected as row 0.
        shadowOf(list).populateItems();
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        assertEquals("07:30", text(first, R.id.textView_alarm_time));
        assertEquals("Mon, Fri", text(first, R.id.textView_alarm_days));
        assertEquals("21:05", text(list.getChildAt(1), R.id.textView_alarm_time));
        // All seven days print Sunday first, comma-separated.
        assertEquals("Sun, Mon, Tue, Wed, Thu, Fri, Sat", text(list.getChildAt(1), R.id.textView_alarm_days));
        // With rows present, the empty view must be INVISIBLE.
        assertEquals(View.INVISIBLE, activity.findViewById(android.R.id.empty).getVisibility());

        Switch active = first.findViewById(R.id.checkBox_alarm_active);
        assertFalse(active.isChecked());
        AlarmManager manager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Idling first flushes any work posted at startup; with both alarms inactive nothing may
        // be scheduled.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(manager).peekNextScheduledAlarm());
        active.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Alarm> alarms = AlarmStorage.getAlarms();
        assertTrue(alarms.get(0).isActive());
        // The toast counts days, hours and minutes to the next ring; the pattern allows one digit
        // of days and any number of hours and minutes.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("Alarm set for \\d days, \\d+ hours and \\d+ minutes from now"));
        // The scheduled trigger must equal the activated alarm's next ring time.
        assertEquals(alarms.get(0).getNextTime().getTimeInMillis(), shadowOf(manager).peekNextScheduledAlarm().getTriggerAtMs());

        // The long-press listener is called directly; OK confirms the deletion, leaving one alarm
        // in storage and one row in the adapter.
        list.getOnItemLongClickListener().onItemLongClick(list, first, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AlarmStorage.getAlarms().size());
        assertEquals(1, list.getAdapter().getCount());
    }
}
