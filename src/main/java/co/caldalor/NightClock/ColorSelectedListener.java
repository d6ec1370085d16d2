package co.caldalor.NightClock;

/**
 * Receives the colour that was selected.
 */
public interface ColorSelectedListener {
    void onColorSelected(int color);
}
