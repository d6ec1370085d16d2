package co.caldalor.NightClock;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Appends the current look to the presets in clockApp.json: its name, the snapshot in
 * "setImagePreview" and the style keys of "PREFS_NAME".
 */
public class SettingsStore {

    // The style keys the settings reset restores, with those defaults. A default's type is the
    // key's type: 40.0 is a float, 3 an int.
    static final String STYLE_KEYS = "{setDateOnly:true,setdateFormat:false,settimeFormat:true,setshowSeconds:false,"
            + "setFontColor:-329197,setBackColor:-345570,setBoldHours:true,setItelicHours:false,setUnderLineHours:false,"
            + "setBoldMinutes:false,setItelicMinutes:false,setUnderLineMinutes:false,setBoldSeconds:false,"
            + "setItelicSeconds:false,setUnderLineSeconds:false,setGlowEffect:false,setmRatio:40.0,setmRatioLandscape:60.0,"
            + "setPosX:0.0,setPosY:0.0,setWeekNumber:false,setFontStyle:false,selectedDateFormat:'EEEE \\nMMM dd, yyyy',"
            + "setNightMode:true,setGlowEffectX:3,selectedFontPosition:0,selectedFont:'fonts/Handwriting/sans-serif',"
            + "isImageBackground:false,isTimeSeparator:true,isPrefixZero:false}";

    public SettingsStore(Context context) {
        this(context, context.getString(R.string.preset_first));
    }

    public SettingsStore(Context context, String name) {
        SharedPreferences prefs = context.getSharedPreferences("PREFS_NAME", Context.MODE_PRIVATE);
        try {
            JSONObject preset = new JSONObject(STYLE_KEYS);
            for (Iterator<String> keys = preset.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (prefs.contains(key)) {
                    preset.put(key, prefs.getAll().get(key));
                }
            }
            preset.put("setSettingPresets", name);
            preset.put("setImagePreview", prefs.getString("setImagePreview", ""));
            ClockStorage.appendItems(context, new JSONArray().put(preset));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
