/*
 * Receives the dialog, the working colour at the positive press and every offered swatch colour in
 * display order.
 */
package co.caldalor.NightClock.colorpicker;

import android.content.DialogInterface;

public interface ColorPickedCallback {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
