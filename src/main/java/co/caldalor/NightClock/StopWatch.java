/*
 * Stopwatch screen driven by two counters: elapsed holds the time of finished runs and startedAt
 * the elapsedRealtime of the current start, so the running total is elapsed plus the time since
 * startedAt. A main-thread Handler repeats tick while running; stop folds the current run into
 * elapsed and removes tick.
 */
package co.caldalor.NightClock;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class StopWatch extends AppCompatActivity implements View.OnClickListener {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView timeText;
    private Button startButton;
    private long startedAt, elapsed;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long total = elapsed + SystemClock.elapsedRealtime() - startedAt;
            showTime(total);
            // Delays to the next whole second of the total: at 2,350 ms it waits 650 ms.
            handler.postDelayed(this, 1000 - total % 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_watch);
        timeText = (TextView) findViewById(R.id.stopWatchText);
        startButton = (Button) findViewById(R.id.startStopWatch);
        startButton.setOnClickListener(this);
        findViewById(R.id.resetStopWatch).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Starts only from the start button while stopped; every other click, a second start press
        // or reset, stops first, and reset also zeroes.
        if (v.getId() == R.id.startStopWatch && !running) {
            startedAt = SystemClock.elapsedRealtime();
            running = true;
            handler.post(tick);
            startButton.setText(R.string.stopwatch_stop);
        } else {
            stop();
            if (v.getId() == R.id.resetStopWatch) {
                elapsed = 0;
                showTime(0);
            }
        }
    }

    private void stop() {
        if (running) {
            elapsed += SystemClock.elapsedRealtime() - startedAt;
            running = false;
            // Removing tick means no later redraw overwrites the final time shown next.
            handler.removeCallbacks(tick);
            showTime(elapsed);
        }
        startButton.setText(R.string.stopwatch_start);
    }

    private void showTime(long ms) {
        long s = ms / 1000;
        // Hours don't wrap: 3,723,000 ms shows 01:02:03.
        timeText.setText(String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
    }

    @Override
    public void onBackPressed() {
        // Stopping removes the queued tick before the activity finishes.
        stop();
        finish();
    }
}
