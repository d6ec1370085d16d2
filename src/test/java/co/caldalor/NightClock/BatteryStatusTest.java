/*
 * Sends battery-changed broadcasts to the battery screen and checks that its text shows the level,
 * two spaces and a status word, and that its progress bar follows the level.
 */
package co.caldalor.NightClock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BatteryStatusTest {

    @Test
    public void showsLevelAndStatusOfBatteryBroadcast() {
        BatteryStatus activity = Robolectric.buildActivity(BatteryStatus.class).setup().get();
        TextView text = activity.findViewById(R.id.text);
        String[] expected = {"Unknown", "Discharging", "Not Charging", "Full", "Charging\uD83D\uDD0C"};
        // Codes 1, 3, 4 and 5 are BatteryManager's unknown, discharging, not-charging and full
        // statuses, paired by index with the expected words.
        int[] statuses = {1, 3, 4, 5, BatteryManager.BATTERY_STATUS_CHARGING};
        for (int i = 0; i < statuses.length; i++) {
            activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_LEVEL, 51 + i).putExtra(BatteryManager.EXTRA_STATUS, statuses[i]));
            // Idling lets the screen's receiver handle each broadcast before the text is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals((51 + i) + "%  " + expected[i], text.getText().toString());
        }
        // The last broadcast carried level 51 + 4 = 55, which the bar must show.
        assertEquals(55, ((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress());
    }
}
