package co.caldalor.NightClock.AlertAlarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import co.caldalor.NightClock.Alarm.Alarm;
import co.caldalor.NightClock.Service.AlarmServiceBroadcastReciever;

public class AlarmAlertBroadcastReciever extends BroadcastReceiver
{
	
	// Public void onReceive of Broadcast
	@Override
	public void onReceive(Context context, Intent intent) {
    	
        // Broadcast for Service wakeUP and acquire cpu
		context.sendBroadcast(new Intent(context, AlarmServiceBroadcastReciever.class), null);
	    
        // The wake lock is taken before the alert starts so the device stays awake until the alert
        // pauses.
        AlarmWakeLock.acquire(context);	    
	    
	    // Take Bundle extra to send Alarm Alert
	    Alarm a = (Alarm) intent.getExtras().getSerializable("alarm");
	    Intent i = new Intent(context, AlarmAlertActivity.class);
	    i.putExtra("alarm", a);
	    // NEW_TASK is needed to start an activity from a receiver context.
	    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    context.startActivity(i);
	}
}
