/*
 * Holds one process-wide wake lock that wakes the screen for the alert and is released when the
 * alert activity pauses.
 */
package co.caldalor.NightClock.AlertAlarm;

import android.content.Context;
import android.os.PowerManager;

public class AlarmWakeLock{
	
	private static PowerManager.WakeLock wakeLock = null;
	
	// Acquire CPU
    public static void acquire(Context context){
        PowerManager pm = ((PowerManager) context.getSystemService(Context.POWER_SERVICE));
        // Created once and then reused, so repeated acquires add to the same lock.
        if (wakeLock == null)
        	wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,"MATH_ALARM");    	
        wakeLock.acquire();	    
    }
    
    // Release CPU
    public static void release(Context context){
    	    try {
    	        // Exceptions are swallowed, for example when releasing a lock that is not held.
    	        if (wakeLock != null) wakeLock.release();
    	    } catch (Exception e) { 
    	    }    	
    }	
}
