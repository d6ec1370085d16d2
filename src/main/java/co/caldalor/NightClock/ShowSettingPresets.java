/*
 * The presets list mirrors the JSON array in clockApp.json as read through ClockStorage: saving or
 * deleting changes the file, then loadPresets re-reads it into the same list and notifies the
 * adapter. List positions are therefore array indexes in the file, which the tap and long-press
 * handlers rely on. Applying a preset copies only the keys in SettingsStore.STYLE_KEYS, so the
 * stored name and "setImagePreview" are not written back.
 */
package co.caldalor.NightClock;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the presets of clockApp.json. While "isPresetaddShow" is set it offers to save the current
 * look; a tap applies a preset and closes, a long press deletes one.
 */
public class ShowSettingPresets extends AppCompatActivity {

    /**
     * Cleared and refilled in place, never replaced, so the adapter keeps seeing the same list.
     */
    private ArrayList<JSONObject> presets = new ArrayList<>();
    private PresetAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_setting_presets);
        final SharedPreferences prefs = getSharedPreferences("PREFS_NAME", MODE_PRIVATE);
        final View saveLayout = findViewById(R.id.layoutSavePreset);
        final EditText nameText = (EditText) findViewById(R.id.edtPresetName);
        ListView presetList = (ListView) findViewById(R.id.listPresets);

        // The adapter must exist before loadPresets, which calls notifyDataSetChanged on it.
        adapter = new PresetAdapter(this, R.layout.preset_row, presets);
        presetList.setAdapter(adapter);
        loadPresets();

        saveLayout.setVisibility(prefs.getBoolean("isPresetaddShow", false) ? View.VISIBLE : View.GONE);
        findViewById(R.id.btnSavePreset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constructing SettingsStore appends the preset to the file as a side effect; the
                // name is whatever was typed, empty included.
                new SettingsStore(ShowSettingPresets.this, nameText.getText().toString());
                // Clearing the flag hides the save row on later visits until something sets it
                // again.
                prefs.edit().putBoolean("isPresetaddShow", false).commit();
                saveLayout.setVisibility(View.GONE);
                loadPresets();
            }
        });

        // Writes the preset's style keys back, typed as their defaults in SettingsStore.
        presetList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences.Editor prefsEditor = prefs.edit();
                JSONObject preset = presets.get(position);
                try {
                    // JSONObject parses 40.0 as Double, 3 as Integer and quoted text as String,
                    // which picks the setter: setmRatio is put as a float, setFontColor as an int.
                    JSONObject defaults = new JSONObject(SettingsStore.STYLE_KEYS);
                    for (Iterator<String> keys = defaults.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        Object type = defaults.get(key);
                        if (type instanceof Boolean)
                            prefsEditor.putBoolean(key, preset.getBoolean(key));
                        else if (type instanceof Integer)
                            prefsEditor.putInt(key, preset.getInt(key));
                        else if (type instanceof Double)
                            prefsEditor.putFloat(key, (float) preset.getDouble(key));
                        else
                            prefsEditor.putString(key, preset.getString(key));
                    }
                } catch (JSONException e) {
                    // A key missing from a preset ends the copy here; keys already put stay in the
                    // editor and are committed below with the flag.
                    e.printStackTrace();
                }
                prefsEditor.putBoolean("isChangedPreset", true);
                prefsEditor.commit();
                finish();
            }
        });

        presetList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Deletes by list position, which equals the index in the stored array.
                ClockStorage.removeAt(ShowSettingPresets.this, position);
                loadPresets();
                // Returning true consumes the long press, so the tap listener does not also apply
                // the preset.
                return true;
            }
        });
    }

    private void loadPresets() {
        presets.clear();
        String json = ClockStorage.readJson(this);
        try {
            // No stored file yields an empty list; a parse error keeps what was read so far, and
            // the adapter is still notified.
            JSONArray stored = new JSONArray(json == null ? "[]" : json);
            for (int i = 0; i < stored.length(); i++) {
                presets.add(stored.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }
}
