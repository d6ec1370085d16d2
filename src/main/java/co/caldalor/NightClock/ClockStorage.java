/*
 * Keeps a JSON array of clock entries in one file in the app's private files directory. readJson
 * returns the file's whole text, or null when the file is missing or reading fails. removeAt and
 * appendItems each read the file, parse it as a JSONArray, change it and overwrite the whole file
 * with the result. Both stage the new text in the shared static pendingJson before writing, so
 * that field holds the text most recently prepared by either one. I/O errors are logged and
 * swallowed, so callers get no sign that a write failed.
 */
package co.caldalor.NightClock;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

public class ClockStorage {
    /**
     * Set by removeAt and appendItems just before they write it out.
     */
    static String pendingJson;
    /**
     * Relative name, joined with "/" to the files directory path in each method.
     */
    static String fileName = "clockApp.json";

    public static String readJson(Context context) {
        File clockFile;
        String result;
        try {
            clockFile = new File(context.getFilesDir().getPath() + "/" + fileName);
            if(clockFile.exists()) {
                FileInputStream inputStream = new FileInputStream(clockFile);
                // The buffer is sized from available() and filled by a single read call, and the
                // bytes are then decoded with the platform default charset.
                byte[] storage = new byte[inputStream.available()];
                inputStream.read(storage);
                inputStream.close();
                result = new String(storage);
            }
            else {
                result = null;
            }
        }
        catch (IOException e) {
            Log.e("TAG", "Error in Reading: " + e.getLocalizedMessage());
            result = null;
        }
        return result;
    }

    public static void removeAt(Context context, int pos) {
        File clockFile;
        FileWriter writer;
        try {
            clockFile = new File(context.getFilesDir().getPath() + "/" + fileName);
            if(clockFile.exists()) {
                FileInputStream inputStream = new FileInputStream(clockFile);
                byte[] storage = new byte[inputStream.available()];
                inputStream.read(storage);
                inputStream.close();
                String json = new String(storage);
                try {
                    JSONArray presets = new JSONArray(json);
                    // Later entries shift down by one: removing position 1 from [a, b, c] leaves
                    // [a, c].
                    presets.remove(pos);
                    pendingJson = presets.toString();
                } catch (JSONException e) {
                    Log.e("Error", "Cannot access system");
                    e.printStackTrace();
                    return;
                }
            } else {
                // Without a file there is nothing to remove, so no file is written or created.
                return;
            }
            // The false flag truncates the file, so the full array replaces the old content
            // instead of being added after it.
            writer = new FileWriter(clockFile, false);
            writer.write(pendingJson);
            writer.flush();
            writer.close();

        } catch (IOException e) {
            Log.e("TAG", "Error in Writing: " + e.getLocalizedMessage());
        }
    }

    public static void appendItems(Context context, JSONArray entries) {
        File clockFile;
        FileWriter writer;
        try {
            clockFile = new File(context.getFilesDir().getPath() + "/" + fileName);
            if(clockFile.exists()) {
                FileInputStream inputStream = new FileInputStream(clockFile);
                byte[] storage = new byte[inputStream.available()];
                inputStream.read(storage);
                inputStream.close();
                String json = new String(storage);
                try {
                    JSONArray presets = new JSONArray(json);
                    // Entries are added in order after the stored ones: a file holding [a] plus
                    // entries [b, c] becomes [a, b, c].
                    for(int i = 0; i < entries.length(); i++) {
                        presets.put(entries.getJSONObject(i));
                    }
                    pendingJson = presets.toString();
                } catch (JSONException e) {
                    // An unreadable file or an entry that is not an object leaves the file as it is.
                    Log.e("Error", "Cannot access system");
                    e.printStackTrace();
                    return;
                }
            }
            else {
                // With no file yet, entries becomes the whole content as given, without the
                // per-entry getJSONObject step the merge path applies.
                pendingJson = entries.toString();
            }
            writer = new FileWriter(clockFile, false);
            writer.write(pendingJson);
            writer.flush();
            writer.close();

        } catch (IOException e) {
            Log.e("TAG", "Error in Writing: " + e.getLocalizedMessage());
        }
    }
}
