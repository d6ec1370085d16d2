/*
 * Robolectric test of the stopwatch opened from ClockSetting's button. It starts, pauses, resumes
 * and resets the watch, and it moves time only by advancing the main looper's clock. The idle
 * helper gives every wait 50 ms more than asked.
 */
package co.caldalor.NightClock;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StopWatchTest {
    @After
    public void tearDown() throws InterruptedException {
        ClockAppTest.stopTicking();
    }


    /** Idles a span plus one frame: a tick waits behind the redraw the previous one asked for. */
    private static void idle(long ms) {
        // The extra 50 ms lets a tick that is due right at the span's end run before the text is
        // read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms + 50));
    }

    @Test
    public void settingsButtonOpensStopWatchThatCountsStopsAndResets() {
        // Robolectric leaves this setting unset, and it is filled in before ClockSetting starts.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                "screensaver_components", "co.caldalor.NightClock/.DayDreamService");
        ClockSetting settings = Robolectric.buildActivity(ClockSetting.class).setup().get();
        settings.findViewById(R.id.btnStopWatch).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(StopWatch.class.getName(), intent.getComponent().getClassName());

        StopWatch watch = Robolectric.buildActivity(StopWatch.class, intent).setup().get();
        TextView time = watch.findViewById(R.id.stopWatchText);
        assertEquals("00:00:00", time.getText().toString());
        watch.findViewById(R.id.startStopWatch).performClick();
        idle(3000);
        // 3000 ms plus the 50 ms margin shows as 00:00:03 in HH:MM:SS.
        assertEquals("00:00:03", time.getText().toString());

        watch.findViewById(R.id.startStopWatch).performClick();
        idle(2000);
        // The second click pauses the watch, so 2 s of idling leaves 00:00:03.
        assertEquals("00:00:03", time.getText().toString());

        watch.findViewById(R.id.startStopWatch).performClick();
        idle(1000);
        // Resuming counts on from 3, so the paused 2 s are not added and 1 s more gives 00:00:04.
        assertEquals("00:00:04", time.getText().toString());

        watch.findViewById(R.id.resetStopWatch).performClick();
        // Reset shows zeros at once, and the idle after it shows the watch stays stopped.
        assertEquals("00:00:00", time.getText().toString());
        idle(2000);
        assertEquals("00:00:00", time.getText().toString());

        watch.onBackPressed();
        assertTrue(watch.isFinishing());
    }
}
