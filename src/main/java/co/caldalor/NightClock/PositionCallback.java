package co.caldalor.NightClock;

/**
 * Receives the index of the item that was selected.
 */
public interface PositionCallback {
    void onPositionSelected(int position);
}
