/*
 * Shared base for the alarm screens. It adds the alarm menu, whose new item opens
 * AlarmPreferencesActivity, and scheduleAlarms, which sends an explicit broadcast so
 * AlarmServiceBroadcastReciever re-reads the stored alarms and sets the soonest active one.
 * Subclasses supply onClick.
 */
package co.caldalor.NightClock.Alarm;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import co.caldalor.NightClock.Preferences.AlarmPreferencesActivity;
import co.caldalor.NightClock.R;
import co.caldalor.NightClock.Service.AlarmServiceBroadcastReciever;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.alarm_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_new) startActivity(new Intent(this, AlarmPreferencesActivity.class));
        return super.onOptionsItemSelected(item);
    }

    protected void scheduleAlarms() {
        sendBroadcast(new Intent(this, AlarmServiceBroadcastReciever.class));
    }
}
