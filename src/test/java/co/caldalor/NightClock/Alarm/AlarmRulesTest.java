/*
 * Checks how getNextTime picks the next ring from the time of day and the chosen days. It also
 * checks that the repeat dialog will not clear the only selected day. Finally it checks that the
 * scheduling receiver sets an RTC_WAKEUP alarm for the soonest active alarm, carrying that alarm
 * as an extra, or schedules nothing once none is active. Expected instants come from from and
 * daysAfter on the same calendars the alarms are stored from.
 */
package co.caldalor.NightClock.Alarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import co.caldalor.NightClock.Preferences.AlarmPreferencesActivity;
import co.caldalor.NightClock.R;
import co.caldalor.NightClock.Service.AlarmServiceBroadcastReciever;
import co.caldalor.NightClock.database.AlarmStorage;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AlarmRulesTest {

    @After
    public void tearDown() {
        AlarmStorage.close();
    }

    /** Now moved by the given hours, on the minute. */
    private static Calendar from(int hours) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR_OF_DAY, hours);
        // Zeroing seconds and milliseconds lets the result compare exactly with getNextTime
        // values.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * Returns the weekday that falls later days after c's. DAY_OF_WEEK runs from 1 for Sunday to
     * 7, and % 7 wraps: Friday (6) plus 3 gives (5 + 3) % 7 = index 1.
     */
    private static Alarm.Day day(Calendar c, int later) {
        return Alarm.Day.values()[(c.get(Calendar.DAY_OF_WEEK) - 1 + later) % 7];
    }

    private static Alarm store(Calendar at, boolean active, Alarm.Day... days) {
        return AlarmListTest.stored(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), active, days);
    }

    /**
     * Works on a clone so c is unchanged; adding to DAY_OF_MONTH rolls over month ends.
     */
    private static long daysAfter(Calendar c, int days) {
        Calendar d = (Calendar) c.clone();
        d.add(Calendar.DAY_OF_MONTH, days);
        return d.getTimeInMillis();
    }

    @Test
    public void nextRingFollowsTimeAndDaysAndOneDayStays() {
        Calendar ahead = from(2), past = from(-2);
        // A time still ahead rings today if today is selected, and otherwise on the next selected
        // day, 1 or 6 days on.
        assertEquals(daysAfter(ahead, 0), store(ahead, true, day(ahead, 0)).getNextTime().getTimeInMillis());
        assertEquals(daysAfter(ahead, 1), store(ahead, true, day(ahead, 1)).getNextTime().getTimeInMillis());
        assertEquals(daysAfter(ahead, 6), store(ahead, true, day(ahead, 6)).getNextTime().getTimeInMillis());
        // Every day is selected but the time has passed today, so the next ring is tomorrow.
        assertEquals(daysAfter(past, 1), store(past, true, Alarm.Day.values()).getNextTime().getTimeInMillis());
        // With no days selected, the alarm still rings at the next occurrence of its time.
        assertEquals(daysAfter(ahead, 0), store(ahead, true).getNextTime().getTimeInMillis());

        // Monday is the only day, so clicking it in the repeat dialog must leave it selected both
        // in the alarm and in the list's check state.
        Alarm monday = store(ahead, true, Alarm.Day.MONDAY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmPreferencesActivity.class).putExtra("alarm", monday);
        AlarmPreferencesActivity editor = Robolectric.buildActivity(AlarmPreferencesActivity.class, intent).setup().get();
        editor.findViewById(R.id.linearRepeat).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog.getListView()).populateItems();
        shadowOf(dialog).clickOnItem(Alarm.Day.MONDAY.ordinal());
        assertArrayEquals(new Alarm.Day[]{Alarm.Day.MONDAY}, editor.getAlarm().getDays());
        assertTrue(dialog.getListView().isItemChecked(Alarm.Day.MONDAY.ordinal()));
    }

    @Test
    public void scheduleTakesSoonestActiveAlarmOrCancels() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager manager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Calendar soon = from(1), later = from(3);
        // Three alarms: an inactive one an hour out, an active one an hour out but selected only
        // for tomorrow, and an active one three hours out today; only the last may be scheduled.
        Alarm inactive = store(soon, false, Alarm.Day.values());
        Alarm notToday = store(soon, true, day(soon, 1));
        Alarm next = store(later, true, day(later, 0));
        // An empty intent is enough for the receiver to run scheduling.
        new AlarmServiceBroadcastReciever().onReceive(app, new Intent());
        ShadowAlarmManager.ScheduledAlarm scheduled = manager.peekNextScheduledAlarm();
        assertEquals(later.getTimeInMillis(), scheduled.getTriggerAtMs());
        assertEquals(AlarmManager.RTC_WAKEUP, scheduled.type);
        // The PendingIntent carries the chosen alarm as the serializable "alarm" extra, compared
        // here by id.
        Alarm carried = (Alarm) shadowOf(scheduled.operation).getSavedIntent().getSerializableExtra("alarm");
        assertEquals(next.getId(), carried.getId());

        // With every alarm inactive, the receiver must leave nothing scheduled.
        for (Alarm a : new Alarm[]{notToday, next}) {
            a.setAlarmActive(false);
            AlarmStorage.update(a);
        }
        new AlarmServiceBroadcastReciever().onReceive(app, new Intent());
        assertEquals(0, manager.getScheduledAlarms().size());
    }
}
