/*
 * One row of the alarm editor: a fixed title and kind, a display value that setValue can replace,
 * and choice labels that are null for rows without choices. AlarmDaysAdapter builds one per
 * ItemKind, in enum order.
 */
package co.caldalor.NightClock.Preferences;

import java.io.Serializable;

public class PreferenceItem implements Serializable {

    public enum ItemKind { ALARM_ACTIVE, ALARM_NAME, ALARM_TIME, ALARM_DAYS, ALARM_TONE, ALARM_VIBRATE, ALARM_SNOOZ }

    private final String title;
    private String value;
    private final ItemKind kind;
    private final String[] options;

    public PreferenceItem(String title, String value, ItemKind kind, String[] options) {
        this.title = title;
        this.value = value;
        this.kind = kind;
        this.options = options;
    }

    public String getTitle() { return title; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public ItemKind getKind() { return kind; }
    public String[] getOptions() { return options; }
}
