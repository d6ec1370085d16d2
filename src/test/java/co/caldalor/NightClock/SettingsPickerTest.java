/*
 * Robolectric tests for ClockSetting: the font and background colour pickers, collapsing the
 * preview area, and the AM/PM suffix of the 12-hour preview. Each picker is an AlertDialog. Its
 * swatches are found by walking the dialog's view tree, and the chosen colour is compared with the
 * stored preference and the preview. setUp names the app's DayDreamService as the screensaver
 * before each activity starts. The time tests change the default time zone, which tearDown
 * restores.
 */
package co.caldalor.NightClock;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsPickerTest {
    /**
     * JUnit makes a new instance for each test, so this holds the zone from before that test
     * changed it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric leaves the screensaver setting unset, so it is filled in before ClockSetting
        // starts.
        Settings.Secure.putString(app.getContentResolver(), "screensaver_components", "co.caldalor.NightClock/.DayDreamService");
    }

    @After
    public void tearDown() throws InterruptedException {
        TimeZone.setDefault(zone);
        ClockAppTest.stopTicking();
    }

    private ClockSetting start() {
        return Robolectric.buildActivity(ClockSetting.class).setup().get();
    }

    private int prefInt(String key) {
        // A key that was never written reads as 0.
        return RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_NAME", Context.MODE_PRIVATE).getInt(key, 0);
    }

    /** Opens the picker with the given button and collects its swatches. */
    private AlertDialog openPicker(ClockSetting a, int button, List<View> swatches) {
        a.findViewById(button).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        collect(d.getWindow().getDecorView(), swatches);
        return d;
    }

    private static void collect(View v, List<View> out) {
        // Only views of the exact class View with a GradientDrawable background count as swatches,
        // so buttons and text views are skipped; depth-first order keeps the swatches in layout
        // order.
        if (v.getClass() == View.class && v.getBackground() instanceof GradientDrawable) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    private static int colorOf(View swatch) {
        // GradientDrawable.getColor gives a ColorStateList, and its default colour is the swatch's
        // fill.
        return ((GradientDrawable) swatch.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void fontPickerStoresChosenColourAndColoursPreview() {
        ClockSetting a = start();
        List<View> swatches = new ArrayList<>();
        AlertDialog d = openPicker(a, R.id.btnChangeFontColor, swatches);
        // The colour is read from the swatch rather than written into the test, so any swatch
        // index works.
        View swatch = swatches.get(8);
        int chosen = colorOf(swatch);
        swatch.performClick();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work posted by the OK button run before the preference and the preview are read.
        shadowOf(getMainLooper()).idle();
        assertEquals(chosen, prefInt("setFontColor"));
        assertEquals(chosen, ((TextView) a.findViewById(R.id.txtClockPreview)).getCurrentTextColor());
    }

    @Test
    public void backgroundPickerStoresChosenColourWithAlphaAndColoursPreview() {
        ClockSetting a = start();
        List<View> swatches = new ArrayList<>();
        AlertDialog d = openPicker(a, R.id.btnChangeBackGroundColor, swatches);
        // Keeps swatch 3's RGB and puts alpha 0x80 in front; a swatch of 0xFF2196F3 would give
        // 0x802196F3.
        int expected = (colorOf(swatches.get(3)) & 0xFFFFFF) | 0x80000000;
        swatches.get(3).performClick();
        // The dialog's seek bar sets the alpha, and 0x80 is 128 out of 255.
        seekBarIn(d.getWindow().getDecorView()).setProgress(0x80);
        // The dialog's preview, its last row, shows the chosen colour beside the font colour.
        ViewGroup root = (ViewGroup) swatches.get(0).getParent().getParent();
        View chosen = ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(1);
        assertEquals(expected, ((ColorDrawable) chosen.getBackground()).getColor());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(expected, prefInt("setBackColor"));
        assertEquals(expected, ((ColorDrawable) a.findViewById(R.id.layoutPreview).getBackground()).getColor());
    }

    private static SeekBar seekBarIn(View v) {
        if (v instanceof SeekBar) return (SeekBar) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            SeekBar s = seekBarIn(((ViewGroup) v).getChildAt(i));
            if (s != null) return s;
        }
        return null;
    }

    @Test
    public void collapseHidesPreviewAreaAndExpandShowsIt() {
        ClockSetting a = start();
        View wall = a.findViewById(R.id.layoutWall);
        // Collapsing hides layoutWall and swaps in the expand icon; expanding reverses both.
        a.findViewById(R.id.imgCollapsible).performClick();
        assertEquals(View.GONE, wall.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.imgExpandable).getVisibility());
        a.findViewById(R.id.imgExpandable).performClick();
        assertEquals(View.VISIBLE, wall.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.imgCollapsible).getVisibility());
    }

    /** Picks a zone where the local hour is the given one, so the check does not depend on when it runs. */
    private static void zoneAtHour(int hour) {
        // Offset in -12..11 hours that makes the local hour equal the given one; with hour 9 at
        // UTC 20: floorMod(9 - 20 + 12, 24) - 12 = -11, and 20 - 11 = 9.
        int offset = Math.floorMod(hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 12, 24) - 12;
        // %+03d gives a sign and two digits, so -11 becomes GMT-11:00 and 5 becomes GMT+05:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    private static String previewAfterTick(ClockSetting a, String marker) throws InterruptedException {
        String text = "";
        // Polls about 4 s of real time at most, sleeping and then running looper work, until the
        // preview holds the marker; if the marker never shows, the last text is returned so the
        // assertion message shows it.
        for (int i = 0; i < 40 && !text.contains(marker); i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
            text = ((TextView) a.findViewById(R.id.txtClockPreview)).getText().toString();
        }
        return text;
    }

    @Test
    public void twelveHourPreviewShowsAmBeforeNoonAndPmAfter() throws InterruptedException {
        // settimeFormat false selects the 12-hour preview and is written before the activity reads
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_NAME", Context.MODE_PRIVATE)
                .edit().putBoolean("settimeFormat", false).commit();
        zoneAtHour(9);
        ClockSetting a = start();
        String text = previewAfterTick(a, "AM");
        assertTrue(text, text.endsWith("AM"));
        // The zone changes while the activity keeps running, so a later tick must switch the
        // suffix to PM.
        zoneAtHour(21);
        text = previewAfterTick(a, "PM");
        assertTrue(text, text.endsWith("PM"));
    }
}
