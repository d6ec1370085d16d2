/*
 * Robolectric tests for the wallpaper clock screen. On start it launches MyWallpaperService with
 * the live-wallpaper component extra and shows the time in the stored colours and extras. Any
 * touch finishes it, and in landscape the clock sits at the screen centre or at a stored landscape
 * position. Destroy ends its update thread, and tearDown interrupts any package threads still
 * left.
 */
package co.caldalor.NightClock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.TextView;


import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ClockWallpaperTest {
    @After
    public void tearDown() throws InterruptedException {
        ClockAppTest.stopTicking();
    }

    @Test
    public void showsStoredStyleStartsWallpaperServiceAndTouchCloses() throws Exception {
        // With night mode off, the stored back and font colours are the ones asserted. Twelve-hour
        // time adds the marker, and the week number adds a "Week N" line.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_NAME", 0).edit()
                .putBoolean("setNightMode", false).putBoolean("settimeFormat", false).putBoolean("setWeekNumber", true)
                .putInt("setBackColor", Color.BLACK).putInt("setFontColor", Color.GREEN).commit();
        ClockWallpaper a = Robolectric.buildActivity(ClockWallpaper.class).setup().get();
        Intent started = shadowOf(a).getNextStartedService();
        assertEquals(MyWallpaperService.class.getName(), started.getComponent().getClassName());
        // The extra names the wallpaper service's own component.
        assertEquals(new ComponentName(a, MyWallpaperService.class), started.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        TextView v = a.findViewById(R.id.txtDateFormat);
        ClockAppTest.assertShows(v, () -> ClockAppTest.now("hh:mm") + ClockAppTest.amPm() + "\nWeek " + Calendar.getInstance().get(Calendar.WEEK_OF_YEAR));
        assertEquals(Color.GREEN, v.getCurrentTextColor());
        assertEquals(Color.BLACK, ((ColorDrawable) a.findViewById(R.id.activity_clock_app).getBackground()).getColor());
        assertFalse(a.isFinishing());
        // An ACTION_DOWN alone finishes the screen at once.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(a.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeCentresClockOrPlacesItAtStoredLandscapePosition() {
        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        TextView v = Robolectric.buildActivity(ClockWallpaper.class).setup().get().findViewById(R.id.txtDateFormat);
        // With no stored position, the view's x and y equal half the screen width and height in
        // whole pixels.
        assertEquals(screen.widthPixels / 2, v.getX(), 0);
        assertEquals(screen.heightPixels / 2, v.getY(), 0);
        // The stored landscape position is read by a newly built screen, so the second build picks
        // it up.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_NAME", 0).edit()
                .putFloat("setPosXL", 100).putFloat("setPosYL", 200).commit();
        v = Robolectric.buildActivity(ClockWallpaper.class).setup().get().findViewById(R.id.txtDateFormat);
        assertEquals(100, v.getX(), 0);
        assertEquals(200, v.getY(), 0);
    }

    @Test
    public void updateThreadEndsWhenTheScreenIsDestroyed() throws Exception {
        ActivityController<ClockWallpaper> screen = Robolectric.buildActivity(ClockWallpaper.class).setup();
        // Exactly one update thread runs while the screen lives, and none after destroy.
        assertEquals(1, ClockAppTest.ticking(ClockWallpaper.class));
        screen.pause().stop().destroy();
        assertEquals(0, ClockAppTest.ticking(ClockWallpaper.class));
    }
}
