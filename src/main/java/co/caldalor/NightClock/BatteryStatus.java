/*
 * Shows the battery charge as a progress bar and a line of text, updated from the system battery
 * broadcast. onCreate registers batteryReceiver for ACTION_BATTERY_CHANGED and onDestroy
 * unregisters it, so updates arrive only while the activity exists. Each broadcast copies the
 * extras into the fields, then redraws the bar and the text from level and status.
 */
package co.caldalor.NightClock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

public class BatteryStatus extends Activity {


    int level;
    int health;
    int icon;
    int plugged;
    boolean present;
    int scale;
    int status;
    String technology;
    int temperature;
    int voltage;
    TextView levelText;
    ProgressBar progressBar;

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {

            // Missing integer extras default to 0.
            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            icon = intent.getIntExtra(BatteryManager.EXTRA_ICON_SMALL, 0);


            plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            present = intent.getExtras().getBoolean(BatteryManager.EXTRA_PRESENT);

            scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
            status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            technology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
            temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            // The raw level drives both the bar and the text. For example, level 57 while charging
            // shows "57%  Charging" followed by the extra character.
            progressBar.setProgress(level);
            levelText.setText(level + "%  " + getStatusText(status));
        }
    };

    /**
     * Maps BatteryManager status codes: charging, discharging, not charging and full. Any
     * other value gives "Unknown". Character.toChars turns a code point above U+FFFF into a
     * surrogate pair.
     */
    private String getStatusText(int status_) {
        String status;
        switch (status_) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                status = "Charging" + new String(Character.toChars(0x1F50C));
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                status = "Discharging";
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                status = "Full";
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                status = "Not Charging";
                break;
            default:
                status = "Unknown";
        }
        return status;
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_status);

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the current state arrives soon after
        // registering rather than only on the next change.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, intentFilter);
        levelText = (TextView) findViewById(R.id.text);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; a receiver still registered when the activity
        // is destroyed is leaked.
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }



}
