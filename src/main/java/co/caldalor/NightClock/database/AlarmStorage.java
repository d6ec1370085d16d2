/*
 * Keeps one static SQLite connection for alarms. load opens it and must run before the other
 * methods, which use it directly; values turns an Alarm into a row for create and update, and
 * getAlarms rebuilds Alarms from rows by column index.
 */
package co.caldalor.NightClock.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import co.caldalor.NightClock.Alarm.Alarm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Stored alarms in SQLite; days are a bit mask by Day ordinal. */
public class AlarmStorage {

    private static SQLiteDatabase db;

    public static void load(Context context) {
        // Opens only when no open connection exists, so repeated calls reuse it and a call after
        // close reopens; the application context keeps the helper from holding an activity.
        if (db == null || !db.isOpen()) db = new SQLiteOpenHelper(context.getApplicationContext(), "alarms.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase d) {
                // getAlarms reads columns by index 0 to 7, so this order must match it.
                d.execSQL("CREATE TABLE alarm (id INTEGER PRIMARY KEY AUTOINCREMENT, active INTEGER, time INTEGER, days INTEGER, tone TEXT, vibrate INTEGER, name TEXT, snooze INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    public static void close() {
        db.close();
    }

    private static ContentValues values(Alarm a) {
        ContentValues v = new ContentValues();
        int days = 0;
        // Bit n stands for ordinal n: Monday and Wednesday give 2|8 = 10, all seven 127.
        for (Alarm.Day d : a.getDays()) days |= 1 << d.ordinal();
        v.put("active", a.isActive());
        v.put("time", a.getTime().getTimeInMillis());
        v.put("days", days);
        v.put("tone", a.getAlarmTonePath());
        v.put("vibrate", a.isVibrate());
        v.put("name", a.getAlarmName());
        v.put("snooze", a.getSnooze());
        return v;
    }

    public static void create(Alarm a) {
        // insert returns the new row id, or -1 on failure, which then becomes the alarm's id.
        a.setId((int) db.insert("alarm", null, values(a)));
    }

    public static void update(Alarm a) {
        db.update("alarm", values(a), "id=?", new String[]{"" + a.getId()});
    }

    public static void delete(Alarm a) {
        db.delete("alarm", "id=?", new String[]{"" + a.getId()});
    }

    public static List<Alarm> getAlarms() {
        List<Alarm> alarms = new ArrayList<Alarm>();
        // Ordered by id, which under AUTOINCREMENT is creation order.
        Cursor c = db.query("alarm", null, null, null, null, null, "id");
        while (c.moveToNext()) {
            Alarm a = new Alarm();
            a.setId(c.getInt(0));
            a.setAlarmActive(c.getInt(1) == 1);
            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(c.getLong(2));
            a.setAlarmTime(time);
            for (Alarm.Day d : Alarm.Day.values()) {
                // Bits set to 0 remove the day, since a new Alarm starts with all seven: 10 leaves
                // Monday and Wednesday.
                if ((c.getInt(3) >> d.ordinal() & 1) == 1) a.addDay(d);
                else a.removeDay(d);
            }
            a.setRingtone(c.getString(4));
            a.setVibrate(c.getInt(5) == 1);
            a.setAlarmName(c.getString(6));
            a.setSnooze(c.getInt(7));
            alarms.add(a);
        }
        c.close();
        return alarms;
    }
}
