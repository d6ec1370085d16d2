/*
 * WallpaperService creates a ClockEngine for each wallpaper instance. The engine records the
 * surface holder and visibility from its callbacks and calls run after each change; run draws one
 * frame and posts itself again a second later, so a single self-rescheduling task keeps the clock
 * current. Colours and time format are read from "PREFS_NAME" on every frame, so a saved change
 * shows within a second.
 */
package co.caldalor.NightClock;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Live wallpaper: the time in the stored font colour on the stored background colour, drawn again
 * each second while visible.
 */
public class MyWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new ClockEngine();
    }

    private class ClockEngine extends Engine implements Runnable {
        private final Handler handler = new Handler();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private SurfaceHolder holder;
        private boolean visible;

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            this.holder = holder;
            run();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            this.holder = null;
            run();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            run();
        }

        @Override
        public void run() {
            // Dropping any queued tick first keeps at most one pending run, however many callbacks
            // fire.
            handler.removeCallbacks(this);
            // Stops the loop without rescheduling; the next visibility or surface callback starts
            // it again.
            if (!visible || holder == null)
                return;
            Canvas canvas = holder.lockCanvas();
            // lockCanvas can return null; the frame is then skipped but the next tick is still
            // posted.
            if (canvas != null) {
                SharedPreferences prefs = getSharedPreferences("PREFS_NAME", MODE_PRIVATE);
                // true selects 24-hour "HH:mm", false a 12-hour clock with AM/PM.
                String time = new SimpleDateFormat(prefs.getBoolean("settimeFormat", true) ? "HH:mm" : "h:mm a").format(new Date());
                canvas.drawColor(prefs.getInt("setBackColor", Color.parseColor("#faba1e")));
                paint.setColor(prefs.getInt("setFontColor", Color.parseColor("#fafa13")));
                paint.setTextAlign(Paint.Align.CENTER);
                // Text is a fifth of the width and centred horizontally; the y passed is the
                // baseline, so the digits sit just above the middle.
                paint.setTextSize(canvas.getWidth() / 5f);
                canvas.drawText(time, canvas.getWidth() / 2f, canvas.getHeight() / 2f, paint);
                holder.unlockCanvasAndPost(canvas);
            }
            handler.postDelayed(this, 1000);
        }
    }
}
