package co.caldalor.NightClock;

/**
 * Called with the new position whenever the tracked position changes.
 */
public interface PositionListener {
    void onPositionChanged(int position);
}
