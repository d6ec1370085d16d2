/*
 * Runs on each explicit broadcast, such as the one BaseActivity.scheduleAlarms sends, and keeps at
 * most one system alarm aimed at AlarmAlertBroadcastReciever.
 */
package co.caldalor.NightClock.Service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import co.caldalor.NightClock.Alarm.Alarm;
import co.caldalor.NightClock.AlertAlarm.AlarmAlertBroadcastReciever;
import co.caldalor.NightClock.database.AlarmStorage;

/** Sets the active alarm that rings soonest, or cancels the one set when none is active. */
public class AlarmServiceBroadcastReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmStorage.load(context);
        Alarm next = null;
        for (Alarm a : AlarmStorage.getAlarms()) {
            // Strict before keeps the earlier-stored alarm on a tie, since alarms come back in id
            // order.
            if (a.isActive() && (next == null || a.getNextTime().before(next.getNextTime()))) next = a;
        }
        Intent alert = new Intent(context, AlarmAlertBroadcastReciever.class);
        if (next != null) alert.putExtra("alarm", next);
        // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent each time, so a new
        // set replaces the previous alarm and cancel finds it; extras don't affect the match.
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, alert, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (next == null) manager.cancel(pending);
        else manager.set(AlarmManager.RTC_WAKEUP, next.getNextTime().getTimeInMillis(), pending);
    }
}
