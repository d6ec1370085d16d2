package co.caldalor.NightClock;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

public class DreamSettings {
    public static String getDreamClassName(Context context) {
        // The setting is a comma-separated list of flattened component names. It is null when none
        // is set, and then null is returned, as it is when the first entry is no component name.
        String dreamName = Settings.Secure.getString(context.getContentResolver(), "screensaver_components");
        if(dreamName == null) {
            return null;
        }
        else {
            // Only the first listed component is used.
            ComponentName name = parseComponentNames(dreamName)[0];
            return name == null ? null : name.getClassName();
        }
    }

    public static void openDreamSettings(ClockSetting input) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Intent intent=new Intent(Settings.ACTION_DREAM_SETTINGS);
            input.startActivity(intent);
        }
        else {
            Intent intent2=new Intent(Settings.ACTION_DREAM_SETTINGS);
            input.startActivity(intent2);
        }
    }
    /**
     * Gives one ComponentName per comma-separated entry, in the same order.
     */
    private static ComponentName[] parseComponentNames(String dreamNames) {
        String[] names = dreamNames.split(",");
        ComponentName[] componentNames = new ComponentName[names.length];
        for (int i = 0; i < componentNames.length; i++) {
            componentNames[i] = ComponentName.unflattenFromString(names[i]);
        }
        return componentNames;
    }
}
