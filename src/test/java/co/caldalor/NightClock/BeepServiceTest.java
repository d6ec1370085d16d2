/*
 * Tests the service that announces the time. Depending on preferences in PREFS_NAME, it speaks the
 * time through TextToSpeech, plays a beep resource through MediaPlayer, or does neither. Each
 * start runs create and one start command. One test checks that a new command shuts down the
 * speech engine it replaces and that destroy shuts down the last one. Preferences committed in a
 * test carry over to its later starts.
 */
package co.caldalor.NightClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.speech.tts.TextToSpeech;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BeepServiceTest {
    /**
     * Values are committed here before each start so the next start sees them.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_NAME", Context.MODE_PRIVATE);

    /**
     * Runs onCreate and one onStartCommand with flags 0 and start id 1, returning the controller
     * for further commands or destroy.
     */
    private ServiceController<BeepService> started() {
        return Robolectric.buildService(BeepService.class, new Intent(RuntimeEnvironment.getApplication(), BeepService.class))
                .create().startCommand(0, 1);
    }

    private BeepService start() {
        return started().get();
    }

    /** Starts the service and checks it spoke the time in the pattern, as read before or after the start. */
    private void assertSpeaks(String pattern) {
        // The time is formatted both before and after the start, since the minute may change in
        // between; matching either one passes.
        String before = new SimpleDateFormat(pattern).format(new Date());
        start();
        String spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
        assertTrue(spoken, spoken.equals(before) || spoken.equals(new SimpleDateFormat(pattern).format(new Date())));
    }

    @Test
    public void speaksTimeBelowSpeedFive() {
        // Format 0 at speed 2 must speak the 24-hour hour and minute followed by "hours", such as
        // "07 05 hours".
        prefs.edit().putInt("selectedLoudFormat", 0).putInt("setSpeakSpeed", 2).commit();
        assertSpeaks("HH mm 'hours'");
        // With settimeFormat false, the 12-hour hour and the AM/PM marker are expected.
        prefs.edit().putBoolean("settimeFormat", false).commit();
        // In a zone where it is now 21:xx, so that the 12-hour hour differs from the 24-hour one.
        TimeZone zone = TimeZone.getDefault();
        // offset is the hours added to UTC to reach 21, so 09 UTC gives (21 - 9 + 24) % 24 = 12.
        // Values above 14 are used as negative offsets: at 02 UTC, 19 becomes -5, and 2 - 5 wraps
        // to 21.
        int offset = (21 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 24) % 24;
        try {
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 14 ? offset - 24 : offset)));
            assertSpeaks("hh mm aaa");
        } finally {
            // The default zone is global to the JVM, so it is restored even when the assertion
            // fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void shutsDownTheSpeechEngineItReplacesAndTheLastOneAtDestroy() {
        prefs.edit().putInt("selectedLoudFormat", 0).commit();
        ServiceController<BeepService> service = started();
        TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // A second start command must create a new engine and shut down the first.
        service.startCommand(0, 2);
        assertNotSame(first, ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertTrue(shadowOf(first).isShutdown());
        service.destroy();
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
    }

    @Test
    public void beepsAtSpeedFiveAndStaysSilentWithoutAnnouncements() throws InterruptedException {
        // Before any preference is set, no player and no speech engine may be created.
        assertNull(start().player);
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
        prefs.edit().putInt("selectedLoudFormat", 1).putInt("setSpeakSpeed", 5).commit();
        // Gives the android.resource Uri of R.raw.beep a 200 ms source so the player can start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://co.caldalor.NightClock/" + R.raw.beep),
                new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowMediaPlayer player = shadowOf(start().player);
        assertEquals(R.raw.beep, player.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The beep is stopped and released after 1200 ms.
        for (int i = 0; i < 60 && player.getState() != ShadowMediaPlayer.State.END; i++) Thread.sleep(50);
        // After up to 60 polls of 50 ms, 3 s in all, the player must have reached END.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }
}
