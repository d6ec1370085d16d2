package co.caldalor.NightClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BeepServiceTest {
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_NAME", Context.MODE_PRIVATE);

    private BeepService start() {
        return Robolectric.buildService(BeepService.class, new Intent(RuntimeEnvironment.getApplication(), BeepService.class))
                .create().startCommand(0, 1).get();
    }

    /** Starts the service and checks it spoke the time in the pattern, as read before or after the start. */
    private void assertSpeaks(String pattern) {
        String before = new SimpleDateFormat(pattern).format(new Date());
        start();
        String spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
        assertTrue(spoken, spoken.equals(before) || spoken.equals(new SimpleDateFormat(pattern).format(new Date())));
    }

    @Test
    public void speaksTimeBelowSpeedFive() {
        prefs.edit().putInt("selectedLoudFormat", 0).putInt("setSpeakSpeed", 2).commit();
        assertSpeaks("HH mm 'hours'");
        prefs.edit().putBoolean("settimeFormat", false).commit();
        assertSpeaks("HH mm aaa");
    }

    @Test
    public void beepsAtSpeedFiveAndStaysSilentWithoutAnnouncements() {
        assertNull(start().player);
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
        prefs.edit().putInt("selectedLoudFormat", 1).putInt("setSpeakSpeed", 5).commit();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://co.caldalor.NightClock/" + R.raw.beep),
                new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowMediaPlayer player = shadowOf(start().player);
        assertEquals(R.raw.beep, player.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }
}
