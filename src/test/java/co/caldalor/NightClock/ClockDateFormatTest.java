/*
 * Tests for the date-format editor. The user types a pattern in the screen's own letters, the
 * screen maps it to a SimpleDateFormat pattern and previews today in it, and Ok, Cancel and
 * Default decide what is stored under "selectedDateFormat". Each expected preview formats the
 * current date with the mapped pattern, so it is compared against the same day.
 */
package co.caldalor.NightClock;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClockDateFormatTest {

    private static String fmt(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_NAME", 0);
    }

    @Test
    public void typingUpdatesPreviewAndOkStoresMappedPattern() {
        ClockDateFormat activity = Robolectric.buildActivity(ClockDateFormat.class).setup().get();
        EditText input = activity.findViewById(R.id.autocompleteEditTextView);
        TextView preview = activity.findViewById(R.id.txtshowDate);
        // The default stored pattern "EEEE \nMMM dd, yyyy" appears in the field as "WWWW …", so W
        // stands for E.
        assertEquals("WWWW \nMMM dd, yyyy", input.getText().toString());
        assertEquals(fmt("EEEE \nMMM dd, yyyy"), preview.getText().toString());
        ListView samples = activity.findViewById(R.id.listDateFormat);
        // The sample list has eleven rows, and the first renders the full weekday name.
        assertEquals(11, samples.getAdapter().getCount());
        TextView sample = samples.getAdapter().getView(0, null, samples).findViewById(R.id.txtConvertDateType);
        assertEquals(fmt("EEEE"), sample.getText().toString());

        // Worked mapping: "WWW d mm Y (sample)" previews as "EEE d MM y". W becomes E, lowercase
        // mm becomes MM, Y becomes y, and the bracketed note is dropped.
        input.setText("WWW d mm Y (sample)");
        assertEquals(fmt("EEE d MM y"), preview.getText().toString());
        // Both "HH:mm" and a lone "(" leave the preview empty instead of throwing.
        input.setText("HH:mm");
        assertEquals("", preview.getText().toString());
        input.setText("(");
        assertEquals("", preview.getText().toString());
        // D becomes d, mmmm becomes MMMM and YYYY becomes yyyy, and the "(example)" note is
        // dropped.
        input.setText("www, D mmmm YYYY (example)");
        assertEquals(fmt("EEE, d MMMM yyyy"), preview.getText().toString());
        activity.findViewById(R.id.btnDateFormatOk).performClick();
        // Ok stores the mapped pattern, not the typed text, and finishes the screen.
        assertEquals("EEE, d MMMM yyyy", prefs().getString("selectedDateFormat", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void invalidPatternFallsBackAndDefaultRestores() {
        prefs().edit().putString("selectedDateFormat", "MMM d").commit();
        ClockDateFormat activity = Robolectric.buildActivity(ClockDateFormat.class).setup().get();
        EditText input = activity.findViewById(R.id.autocompleteEditTextView);
        // An entry containing "qq" makes the field fall back to the stored "MMM d", and the
        // preview shows that pattern.
        input.setText("dd qq");
        assertEquals("MMM d", input.getText().toString());
        assertEquals(fmt("MMM d"), ((TextView) activity.findViewById(R.id.txtshowDate)).getText().toString());
        // Cancel leaves the store unchanged; Default then writes the default pattern and finishes.
        activity.findViewById(R.id.btnDateFormatCancel).performClick();
        assertEquals("MMM d", prefs().getString("selectedDateFormat", null));
        activity.findViewById(R.id.btnDefaultDateFormat).performClick();
        assertEquals("EEEE \nMMM dd, yyyy", prefs().getString("selectedDateFormat", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void invalidStoredPatternStillOpensAWorkingEditor() {
        // When the stored pattern is itself invalid, the preview opens empty and a bad entry
        // reverts the field to that stored text. A valid entry afterwards still previews and is
        // saved.
        prefs().edit().putString("selectedDateFormat", "HH qq").commit();
        ClockDateFormat activity = Robolectric.buildActivity(ClockDateFormat.class).setup().get();
        EditText input = activity.findViewById(R.id.autocompleteEditTextView);
        TextView preview = activity.findViewById(R.id.txtshowDate);
        assertEquals("", preview.getText().toString());
        input.setText("dd qq");
        assertEquals("HH qq", input.getText().toString());
        input.setText("yyyy");
        assertEquals(fmt("yyyy"), preview.getText().toString());
        activity.findViewById(R.id.btnDateFormatOk).performClick();
        assertEquals("yyyy", prefs().getString("selectedDateFormat", null));
    }
}
