/*
 * Drives the alarm editor end to end under Robolectric. The first test creates an alarm from the
 * list's menu and changes each setting through its dialog. It then saves, reads the result back
 * from AlarmStorage, reopens the alarm from the list to check every summary row, and deletes it.
 * The second test checks two things: confirming the snooze dialog without picking an item keeps
 * the stored snooze, and a label typed on an editor opened with no alarm extra survives recreating
 * the activity. The dialog and ok helpers act on whichever alert dialog was shown last, so each
 * click that opens a dialog must come before them.
 */
package co.caldalor.NightClock.Alarm;

import static co.caldalor.NightClock.Alarm.AlarmListTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import co.caldalor.NightClock.Preferences.AlarmPreferencesActivity;
import co.caldalor.NightClock.R;
import co.caldalor.NightClock.database.AlarmStorage;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlarmEditorTest {

    /**
     * Runs after every test to close the static AlarmStorage that the screens and the stored
     * helper load.
     */
    @After
    public void tearDown() {
        AlarmStorage.close();
    }

    /**
     * Returns the alert dialog Robolectric saw shown most recently; the label, repeat, snooze,
     * ringtone and delete dialogs are all reached this way.
     */
    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Presses the positive button, then idles the main looper so work posted by the click runs
     * before the next assertion.
     */
    private static void ok() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editorStoresReopensAndDeletesAnAlarm() {
        // A media row with IS_ALARM set gives the ringtone dialog a pickable entry; the returned
        // Uri is what the saved alarm must point at.
        ContentValues tone = new ContentValues();
        tone.put(MediaStore.Audio.Media.TITLE, "Bell");
        tone.put(MediaStore.Audio.Media.IS_ALARM, 1);
        tone.put(MediaStore.Audio.Media.TITLE_KEY, "bell");
        Uri bell = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, tone);
        AlarmActivity list = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        // The menu click only records the started intent, so the editor is built from that intent
        // by hand.
        shadowOf(list).clickMenuItem(R.id.menu_item_new);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(AlarmPreferencesActivity.class.getName(), intent.getComponent().getClassName());
        AlarmPreferencesActivity editor = Robolectric.buildActivity(AlarmPreferencesActivity.class, intent).setup().get();

        // The label dialog's view is cast to EditText and filled before OK.
        editor.findViewById(R.id.linearLabel).performClick();
        ((EditText) shadowOf(dialog()).getView()).setText("Wake up");
        ok();

        editor.findViewById(R.id.linearSetTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picker is set to 06:45 and confirmed; the looper is idled so the time reaches the
        // editor.
        time.updateTime(6, 45);
        time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        editor.findViewById(R.id.linearRepeat).performClick();
        shadowOf(dialog().getListView()).populateItems();
        // populateItems gives the dialog's list child views to click. Days are indexed from
        // Sunday, so these clicks hit Sunday, Tuesday, Thursday and Saturday. The expected Mon,
        // Wed, Fri result shows that each click toggles a day of a new alarm that starts with all
        // seven.
        for (int day : new int[]{0, 2, 4, 6}) shadowOf(dialog()).clickOnItem(day);
        ok();

        editor.findViewById(R.id.linearSnooz).performClick();
        // Item 2 of the snooze list is expected to store 15 minutes.
        shadowOf(dialog()).clickOnItem(2);
        ok();

        editor.findViewById(R.id.linearRingtone).performClick();
        // Item 1 is expected to be the Bell tone inserted above, which the summary check confirms.
        shadowOf(dialog()).clickOnItem(1);
        ok();
        assertEquals("Bell", text(editor.getWindow().getDecorView(), R.id.txtRingtone));

        // Saving must finish the editor and leave exactly one alarm in storage.
        shadowOf(editor).clickMenuItem(R.id.menu_item_save);
        assertTrue(editor.isFinishing());
        List<Alarm> alarms = AlarmStorage.getAlarms();
        assertEquals(1, alarms.size());
        Alarm a = alarms.get(0);
        assertEquals("Wake up", a.getAlarmName());
        // Time text is zero-padded 24-hour, so 6:45 reads "06:45".
        assertEquals("06:45", a.getTimeText());
        assertArrayEquals(new Alarm.Day[]{Alarm.Day.MONDAY, Alarm.Day.WEDNESDAY, Alarm.Day.FRIDAY}, a.getDays());
        assertEquals(15, (int) a.getSnooze());
        assertEquals(bell.toString(), a.getAlarmTonePath());

        // A fresh list screen reopens the stored alarm; populateItems creates row views so the
        // click at position 0 has a target.
        list = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        ListView rows = list.findViewById(android.R.id.list);
        shadowOf(rows).populateItems();
        shadowOf(rows).performItemClick(0);
        editor = Robolectric.buildActivity(AlarmPreferencesActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // Opened on an existing alarm, the editor is titled "Modify Alarm" and each summary row
        // shows the stored value.
        assertEquals("Modify Alarm", editor.getSupportActionBar().getTitle());
        assertEquals("Wake up", text(editor.getWindow().getDecorView(), R.id.txtLabel));
        assertEquals("06:45", text(editor.getWindow().getDecorView(), R.id.txtSetTime));
        assertEquals("Mon, Wed, Fri", text(editor.getWindow().getDecorView(), R.id.txtRepeat));
        assertEquals("15", text(editor.getWindow().getDecorView(), R.id.txtSnooz));
        assertEquals("Bell", text(editor.getWindow().getDecorView(), R.id.txtRingtone));

        // Delete asks for confirmation; OK must remove the alarm and finish the editor.
        editor.findViewById(R.id.btnDeleteAlarm).performClick();
        ok();
        assertTrue(editor.isFinishing());
        assertEquals(0, AlarmStorage.getAlarms().size());
    }

    @Test
    public void editorKeepsSnoozeOnPlainOkAndEditsOnRotation() {
        // A stored 07:30 Monday alarm with a 15-minute snooze travels as the serializable "alarm"
        // extra.
        Alarm alarm = AlarmListTest.stored(7, 30, true, Alarm.Day.MONDAY);
        alarm.setSnooze(15);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmPreferencesActivity.class).putExtra("alarm", alarm);
        AlarmPreferencesActivity editor = Robolectric.buildActivity(AlarmPreferencesActivity.class, intent).setup().get();
        // Opening the snooze dialog and pressing OK without clicking an item must leave the snooze
        // at 15.
        editor.findViewById(R.id.linearSnooz).performClick();
        ok();
        assertEquals(15, (int) editor.getAlarm().getSnooze());

        // This editor has no intent extra; recreate runs the save and restore path, so the typed
        // label "Gym" must survive both in the alarm and in its summary text.
        ActivityController<AlarmPreferencesActivity> screen = Robolectric.buildActivity(AlarmPreferencesActivity.class).setup();
        screen.get().findViewById(R.id.linearLabel).performClick();
        ((EditText) shadowOf(dialog()).getView()).setText("Gym");
        ok();
        editor = screen.recreate().get();
        assertEquals("Gym", editor.getAlarm().getAlarmName());
        assertEquals("Gym", text(editor.getWindow().getDecorView(), R.id.txtLabel));
    }
}
