/*
 * Robolectric test of ShowFontStyle's font list. The list has 31 rows, each showing an HH:MM
 * sample, with the selected row in #faba1e and the rest in white. Tapping a row stores its
 * position, font path and a custom-font flag in the preferences and closes the screen. Row 0 is
 * highlighted before any choice and stands for no custom font.
 */
package co.caldalor.NightClock;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowFontStyleTest {

    @Test
    public void listsFontsAndStoresTappedOne() {
        ShowFontStyle activity = Robolectric.buildActivity(ShowFontStyle.class).setup().get();
        ListView list = activity.findViewById(R.id.listView1);
        assertEquals(31, list.getAdapter().getCount());
        for (int i = 0; i < 31; i++) {
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            // Each row's text must be exactly two digits, a colon and two digits.
            assertTrue(row.getText().toString(), row.getText().toString().matches("\\d\\d:\\d\\d"));
            assertEquals(i == 0 ? Color.parseColor("#faba1e") : Color.WHITE, row.getCurrentTextColor());
        }
        // Row 11 is stored with its font path, and setFontStyle is set to true.
        list.performItemClick(list.getAdapter().getView(11, null, list), 11, 0);
        SharedPreferences prefs = activity.getSharedPreferences("PREFS_NAME", 0);
        assertEquals(11, prefs.getInt("selectedFontPosition", -1));
        assertEquals("fonts/Outline/Mickey.TTF", prefs.getString("selectedFont", null));
        assertTrue(prefs.getBoolean("setFontStyle", false));
        assertTrue(activity.isFinishing());
        // Rows built after the tap highlight the new choice.
        assertEquals(Color.parseColor("#faba1e"), ((TextView) list.getAdapter().getView(11, null, list)).getCurrentTextColor());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Row 0 maps to the sans-serif path and clears setFontStyle.
        assertEquals("fonts/Handwriting/sans-serif", prefs.getString("selectedFont", null));
        assertFalse(prefs.getBoolean("setFontStyle", true));
    }
}
