package co.caldalor.NightClock;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows, on the first visit to the presets, how to save, apply and delete a preset.
 */
public class PresetIntro {

    public PresetIntro(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.preset_intro_title)
                .setMessage(R.string.preset_intro)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
