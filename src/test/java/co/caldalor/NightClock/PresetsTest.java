/*
 * Robolectric tests for the style-preset screen that ClockApp's navigation header opens, and for
 * ClockStorage's JSON preset file. The first test follows one flow with shared state kept in the
 * "PREFS_NAME" preferences and in that file. A first visit stores the current look. The save offer
 * stores a new preset built from the preferences. A tap copies a preset back into the preferences
 * and closes the screen, and a later visit hides the offer and deletes on long press. The second
 * test checks that storage calls leave a file holding non-JSON text unchanged.
 */
package co.caldalor.NightClock;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PresetsTest {
    @After
    public void tearDown() throws InterruptedException {
        // Runs ClockAppTest's stopTicking after every test, as the other clock tests in this
        // package do.
        ClockAppTest.stopTicking();
    }

    /**
     * Asks the adapter for a fresh row with no recycled view, so a row's contents can be checked
     * without the ListView being measured or laid out.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void changeStyleStoresLookThenSavesAppliesAndDeletesPresets() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_NAME", 0);
        // Sets isFirstRun to false before ClockApp is built, so the activity starts on its
        // non-first-run path.
        prefs.edit().putBoolean("isFirstRun", false).commit();
        ClockApp app = Robolectric.buildActivity(ClockApp.class).setup().get();
        // Runs work posted during setup before the header view is looked up.
        shadowOf(getMainLooper()).idle();
        View changeStyle = app.navigationView.getHeaderView(0).findViewById(R.id.txtChangeStyle);
        changeStyle.performClick();
        // The click only records an intent under Robolectric, so the test builds
        // ShowSettingPresets from that intent itself.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowSettingPresets.class.getName(), open.getComponent().getClassName());

        // First visit: the current look (never changed, so the defaults) is stored with its snapshot.
        ShowSettingPresets presets = Robolectric.buildActivity(ShowSettingPresets.class, open).setup().get();
        ListView list = presets.findViewById(R.id.listPresets);
        assertEquals(1, list.getCount());
        assertEquals(presets.getString(R.string.preset_first), ((TextView) row(list, 0).findViewById(R.id.txtTitle)).getText().toString());
        BitmapDrawable snapshot = (BitmapDrawable) ((ImageView) row(list, 0).findViewById(R.id.imgShowPreview)).getDrawable();
        // A snapshot wider than zero shows a real bitmap was drawn for the first preset.
        assertTrue(snapshot.getBitmap().getWidth() > 0);

        // Changes the look only after the first preset was stored, so the saved "Red" preset
        // differs from it (red font, ratio 90 against the defaults).
        prefs.edit().putInt("setFontColor", Color.RED).putFloat("setmRatio", 90f).commit();
        View saveLayout = presets.findViewById(R.id.layoutSavePreset);
        assertEquals(View.VISIBLE, saveLayout.getVisibility());
        ((EditText) presets.findViewById(R.id.edtPresetName)).setText("Red");
        presets.findViewById(R.id.btnSavePreset).performClick();
        assertEquals(View.GONE, saveLayout.getVisibility());
        // Saving clears isPresetaddShow, which is why the save layout is gone on the second visit.
        assertFalse(prefs.getBoolean("isPresetaddShow", true));
        assertEquals(2, list.getCount());
        assertEquals("Red", ((TextView) row(list, 1).findViewById(R.id.txtTitle)).getText().toString());
        // The stored array keeps list order: index 0 is the first look and index 1 is "Red".
        JSONArray stored = new JSONArray(ClockStorage.readJson(presets));
        assertEquals(Color.RED, stored.getJSONObject(1).getInt("setFontColor"));

        // Applying preset 0 must bring back the defaults, #fafa13 and ratio 40, overwriting the
        // red and 90 written earlier.
        list.performItemClick(null, 0, 0);
        assertEquals(Color.parseColor("#fafa13"), prefs.getInt("setFontColor", 0));
        assertEquals(40f, prefs.getFloat("setmRatio", 0), 0);
        assertTrue(prefs.getBoolean("isChangedPreset", false));
        assertTrue(presets.isFinishing());

        // Opened again without the save offer; a long press deletes the first preset.
        presets = Robolectric.buildActivity(ShowSettingPresets.class, open).setup().get();
        assertEquals(View.GONE, presets.findViewById(R.id.layoutSavePreset).getVisibility());
        list = presets.findViewById(R.id.listPresets);
        // Calls the listener directly; true means the long press was consumed, and the count drops
        // at once with no confirmation step.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
        assertEquals(1, list.getCount());
        assertEquals("Red", ((TextView) row(list, 0).findViewById(R.id.txtTitle)).getText().toString());
        stored = new JSONArray(ClockStorage.readJson(presets));
        assertEquals(1, stored.length());
        // A preset's name is stored under the key setSettingPresets.
        assertEquals("Red", stored.getJSONObject(0).getString("setSettingPresets"));

        // Later visits store nothing by themselves.
        changeStyle.performClick();
        // Clicking the header again does not append the current look, so the file still holds one
        // entry.
        assertEquals(1, new JSONArray(ClockStorage.readJson(presets)).length());
    }

    @Test
    public void unreadablePresetFileIsLeftAsItIs() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // Creates the file with one entry, then replaces its content with text that cannot be
        // parsed.
        ClockStorage.appendItems(c, new JSONArray().put(new JSONObject().put("setSettingPresets", "A")));
        Files.writeString(new File(c.getFilesDir(), "clockApp.json").toPath(), "not json");
        ClockStorage.removeAt(c, 0);
        ClockStorage.appendItems(c, new JSONArray().put(new JSONObject().put("setSettingPresets", "B")));
        // removeAt and appendItems both leave the unparsable file as they found it rather than
        // rewriting it.
        assertEquals("not json", ClockStorage.readJson(c));
    }
}
