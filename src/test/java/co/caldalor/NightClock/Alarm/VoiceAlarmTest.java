/*
 * Checks the ACTION_SET_ALARM path. An intent with an hour and minutes, sent to either VoiceAlarm
 * or AlarmActivity, must store an active alarm at that time, schedule it and finish. Without an
 * hour, AlarmActivity must stay open and store nothing.
 */
package co.caldalor.NightClock.Alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.AlarmClock;

import co.caldalor.NightClock.database.AlarmStorage;

import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoiceAlarmTest {

    @After
    public void tearDown() {
        AlarmStorage.close();
    }

    @Test
    public void setAlarmIntentStoresAndSchedulesAnAlarm() {
        AlarmManager manager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        int stored = 0;
        // each screen asks for an earlier time than the last, so the schedule shows its own alarm
        for (Class<? extends Activity> screen : List.of(VoiceAlarm.class, AlarmActivity.class)) {
            // The first pass asks for 3 hours ahead and the second for 2, so each new alarm is the
            // soonest one.
            Calendar at = Calendar.getInstance();
            at.add(Calendar.HOUR_OF_DAY, 3 - stored);
            at.set(Calendar.SECOND, 0);
            at.set(Calendar.MILLISECOND, 0);
            Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM)
                    .putExtra(AlarmClock.EXTRA_HOUR, at.get(Calendar.HOUR_OF_DAY))
                    .putExtra(AlarmClock.EXTRA_MINUTES, at.get(Calendar.MINUTE));
            // finish() in onCreate skips the rest of the lifecycle, as on a device
            Activity activity = Robolectric.buildActivity(screen, intent).create().get();
            // Idling runs posted scheduling work before the assertions.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
            List<Alarm> alarms = AlarmStorage.getAlarms();
            // stored counts the alarms so far; the newest is expected last in storage order.
            assertEquals(++stored, alarms.size());
            Alarm alarm = alarms.get(stored - 1);
            assertTrue(alarm.isActive());
            // Time text is zero-padded hour and minute, so 7:05 reads "07:05".
            assertEquals(String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)), alarm.getTimeText());
            assertEquals(at.getTimeInMillis(), shadowOf(manager).peekNextScheduledAlarm().getTriggerAtMs());
        }
    }

    @Test
    public void setAlarmIntentWithoutHourKeepsTheScreenOpen() {
        // Full setup is run here because this activity is expected not to finish.
        Activity activity = Robolectric.buildActivity(AlarmActivity.class, new Intent(AlarmClock.ACTION_SET_ALARM)).setup().get();
        assertFalse(activity.isFinishing());
        // Storage is loaded against the activity before it is read, so the count comes from
        // AlarmStorage.
        AlarmStorage.load(activity);
        assertEquals(0, AlarmStorage.getAlarms().size());
    }
}
