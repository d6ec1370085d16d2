/*
 * Started service that announces the current time, either spoken by a TextToSpeech engine or as a
 * short beep, depending on preferences in "PREFS_NAME". onStartCommand loads the preferences and
 * calls playBeep when "selectedLoudFormat" is below 2. In playBeep, a "setSpeakSpeed" below 5
 * picks speech, and any higher value picks the beep resource. onInit speaks the time once the
 * engine reports success. Each engine is shut down on the next speaking start or in onDestroy.
 * prefs is assigned only in onStartCommand, so playBeep, speakTime and onInit rely on a start
 * command having run.
 */
package co.caldalor.NightClock;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class BeepService extends Service implements TextToSpeech.OnInitListener {
    MediaPlayer player;
    private TextToSpeech tts;
    SharedPreferences prefs;

    /**
     * With "settimeFormat" true (the default), 21:05 is spoken as "21 05 hours". Otherwise the "hh
     * mm aaa" pattern gives "09 05 PM".
     */
    private void speakTime() {
        if (prefs.getBoolean("settimeFormat", true)) {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("HH mm");
            String formattedDate = df.format(c.getTime());
            formattedDate += " hours";
            Log.d("Speak", formattedDate);
            // QUEUE_FLUSH drops anything still queued, so only the newest time is spoken.
            tts.speak(formattedDate, TextToSpeech.QUEUE_FLUSH, null);
        } else {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("hh mm aaa");
            String formattedDate = df.format(c.getTime());
            tts.speak(formattedDate, TextToSpeech.QUEUE_FLUSH, null);
            Log.d("Speak", formattedDate);
        }
    }


    public void playBeep() {
        // Speeds 0 to 4 map to rates 0.1, 0.5, 1, 1.5 and 2; the default of 2 gives the normal
        // rate 1.
        if (prefs.getInt("setSpeakSpeed", 2) < 5) {
            // The engine of an earlier start is shut down before a new one is bound.
            if (tts != null) tts.shutdown();
            tts = new TextToSpeech(getApplicationContext(), this);
            if (prefs.getInt("setSpeakSpeed", 2) == 0) {
                tts.setSpeechRate(0.1f);
            } else if (prefs.getInt("setSpeakSpeed", 2) == 1) {
                tts.setSpeechRate(0.5f);
            } else if (prefs.getInt("setSpeakSpeed", 2) == 2) {
                tts.setSpeechRate(1);
            } else if (prefs.getInt("setSpeakSpeed", 2) == 3) {
                tts.setSpeechRate(1.5f);
            } else tts.setSpeechRate(2);

            speakTime();

        } else {
            // A speed of 5 or more plays the bundled beep instead of speaking.
            player = MediaPlayer.create(getApplicationContext(), R.raw.beep);
            player.start();
            player.setVolume(2, 2);
            if (player.isPlaying()) {
                // Stops and releases the beep after 1200 ms, and the timer cancels itself so its
                // thread ends.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        player.stop();
                        player.release();
                        timer.cancel();
                    }
                }, 1200);
            }
        }
    }


    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported; the service runs only through start commands.
        return null;
    }


    @Override
    public void onDestroy() {
        // Tells the user we stopped.
        Toast.makeText(this, "Servics Stopped", Toast.LENGTH_SHORT).show();
        if (tts != null) tts.shutdown();
        super.onDestroy();
    }

    @Override
    public void onCreate() {
    }


    @Override
    public void onInit(int status) {
        try {
            if (status == TextToSpeech.SUCCESS) {
                // Speech is in US English; missing or unsupported language data is only logged.
                int result = tts.setLanguage(Locale.US);
                if (result == TextToSpeech.LANG_MISSING_DATA
                        || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Log.e("TTS", "This Language is not supported");
                } else {
                    // Repeats the start conditions, so speech follows only when both preferences
                    // still select it.
                    if (prefs.getInt("setSpeakSpeed", 2) < 5 && prefs.getInt("selectedLoudFormat", 2) < 2)
                        speakTime();
                }
            } else {
                Log.e("TTS", "Initilization Failed!");
            }

        } catch (Exception e) {
            Log.e("Error", e.toString());
            e.printStackTrace();
        }

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        prefs = getSharedPreferences("PREFS_NAME", Context.MODE_PRIVATE);

        if (prefs.getInt("selectedLoudFormat", 2) < 2) {
            playBeep();

        }
        // If the process is killed, the system does not restart the service until another start
        // command arrives.
        return START_NOT_STICKY;
    }
}
