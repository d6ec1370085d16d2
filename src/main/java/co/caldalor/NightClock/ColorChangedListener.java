package co.caldalor.NightClock;

/**
 * Called with the new colour whenever the colour being picked changes.
 */
public interface ColorChangedListener {
    void onColorChanged(int color);
}
