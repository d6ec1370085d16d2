package co.caldalor.NightClock;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.concurrent.TimeUnit;

/*
* Class used to show Timer. Users can choose to
* enter any no. of minutes seconds can not be selected
* currently. Countdown timer is used to countdown time,
* ticking every second. A ToneGenerator plays a tone
 * on every tick.
 */
public class ClockTimer extends AppCompatActivity implements View.OnClickListener {

    /**
     * These are static, so all instances share them. A new onCreate rebinds the views and makes a
     * new tone generator, which a running countdown's ticks then use, but leaves countdownTimer as
     * it was.
     */
    private static EditText minutesInput = null;
    private static Button startButton = null;
    private static Button resetButton = null;
    private MediaPlayer player;
    static ToneGenerator toneGenerator;
    private static TextView countdownText = null;
    private static CountDownTimer countdownTimer = null;

    @Override
    public void onBackPressed() {
        stopCountdown();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_timer);
        countdownText = (TextView) findViewById(R.id.countdownText);
        minutesInput = (EditText) findViewById(R.id.enterMinutes);
        startButton = (Button) findViewById(R.id.startTimer);
        resetButton = (Button) findViewById(R.id.resetTimer);
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Alarm stream at the maximum volume.
        toneGenerator = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
        setButtonListeners();

    }


    private void startCountdown(int milliseconds) {
        // Ticks every 1000 ms, and each tick plays a 200 ms tone.
        countdownTimer = new CountDownTimer(milliseconds, 1000) {

            @Override
            public void onTick(long milliSecondsTillFinished) {

                toneGenerator.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 200);
                /*    Timer counts every second and shows it on textview
                 *    as hours, minutes and seconds.
                 */
                String time = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS
                                .toHours(milliSecondsTillFinished),
                        TimeUnit.MILLISECONDS.toMinutes(milliSecondsTillFinished) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
                                        .toHours(milliSecondsTillFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(milliSecondsTillFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                                        .toMinutes(milliSecondsTillFinished)));
                countdownText.setText( time);
            }

            @Override
            public void onFinish() {
                toneGenerator.stopTone();
                countdownText.setText("TIME'S UP!!");
                // Clearing it lets the start button begin a new countdown.
                countdownTimer = null;
                startButton.setText(getString(R.string.start_timer));
            }
        }.start();
    }


    private void setButtonListeners() {

        startButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startTimer:
                // The start button toggles: with no timer it starts one, otherwise it stops the
                // running one.
                if (countdownTimer == null) {
                    String minutes = minutesInput.getText().toString();
                    if ((!minutes.equals("")) && (minutes.length() > 0)) {
                        // Uses int arithmetic, so input above 35,791 minutes overflows. Input that
                        // is not a number throws NumberFormatException.
                        int noOfMinutes = Integer.parseInt(minutes) * 60 * 1000;
                        startCountdown(noOfMinutes);

                        startButton.setText(getString(R.string.stop_timer));
                    } else {
                        Toast.makeText(this, "Please enter no. of Minutes.", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    stopCountdown();
                    startButton.setText(getString(R.string.start_timer));
                }
                break;

            case R.id.resetTimer:
                stopCountdown();
                startButton.setText(getString(R.string.start_timer));
                countdownText.setText(getString(R.string.timer));
                break;
        }

    }

    /**
     * cancel stops further ticks without calling onFinish, so the text keeps its last value.
     */
    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The player and tone generator are native resources, released with the screen.
        player.release();
        toneGenerator.release();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The countdown is stopped before finishing so ticks and tones do not go on after the
        // screen closes.
        stopCountdown();
        finish();
        return true;
    }


}
