/*
 * Models one alarm and derives its display text and next ring time. Fields start at defaults
 * (every day, the system alarm tone, vibrate on, a snooze of 5) and change through setters.
 * getNextTime combines only the hour and minute of time with the day set and the current clock,
 * and getTimeUntilAlarmMessage builds on it. The class is Serializable so a whole alarm can travel
 * as an intent extra.
 */
package co.caldalor.NightClock.Alarm;

import android.provider.Settings;

import java.io.Serializable;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.Set;

public class Alarm implements Serializable {

    public enum Day {
        SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY;

        @Override
        public String toString() {
            // getWeekdays is indexed by Calendar day constants with slot 0 unused, so ordinal()+1
            // maps SUNDAY to Calendar.SUNDAY; names follow the default locale.
            return new DateFormatSymbols().getWeekdays()[ordinal() + 1];
        }
    }

    private int id;
    private boolean active = true;
    /**
     * Only the hour and minute of this Calendar are read by getTimeText and getNextTime; its date
     * part plays no role.
     */
    private Calendar time = Calendar.getInstance();
    private Set<Day> days = EnumSet.allOf(Day.class);
    private String tone = Settings.System.DEFAULT_ALARM_ALERT_URI.toString();
    private boolean vibrate = true;
    private String name = "Alarm Clock";
    private int snooze = 5;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public boolean isActive() { return active; }
    public void setAlarmActive(boolean active) { this.active = active; }
    public Calendar getTime() { return time; }
    public void setAlarmTime(Calendar time) { this.time = time; }
    public Day[] getDays() { return days.toArray(new Day[0]); }
    public void addDay(Day day) { days.add(day); }
    public void removeDay(Day day) { days.remove(day); }
    public String getAlarmTonePath() { return tone; }
    public void setRingtone(String tone) { this.tone = tone; }
    public boolean isVibrate() { return vibrate; }
    public void setVibrate(boolean vibrate) { this.vibrate = vibrate; }
    public String getAlarmName() { return name; }
    public void setAlarmName(String name) { this.name = name; }
    public Integer getSnooze() { return snooze; }
    public void setSnooze(int snooze) { this.snooze = snooze; }

    public String getTimeText() {
        return String.format("%02d:%02d", time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
    }

    public String getRepeatText() {
        StringBuilder s = new StringBuilder();
        // Short names in EnumSet order, Sunday first, joined by ", "; an empty day set gives an
        // empty string.
        for (Day d : days) s.append(s.length() > 0 ? ", " : "").append(new DateFormatSymbols().getShortWeekdays()[d.ordinal() + 1]);
        return s.toString();
    }

    /** The next moment at the alarm's time on one of its days, or on any day when it has none. */
    public Calendar getNextTime() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        c.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Seconds are zeroed, so a time equal to or before now moves to tomorrow; the loop then
        // skips days not in the set. Example: Monday 08:00, alarm 07:30 on Monday and Wednesday:
        // Tuesday 07:30, Tuesday skipped, Wednesday 07:30 returned.
        if (!c.after(Calendar.getInstance())) c.add(Calendar.DAY_OF_MONTH, 1);
        while (!days.isEmpty() && !days.contains(Day.values()[c.get(Calendar.DAY_OF_WEEK) - 1])) c.add(Calendar.DAY_OF_MONTH, 1);
        return c;
    }

    public String getTimeUntilAlarmMessage() {
        // Adding 59999 before dividing rounds the remaining milliseconds up to whole minutes:
        // 90,001 ms gives 2.
        long m = (getNextTime().getTimeInMillis() - System.currentTimeMillis() + 59999) / 60000;
        // 1440 minutes per day: 1500 minutes gives 1 day, 1 hour and 0 minutes.
        return "Alarm set for " + m / 1440 + " days, " + m / 60 % 24 + " hours and " + m % 60 + " minutes from now";
    }
}
