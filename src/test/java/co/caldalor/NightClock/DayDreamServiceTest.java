package co.caldalor.NightClock;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;


import com.android.internal.policy.PhoneWindow;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DayDreamServiceTest {

    /** Does the system's part: gives the dream its window, then attaches and starts it. */
    static Window dream() throws InterruptedException {
        DayDreamService s = Robolectric.buildService(DayDreamService.class).create().get();
        PhoneWindow w = new PhoneWindow(s);
        w.setWindowManager(null, null, "dream");
        w.setCallback(s);
        ReflectionHelpers.setField(s, "mWindow", w);
        s.onAttachedToWindow();
        s.onDreamingStarted();
        TextView v = w.findViewById(R.id.txtDateFormat);
        for (int i = 0; i < 40 && v.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        return w;
    }

    static void assertClock(Window w, int back, int front, String text) {
        TextView v = w.findViewById(R.id.txtDateFormat);
        assertEquals(text, v.getText().toString());
        assertEquals(front, v.getCurrentTextColor());
        assertEquals(back, ((ColorDrawable) w.findViewById(R.id.activity_clock_app).getBackground()).getColor());
    }

    @Test
    public void showsClockInNightColoursByDefault() throws Exception {
        assertClock(dream(), -15987712, -12961222, new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime()));
    }

    @Test
    public void showsStoredStyleAndColoursWithNightModeOff() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_NAME", 0).edit()
                .putBoolean("setNightMode", false).putBoolean("setshowSeconds", true)
                .putInt("setBackColor", Color.BLUE).putInt("setFontColor", Color.WHITE).commit();
        assertClock(dream(), Color.BLUE, Color.WHITE, new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime()));
    }
}
