/*
 * Robolectric tests for the countdown timer. Start with no minutes entered shows a toast and does
 * not run, and a valid entry counts down. Reset zeroes the display, running to the end shows
 * "TIME'S UP!!", and destroying the screen releases its MediaPlayer. idleFor advances the paused
 * main looper's clock, so simulated seconds pass without real waiting.
 */
package co.caldalor.NightClock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ClockTimerTest {

    @Test
    public void countsDownStopsAndResets() {
        ClockTimer activity = Robolectric.buildActivity(ClockTimer.class).setup().get();
        TextView text = activity.findViewById(R.id.countdownText);
        Button start = activity.findViewById(R.id.startTimer);
        start.performClick();
        assertEquals("Please enter no. of Minutes.", ShadowToast.getTextOfLatestToast());
        assertEquals("Start", start.getText().toString());
        // Three simulated seconds with nothing running leave the display at zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:00:00", text.getText().toString());

        ((EditText) activity.findViewById(R.id.enterMinutes)).setText("1");
        start.performClick();
        assertEquals("Stop", start.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // One minute is 60 s, so after 10 s the display reads 00:00:50.
        assertEquals("00:00:50", text.getText().toString());
        activity.findViewById(R.id.resetTimer).performClick();
        // After reset, further time leaves the display at zero and the button back at Start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("00:00:00", text.getText().toString());
        assertEquals("Start", start.getText().toString());

        start.performClick();
        // Starts again with the "1" still entered; 61 s runs past the full 60 to the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("TIME'S UP!!", text.getText().toString());
        assertEquals("Start", start.getText().toString());
    }

    @Test
    public void releasesItsPlayerWhenDestroyed() {
        ActivityController<ClockTimer> screen = Robolectric.buildActivity(ClockTimer.class).setup();
        // Reads the private "player" field by reflection. Shadow state END after destroy is the
        // state a MediaPlayer enters once released.
        MediaPlayer player = ReflectionHelpers.getField(screen.get(), "player");
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
