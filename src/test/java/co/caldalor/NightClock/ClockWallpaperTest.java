package co.caldalor.NightClock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClockWallpaperTest {
    @After
    public void tearDown() throws InterruptedException {
        ClockAppTest.stopTicking();
    }

    /** Checks that owner's one ticking thread runs, and that it ends once end has run, before stopTicking could end it. */
    static void assertTickingEndsWith(Class<?> owner, Runnable end) throws InterruptedException {
        List<Thread> ticking = new ArrayList<>();
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getClass().getName().startsWith(owner.getName() + "$")) ticking.add(t);
        assertEquals(1, ticking.size());
        end.run();
        ticking.get(0).join(3000);
        assertFalse(ticking.get(0).isAlive());
    }


    @Test
    public void showsStoredStyleStartsWallpaperServiceAndTouchCloses() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_NAME", 0).edit()
                .putBoolean("setNightMode", false).putBoolean("settimeFormat", false).putBoolean("setWeekNumber", true)
                .putInt("setBackColor", Color.BLACK).putInt("setFontColor", Color.GREEN).commit();
        ClockWallpaper a = Robolectric.buildActivity(ClockWallpaper.class).setup().get();
        assertEquals(MyWallpaperService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
        TextView v = a.findViewById(R.id.txtDateFormat);
        ClockAppTest.assertShows(v, () -> ClockAppTest.now("hh:mm") + ClockAppTest.amPm() + "\nWeek " + Calendar.getInstance().get(Calendar.WEEK_OF_YEAR));
        assertEquals(Color.GREEN, v.getCurrentTextColor());
        assertEquals(Color.BLACK, ((ColorDrawable) a.findViewById(R.id.activity_clock_app).getBackground()).getColor());
        assertFalse(a.isFinishing());
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(a.isFinishing());
    }
}
