/*
 * Follows one stored alarm through scheduling, ringing, snoozing and closing. The list screen
 * schedules the alarm, and its saved broadcast intent is fed to the alert receiver by hand. The
 * receiver starts the alert screen, which shows the name, plays the tone through MediaPlayer and
 * vibrates. Snooze schedules a repeating alarm that opens the alert screen ten minutes later.
 * Close stops sound and vibration and must leave no scheduled alarm that opens an activity. The
 * PostedCallState shadow delays the telephony listener registration onto the main looper.
 */
package co.caldalor.NightClock.Alarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import co.caldalor.NightClock.AlertAlarm.AlarmAlertActivity;
import co.caldalor.NightClock.AlertAlarm.AlarmAlertBroadcastReciever;
import co.caldalor.NightClock.R;
import co.caldalor.NightClock.database.AlarmStorage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AlarmRingTest.PostedCallState.class)
public class AlarmRingTest {

    /** A device reports the current call state to a new listener later, on the main looper. */
    @Implements(TelephonyManager.class)
    public static class PostedCallState extends ShadowTelephonyManager {
        /**
         * Posts the superclass registration to the main looper instead of running it now, so
         * whatever it does for a new listener, including a first call-state report, happens only
         * when the looper next runs and not inside the caller.
         */
        @Implementation
        @Override
        protected void listen(PhoneStateListener listener, int events) {
            new Handler(Looper.getMainLooper()).post(() -> super.listen(listener, events));
        }
    }

    @After
    public void tearDown() {
        AlarmStorage.close();
    }

    @Test
    public void storedAlarmRingsSnoozesAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        // Gives ShadowMediaPlayer a 1000 ms source for the tone Uri. The create listener records
        // each player's shadow in creation order: the first ring is at index 0 and the snoozed
        // ring at index 1.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tone), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        // The time is two hours ahead on the minute, but the only day is the one after, so the
        // trigger is exactly one day later. For example, Tue 10:17:42 gives a 12:17 alarm on
        // Wednesday and a trigger of Wed 12:17:00. The day index is DAY_OF_WEEK - 1, with Sunday
        // as 0.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, 2);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        Calendar dayAfter = (Calendar) at.clone();
        dayAfter.add(Calendar.DAY_OF_MONTH, 1);
        Alarm alarm = AlarmListTest.stored(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), true,
                Alarm.Day.values()[dayAfter.get(Calendar.DAY_OF_WEEK) - 1]);
        alarm.setAlarmName("Gym");
        alarm.setRingtone(tone.toString());
        alarm.setSnooze(10);
        // Name, tone and a 10-minute snooze are set after the alarm is stored, so update must
        // write them back.
        AlarmStorage.update(alarm);

        // Building the list screen and idling lets it schedule the soonest active alarm.
        Robolectric.buildActivity(AlarmActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm scheduled = alarms.peekNextScheduledAlarm();
        assertEquals(dayAfter.getTimeInMillis(), scheduled.getTriggerAtMs());

        // The PendingIntent's saved intent is delivered to the receiver by hand, standing in for
        // AlarmManager.
        Intent fired = shadowOf(scheduled.operation).getSavedIntent();
        new AlarmAlertBroadcastReciever().onReceive(app, fired);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmAlertActivity.class.getName(), started.getComponent().getClassName());
        AlarmAlertActivity alert = Robolectric.buildActivity(AlarmAlertActivity.class, started).setup().get();
        // The alert text must start with the alarm name followed by a newline.
        assertTrue(((TextView) alert.findViewById(R.id.txtAlert)).getText().toString().startsWith("Gym\n"));
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // The vibration pattern must be 1000, 200, 200, 200 ms.
        assertArrayEquals(new long[]{1000, 200, 200, 200}, shadowOf(vibrator).getPattern());

        // The clock is read before the snooze; the snooze trigger must lie within 2 s of that time
        // plus 10 minutes and repeat every 10 minutes.
        long before = System.currentTimeMillis();
        alert.findViewById(R.id.buttonSnooz).performClick();
        assertTrue(alert.isFinishing());
        assertFalse(shadowOf(vibrator).isVibrating());
        ShadowAlarmManager.ScheduledAlarm snooze = alarms.peekNextScheduledAlarm();
        assertTrue(Math.abs(snooze.getTriggerAtMs() - before - 10 * 60000) < 2000);
        assertEquals(10 * 60000, snooze.getIntervalMs());

        // The snooze alarm opens the alert activity directly, not through the receiver; this
        // second alert screen creates the second player.
        Intent again = shadowOf(snooze.operation).getSavedIntent();
        assertEquals(AlarmAlertActivity.class.getName(), again.getComponent().getClassName());
        alert = Robolectric.buildActivity(AlarmAlertActivity.class, again).setup().get();
        assertTrue(((TextView) alert.findViewById(R.id.txtAlert)).getText().toString().startsWith("Gym\n"));
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
        assertTrue(shadowOf(vibrator).isVibrating());
        alert.findViewById(R.id.buttonClose).performClick();
        assertTrue(alert.isFinishing());
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
        // Any alarms still scheduled must be non-activity PendingIntents, so the repeating snooze
        // is gone.
        for (ShadowAlarmManager.ScheduledAlarm left : alarms.getScheduledAlarms()) {
            assertFalse(shadowOf(left.operation).isActivityIntent());
        }
    }
}
