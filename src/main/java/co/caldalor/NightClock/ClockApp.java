/*
 * Runs a full-screen clock screen whose text can be dragged, pinch-resized and styled from shared
 * preferences. Every setting, size and position is read from and written back to the private
 * preference file "PREFS_NAME", so other screens change the clock by editing that file, and
 * onResume applies their edits. When dateOnly is true, startClock starts a background thread that
 * posts a redraw to the UI thread once a second; otherwise it sets a date line once. Touches on
 * the root layout, the background image and the clock text all go through handleTouch. That method
 * saves size and position separately for portrait and landscape, and onConfigurationChanged
 * restores the pair for the new orientation.
 */
package co.caldalor.NightClock;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.caldalor.NightClock.Alarm.AlarmActivity;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.ndk.CrashlyticsNdk;

import io.fabric.sdk.android.Fabric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Keeps one TextView as the clock and rebuilds its spanned text from preferences on each tick.
 * Text size is stored as a "ratio" in preferences, and the view is always given that ratio plus 5
 * sp.
 */
public class ClockApp extends AppCompatActivity implements OnTouchListener {
    private ImageView imageView;
    private LinearLayout topLayout;
    /**
     * Shared editor obtained once in onCreate and reused by the drag, first-run, clamp and style
     * handlers, each of which commits right after its puts.
     */
    SharedPreferences.Editor prefsEditor;
    private TextView clockText;
    private RelativeLayout rootLayout;
    private Calendar calendar;
    SharedPreferences prefs;
    /**
     * Set in onResume to the plain text the clock view holds right after startClock runs.
     */
    public static String displayedText;
    /**
     * Offset from the raw touch point to the view's top-left corner, taken on ACTION_DOWN, so the
     * text keeps its grip point while it moves.
     */
    float dragOffsetX, dragOffsetY;
    boolean dragging = false;
    /**
     * Set as soon as a second pointer is seen and cleared only on ACTION_UP, so single-finger
     * moves during a pinch gesture never drag the text.
     */
    boolean twoFingerMode = false;
    boolean dateOnly, showDateFormat, use24HourFormat, showSeconds, firstRun;
    boolean boldHours, boldMinutes, boldSeconds, italicHours, italicMinutes, italicSeconds, underlineHours, underlineMinutes, underlineSeconds;
    /**
     * Tells every size and position read or write which preference pair to use, portrait
     * (setmRatio, setPosX/Y) or landscape (setmRatioLandscape, setPosXL/YL).
     */
    boolean portrait = true;
    /**
     * Pixel distance between the two fingers when the second finger went down. Pinch scaling
     * measures growth against this value.
     */
    int pinchStartDistance;
    /**
     * Text ratio of the current orientation at the start of the pinch. Each move multiplies this
     * baseline instead of compounding on the last move.
     */
    float pinchStartRatio;
    boolean backPressedOnce = false;
    String hourText, minuteText, secondText;
    String dateText = "";
    /**
     * The ratios hold the stored size without the +5 offset. maxRatio is the pinch ceiling; it
     * starts at 50 and is reset to 300 or 320 by clampTextSize.
     */
    float portraitRatio = 1f, landscapeRatio = 1f, maxRatio = 50f;
    /**
     * Time of the last plain tap. Inside handleTouch it briefly holds the interval since that tap
     * before being set back to a timestamp.
     */
    long lastTapTime = System.currentTimeMillis();


    private TextView menuText;
    private TextView helpText;
    private TextView dreamText;
    private TextView rateText;
    private TextView feedbackText;
    private TextView alarmText;
    private TextView changeStyleText;
    private TextView gmailSettingText;
    /**
     * Must be assigned before findAccountEmail runs; the Gmail menu click sets it just before the
     * call.
     */
    Pattern emailPattern;
    Account[] accounts;
    /**
     * The single redraw thread. startClock interrupts the old one before making a new one, and
     * onDestroy interrupts it.
     */
    Thread clockThread;


    ImageView daydreamHelpImage;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    /**
     * Shared touch handler for three views. Two pointers resize the text; one pointer drags it
     * when dragAllowed is true; a quick second tap opens ClockSetting. It always returns false,
     * and any exception is logged and swallowed.
     */
    private boolean handleTouch(View v, MotionEvent event, boolean dragAllowed){
        try {
            // The same "PREFS_NAME" file as prefs, opened through a fresh editor for the pinch
            // path.
            SharedPreferences settings = getSharedPreferences("PREFS_NAME", MODE_PRIVATE);

            // Pinch mode is chosen by the pointer count of each event, so a gesture switches to
            // scaling as soon as a second finger touches.
            if (event.getPointerCount() == 2){
                twoFingerMode = true;
                int action = event.getAction();
                // Masking strips the pointer index bits, so ACTION_POINTER_DOWN matches whichever
                // finger went down second.
                int pureaction = action & MotionEvent.ACTION_MASK;
                if (pureaction == MotionEvent.ACTION_POINTER_DOWN) {
                    // Records the baseline distance and ratio once per pinch. Every later event in
                    // the gesture scales from these values.
                    pinchStartDistance = getFingerDistance(event);
                    Log.d("DOWN: ", String.valueOf(pinchStartDistance));
                    // Starts from the ratio of the orientation on screen, so a pinch in landscape
                    // never changes the portrait size.
                    if (portrait){
                        pinchStartRatio = portraitRatio;
                    }else {
                        pinchStartRatio = landscapeRatio;
                    }
                    Log.d("DOWN R: ", String.valueOf(pinchStartRatio));
                } else {
                    float pinchScale;
                    // Every 200 px of extra finger spread adds one doubling. Example: baseline 300
                    // px, now 500 px gives (500-300)/200 = 1, then 2^1 = 2 below.
                    pinchScale = ((float) getFingerDistance(event) - pinchStartDistance) / 200f;
                    Log.d("MOVE D: ", String.valueOf(pinchScale));
                    // Zero means no change in distance since the second finger went down; the text
                    // is then left as it is.
                    if (pinchScale != 0f) {
                        pinchScale = (float) Math.pow(2d, pinchScale);
                        Log.d("MOVE M: ", String.valueOf(pinchScale));
                        // Multiplies the start ratio by the scale and bounds it to 0.1..1024
                        // first. Example: scale 2 and start ratio 40 give 80; a 200 px shrink
                        // gives 0.5 x 40 = 20.
                        float textSize = Math.min(1024f, Math.max(.1f, pinchScale * pinchStartRatio));
                        Log.d("MOVE MR: ", String.valueOf(textSize));
                        // Narrows the range to 25..maxRatio. Example: 20 becomes 25, so the view
                        // gets 30 sp; with maxRatio 300 a result of 400 becomes 300.
                        if (textSize >= maxRatio){
                            textSize = maxRatio;
                        }else if (textSize <= 25){
                            textSize = 25;
                        }
                        // The +5 matches every other place that applies a stored ratio, so the
                        // saved value and the size on screen stay in step.
                        clockText.setTextSize(textSize+5);

                        // Runs 100 ms later, after the size change above. It pulls the text back
                        // if more than half of it has left the screen on the left or top, or more
                        // than a quarter of it has passed the right or bottom edge.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DisplayMetrics displaymetrics = new DisplayMetrics();
                                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                                int height = displaymetrics.heightPixels;
                                int width = displaymetrics.widthPixels;

                                // Example with a 400 px wide view: an x below -200 is reset to 1.
                                if (clockText .getX() < -0.5f * clockText .getWidth()){
                                    Log.d(">>>>>>0", "X less than 0");
                                    clockText .setX(1f);
                                }else if (clockText .getX() + 0.75 *clockText .getWidth() > width){
                                    Log.d(">>>>>>0", "X greater than width");
                                    clockText .setX(width - clockText .getWidth() * 75 / 100 + 1);
                                }
                                if (clockText .getY() < -0.5f * clockText .getHeight()){
                                    Log.d(">>>>>>0", "Y less than 0");
                                    clockText .setY(1f);
                                }
                                else if (clockText .getY() + 0.75 * clockText .getHeight() > height){
                                    Log.d(">>>>>>0", "Y greater than height");
                                    clockText .setY(height - clockText .getHeight() * 75 / 100 + 1);
                                }
                            }
                        }, 100);

                        // Saves the bounded ratio on every pinch move for the current orientation
                        // and updates the matching field, so onResume and rotation restore this
                        // size.
                        if (portrait){
                            Editor edit = settings.edit();
                            edit.putFloat("setmRatio", textSize);
                            portraitRatio = textSize;
                            edit.commit();
                        }else{
                            Editor edit = settings.edit();
                            edit.putFloat("setmRatioLandscape", textSize);
                            landscapeRatio = textSize;

                            edit.commit();
                        }
                    }
                }
            } else {
                // Single-pointer path. DOWN records the grip offset, MOVE drags, and UP either
                // saves the drag result or counts a tap.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw coordinates are screen based, so the offset stays valid while the
                        // view itself moves under the finger.
                        dragOffsetX = clockText.getX() - event.getRawX();
                        dragOffsetY = clockText.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // dragAllowed is false for the root layout. Touches there still count as
                        // taps but never move the text.
                        if (!twoFingerMode && dragAllowed) {
                            dragging = true;
                            clockText.animate().x(event.getRawX() + dragOffsetX)
                                    .y(event.getRawY() + dragOffsetY).setDuration(0).start();
                        }
                        break;
                    // Ending any gesture clears twoFingerMode, so the next one-finger touch can
                    // drag again.
                    case MotionEvent.ACTION_UP:
                        twoFingerMode = false;
                        // dragging is set only by an allowed MOVE. Touches on the root layout
                        // therefore always fall through to the tap branch.
                        if (dragging) {
                            // After 200 ms the same bounds check as the pinch path runs, and then
                            // the final position is saved under the portrait or landscape keys.
                            // The stored position can therefore never be far off screen.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    DisplayMetrics displaymetrics = new DisplayMetrics();
                                    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                                    int height = displaymetrics.heightPixels;
                                    int width = displaymetrics.widthPixels;

                                    if (clockText .getX() < -0.5f * clockText .getWidth()){
                                        Log.d(">>>>>>0", "X less than 0");
                                        clockText .setX(1f);
                                    }else if (clockText .getX() + 0.75 *clockText .getWidth() > width){
                                        Log.d(">>>>>>0", "X greater than width");
                                        clockText .setX(width - clockText .getWidth() * 75 / 100 + 1);
                                    }
                                    if (clockText .getY() < -0.5f * clockText .getHeight()){
                                        Log.d(">>>>>>0", "Y less than 0");
                                        clockText .setY(1f);
                                    }
                                    else if (clockText .getY() + 0.75 * clockText .getHeight() > height){
                                        Log.d(">>>>>>0", "Y greater than height");
                                        clockText .setY(height - clockText .getHeight() * 75 / 100 + 1);
                                    }

                                    if (portrait){
                                        prefsEditor.putFloat("setPosX", clockText .getX());
                                        prefsEditor.putFloat("setPosY", clockText .getY());
                                        prefsEditor.commit();
                                    }else{
                                        prefsEditor.putFloat("setPosXL", clockText .getX());
                                        prefsEditor.putFloat("setPosYL", clockText .getY());
                                        prefsEditor.commit();
                                    }
                                }
                            }, 200);
                            dragging = false;
                        } else {
                            // a second tap within 300 ms opens the settings
                            lastTapTime = (System.currentTimeMillis() - lastTapTime);
                            // lastTapTime now holds the gap since the previous tap. Example: taps
                            // at 1000 and 1250 ms give 250, which opens ClockSetting.
                            if (lastTapTime <= 300) {
                                Intent intent = new Intent(this, ClockSetting.class);
                                startActivity(intent);
                            }
                            // Resets to a timestamp after every tap, opened or not, so a third
                            // quick tap pairs with the second.
                            lastTapTime = System.currentTimeMillis();
                        }
                        break;
                }
            }

        } catch (Exception e) {
            Log.e("Error", e.toString());
            e.printStackTrace();
        }
        // Returning false leaves the event unconsumed after the handler has acted on it.
        return false;
    }
    /**
     * Starts or refreshes the clock display. Calling it again, as onResume does, interrupts the
     * previous thread first, so only one loop posts redraws.
     */
    private void startClock() {
        // Ends the thread of the previous call, so only one keeps redrawing.
        if (clockThread != null) {
            clockThread.interrupt();
        }
        // The loop posts the redraw to the UI thread because views and Calendar work are touched
        // there. It then sleeps 1000 ms, and the interruption of that sleep is what ends the loop.
        clockThread = new Thread(){
            @Override
            public void run() {
                try {
                    // An interrupt that arrives during sleep throws InterruptedException and exits
                    // through the catch. One that arrives between sleeps is seen by this check.
                    while (!isInterrupted()) {
                        // Each tick reads preferences afresh, so style changes saved by other
                        // screens appear within a second even without onResume.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The fixed "HH:mm" or "hh:mm" layout is what lets the substring
                                // calls below cut fixed positions.
                                calendar = Calendar.getInstance();

                                SimpleDateFormat sdf;

                                // 24-hour mode uses HH (00-23); otherwise hh (01-12) plus a
                                // separate AM/PM marker. Seconds add the ":ss" part.
                                if(use24HourFormat){
                                    if(showSeconds){
                                        sdf = new SimpleDateFormat("HH:mm:ss");
                                    } else{
                                        sdf = new SimpleDateFormat("HH:mm");
                                    }
                                } else{
                                    if(showSeconds){
                                        sdf = new SimpleDateFormat("hh:mm:ss");
                                    } else{
                                        sdf = new SimpleDateFormat("hh:mm");
                                    }
                                }

                                // The date pattern comes from selectedDateFormat; its default puts
                                // the weekday on one line and the month, day and year on the next.
                                if (showDateFormat){
                                    Date d = Calendar.getInstance().getTime();
                                    // A pattern string from preferences is used as is; an invalid
                                    // one throws here on the UI thread.
                                    SimpleDateFormat dateFormat = new SimpleDateFormat(prefs.getString("selectedDateFormat","EEEE \nMMM dd, yyyy"));
                                    String df = dateFormat.format(d);
                                    dateText = df;
                                }else{
                                    dateText = "";
                                }


                                // Example at 07:05:09 with seconds: td is "07:05:09", giving hour
                                // "07", minute "05" and second "09" from offsets 0-2, 3-5 and 6-8.
                                String td = sdf.format(calendar.getTime());
                                String amPmText;
                                // Calendar.AM_PM picks the marker, which is shown only in 12-hour
                                // mode.
                                if (!use24HourFormat){
                                    if (calendar.get(Calendar.AM_PM) == Calendar.AM){
                                        amPmText = "AM";
                                    }else{
                                        amPmText = "PM";
                                    }
                                }else{
                                    amPmText = "";
                                }

                                String separator;
                                // These offsets depend on the two-digit fields of the patterns
                                // above; changing a pattern means changing them too.
                                hourText = td.substring(0, 2);
                                minuteText = td.substring(3, 5);
                                if(showSeconds){
                                    separator = ":";
                                    secondText = td.substring(6, 8);
                                } else{
                                    separator = "";
                                    secondText = "";
                                }


                                // isPrefixZero strips one leading "0" from each field. Example:
                                // "07","05","09" become "7","5","9", and "00" becomes "0".
                                if (prefs.getBoolean("isPrefixZero", false)) {
                                    if (hourText.startsWith("0")) {
                                        hourText = hourText.substring(1);
                                    }
                                    if (minuteText.startsWith("0")) {
                                        minuteText = minuteText.substring(1);
                                    }
                                    if (secondText.startsWith("0")) {
                                        secondText = secondText.substring(1);
                                    }
                                }


                                // Each part gets its own SpannableString so bold, italic and
                                // underline can be set per field before they are joined.
                                SpannableString amPmSpannableString = new SpannableString(amPmText);
                                SpannableString spannableString = new SpannableString(td);

                                // Hours default to bold (setBoldHours defaults to true); minutes
                                // and seconds default to plain.
                                SpannableString hourSpannableString = new SpannableString(hourText);
                                // Both flags set gives BOLD_ITALIC. Otherwise italic is checked
                                // before bold, and only one of the two can apply when just one
                                // flag is true.
                                if (prefs.getBoolean("setBoldHours", true) && prefs.getBoolean("setItelicHours", false)){
                                    hourSpannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD_ITALIC), 0, hourText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                }else{
                                    // The "Itelic" spelling is the stored key; other screens must
                                    // write exactly the same key.
                                    if (prefs.getBoolean("setItelicHours", false)){
                                        hourSpannableString.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, hourText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                    }else if (prefs.getBoolean("setBoldHours", true)){
                                        hourSpannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, hourText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                    }
                                }
                                // Underline is a separate span, so it stacks with any weight or
                                // slant chosen above.
                                if (prefs.getBoolean("setUnderLineHours", false)){
                                    hourSpannableString.setSpan(new UnderlineSpan(), 0, hourText.length(),  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                }

                                SpannableString minuteSpannableString = new SpannableString(minuteText);
                                // Minutes follow the same rules as hours but default to no bold.
                                if (prefs.getBoolean("setBoldMinutes", false) && prefs.getBoolean("setItelicMinutes", false)){
                                    minuteSpannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD_ITALIC), 0, minuteText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                }else {
                                    if (prefs.getBoolean("setItelicMinutes", false)){
                                        minuteSpannableString.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, minuteText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                    }else if (prefs.getBoolean("setBoldMinutes", false)){
                                        minuteSpannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, minuteText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                    }
                                }
                                if (prefs.getBoolean("setUnderLineMinutes", false)){
                                    minuteSpannableString.setSpan(new UnderlineSpan(), 0, minuteText.length(),  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                }


                                // Seconds are styled only when setshowSeconds is on. When it is
                                // off, secondText is empty and any span would cover nothing.
                                SpannableString secondSpannableString = new SpannableString(secondText);
                                // A failure while styling the seconds is logged here, so the rest
                                // of the tick still updates the clock.
                                if (prefs.getBoolean("setshowSeconds", false)) {
                                    try{
                                        if (prefs.getBoolean("setBoldSeconds", false) && prefs.getBoolean("setItelicSeconds", false)){
                                            secondSpannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD_ITALIC), 0, secondText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                        }else if (prefs.getBoolean("setBoldSeconds", false)){
                                            secondSpannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, secondText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                        }else if (prefs.getBoolean("setItelicSeconds", false)){
                                            secondSpannableString.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, secondText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                        }
                                        if (prefs.getBoolean("setUnderLineSeconds", false)){
                                            secondSpannableString.setSpan(new UnderlineSpan(), 0,secondText.length(),  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                        }
                                    }catch (Exception e){
                                        Log.e("Error", e.toString());
                                        e.printStackTrace();
                                    }
                                }
                                // The week line uses Calendar.WEEK_OF_YEAR for the default locale.
                                // Example: "\nWeek 12" drawn at 0.4 of the base size.
                                String week = "\nWeek " + String.valueOf(Calendar.getInstance().get(Calendar.WEEK_OF_YEAR));
                                SpannableString weekSpannableString = new SpannableString(week);
                                weekSpannableString.setSpan(new RelativeSizeSpan(0.4f), 0, week.length(), 0);

                                SpannableString dateSpannableString;
                                // toString drops the week span; the 0.4 span over the whole date
                                // string below shrinks it instead.
                                if (prefs.getBoolean("setWeekNumber", false)){
                                    dateSpannableString = new SpannableString(dateText + weekSpannableString.toString());
                                }else{
                                    dateSpannableString = new SpannableString(dateText);
                                }
                                // The date, including any week line, is drawn at 0.4 of the clock
                                // size while the clock runs.
                                dateSpannableString.setSpan(new RelativeSizeSpan(0.4f), 0, dateSpannableString.length(), 0);


                                spannableString.setSpan(new RelativeSizeSpan(1f), 0, td.length(), 0);
                                // AM/PM is shown at 0.4 size as a subscript next to the digits.
                                amPmSpannableString.setSpan(new RelativeSizeSpan(0.4f), 0, amPmText.length(), 0);
                                amPmSpannableString.setSpan(new SubscriptSpan(), 0, amPmSpannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);


                                // When isAlarmIndicator is set, a single character built from a
                                // code point is placed before the time at 0.2 size, raised as a
                                // superscript.
                                String sAlarm = "";
                                if (prefs.getBoolean("isAlarmIndicator", false)){
                                    sAlarm = new String(Character.toChars(0x23F0));
                                }
                                SpannableString alarmSpannableString = new SpannableString(sAlarm);
                                // RelativeSizeSpan and SuperscriptSpan on an empty string cover
                                // nothing, so the prefix disappears when the flag is off.
                                alarmSpannableString.setSpan(new RelativeSizeSpan(0.2f), 0, alarmSpannableString.length(), 0);
                                alarmSpannableString.setSpan(new SuperscriptSpan(), 0, sAlarm.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);




                                // dateOnly true shows the ticking time. isTimeSeparator false puts
                                // spaces between the fields, and true puts ":" between hours and
                                // minutes, and separator (":" only with seconds) before seconds.
                                if (dateOnly) {
                                    if (showDateFormat){
                                        // With showDateFormat on, the date (and week if set)
                                        // follows on a new line; without it, only the week line,
                                        // if enabled, is appended.
                                        if (!prefs.getBoolean("isTimeSeparator", true)) {
                                            clockText.setText(TextUtils.concat(alarmSpannableString, hourSpannableString, " ", minuteSpannableString, " ", secondSpannableString, amPmSpannableString, "\n", dateSpannableString));
                                        } else {
                                            clockText.setText(TextUtils.concat(alarmSpannableString, hourSpannableString, ":", minuteSpannableString, separator, secondSpannableString, amPmSpannableString, "\n", dateSpannableString));
                                        }
                                    }else{
                                        if (prefs.getBoolean("setWeekNumber", false)){
                                            if (!prefs.getBoolean("isTimeSeparator", true)) {
                                                clockText.setText(TextUtils.concat(alarmSpannableString, hourSpannableString, " ", minuteSpannableString, " ", secondSpannableString, amPmSpannableString, weekSpannableString));
                                            } else {
                                                clockText.setText(TextUtils.concat(alarmSpannableString, hourSpannableString, ":", minuteSpannableString, separator, secondSpannableString, amPmSpannableString, weekSpannableString));
                                            }
                                        } else {
                                            if (!prefs.getBoolean("isTimeSeparator", true)) {
                                                clockText.setText(TextUtils.concat(alarmSpannableString, hourSpannableString, " ", minuteSpannableString, " ", secondSpannableString, amPmSpannableString));
                                            } else {
                                                clockText.setText(TextUtils.concat(alarmSpannableString, hourSpannableString, ":", minuteSpannableString, separator, secondSpannableString, amPmSpannableString));
                                            }
                                        }
                                    }
                                } else {
                                    // Reached only from the thread, which starts only when
                                    // dateOnly is true; the else branch of the start check below
                                    // covers the date-only display.
                                    clockText.setText(TextUtils.concat(alarmSpannableString, dateSpannableString));
                                }
                            }
                        });
                        // About one second between redraws; the displayed seconds may skip or
                        // repeat when a tick's work or scheduling drifts.
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    Log.e("Error", e.toString());
                    e.printStackTrace();
                }
            }
        };

        // Starts the thread only when dateOnly is true. Otherwise the text below is set once and
        // is not refreshed until startClock runs again.
        if (dateOnly) {
            clockThread.start();
        }
        else{
            try {
                // Builds the same date string the thread would build, but only once.
                if (showDateFormat){
                    if (clockThread.isAlive()) {
                        clockThread.interrupt();
                    }
                    Date d = Calendar.getInstance().getTime();
                    SimpleDateFormat df = new SimpleDateFormat(prefs.getString("selectedDateFormat","EEEE \nMMM dd, yyyy"));
                    String sdf = df.format(d);
                    dateText = sdf;
                }else{
                    dateText = "";
                }

                // Week line at 0.4 of the size, the same as in the thread path.
                String week = "\nWeek " + String.valueOf(Calendar.getInstance().get(Calendar.WEEK_OF_YEAR));
                SpannableString weekSpannableString = new SpannableString(week);
                weekSpannableString.setSpan(new RelativeSizeSpan(0.4f), 0, week.length(), 0);

                SpannableString dateSpannableString;
                if (prefs.getBoolean("setWeekNumber", false)){
                    // trim removes the leading and trailing whitespace from the formatted date
                    // before the week line is appended.
                    dateSpannableString = new SpannableString(dateText.trim() + weekSpannableString.toString());
                }else{
                    dateSpannableString = new SpannableString(dateText.trim());
                }
                // In this branch the date is drawn at 0.6 of the size instead of 0.4, because it
                // is the only content.
                dateSpannableString.setSpan(new RelativeSizeSpan(0.6f), 0, dateSpannableString.length(), 0);

                String sAlarm = "";
                if (prefs.getBoolean("isAlarmIndicator", false)){
                    sAlarm = new String(Character.toChars(0x23F0));
                }
                SpannableString alarmSpannableString = new SpannableString(sAlarm);
                alarmSpannableString.setSpan(new RelativeSizeSpan(0.2f), 0, alarmSpannableString.length(), 0);
                alarmSpannableString.setSpan(new SuperscriptSpan(), 0, sAlarm.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Alarm marker followed by the date is the whole text when the time is not shown.
                clockText.setText(TextUtils.concat(alarmSpannableString, dateSpannableString));

            } catch (Exception e) {
                Log.e("Error", e.toString());
                e.printStackTrace();
            }
        }
    }


    /**
     * Caps the stored ratio of the current orientation at 300 in portrait or 320 in landscape. It
     * also sets maxRatio, which the pinch code uses as its ceiling.
     */
    private void clampTextSize(){
        // Defaults of 40 for both orientations; a missing key never exceeds the cap, so nothing is
        // written then.
        float textSize = portrait ? prefs.getFloat("setmRatio", 40f) : prefs.getFloat("setmRatioLandscape", 40f);
        if(portrait){
            maxRatio = 300f;
        }else{
            maxRatio = 320f;
        }
        // Only an oversized value is changed. Example: stored 350 in portrait is saved as 300 and
        // shown at 305 sp; 200 is left untouched.
        if(textSize > maxRatio) {
            if(portrait){
                prefsEditor.putFloat("setmRatio", maxRatio);
                prefsEditor.commit();
            }else{
                prefsEditor.putFloat("setmRatioLandscape", maxRatio);
                prefsEditor.commit();
            }
            // Applies the cap on screen too; a value under the cap keeps whatever size the caller
            // set.
            clockText.setTextSize(maxRatio +5f);
        }
    }
    /**
     * Glow is a shadow with no offset, its radius taken from setGlowEffectX (default 3) and its
     * color the same as the font color.
     */
    private void applyGlow(){
        if(prefs.getBoolean("setGlowEffect", false)){
            clockText.setShadowLayer(prefs.getInt("setGlowEffectX", 3), 0, 0, prefs.getInt("setFontColor", Color.parseColor("#fafa13")));
        }
        else{
            // Radius 0 removes the shadow layer entirely.
            clockText.setShadowLayer(0,0,0, 0);
        }
    }
    /**
     * Shows the help overlay with a handwriting font on its four messages. The first touch
     * anywhere on the overlay hides it again.
     */
    private void showIntro(){
        TextView txtMsg1 = (TextView) findViewById(R.id.txtmsg1);
        TextView txtMsg2 = (TextView) findViewById(R.id.txtmsg2);
        TextView txtMsg3 = (TextView) findViewById(R.id.txtmsg3);
        TextView txtMsg4 = (TextView) findViewById(R.id.txtmsg4);

        // Loads the font from assets on each call; a missing asset file throws here.
        Typeface  myfont = Typeface.createFromAsset(getAssets(),"fonts/Handwriting/Hickory Jack.ttf");

        txtMsg1.setTypeface(myfont);
        txtMsg2.setTypeface(myfont);
        txtMsg3.setTypeface(myfont);
        txtMsg4.setTypeface(myfont);

        topLayout.setVisibility(View.VISIBLE);
        // Returning false after hiding leaves the touch unconsumed.
        topLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                topLayout.setVisibility(View.INVISIBLE);
                return false;

            }
        });
    }

    /**
     * Euclidean distance between the first two pointers in whole pixels; the caller must ensure at
     * least two pointers exist.
     */
    int getFingerDistance(MotionEvent event) {
        // The differences are truncated to int before squaring. Example: deltas 30.7 and 40.9
        // become 30 and 40, giving 50.
        int x = (int) (event.getX(0) - event.getX(1));
        int y = (int) (event.getY(0) - event.getY(1));
        return (int) Math.sqrt((x * x) + (y * y));
    }

    /**
     * Returns the name of the last account whose name matches emailPattern, or "" when none match
     * or when account access raises SecurityException.
     */
    public String findAccountEmail() {


        try{
            // The result is also kept in the accounts field; on SecurityException an empty array
            // makes the loop skip.
            accounts = AccountManager.get(this).getAccounts();
        }catch (SecurityException e) {
            accounts = new Account[0];
        }

        String AEmail = "";
        // Later matches overwrite earlier ones, so with two matching accounts the second one is
        // returned.
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                AEmail = account.name;
            }
        }
        return AEmail;
    }

    /**
     * Asks for both permissions at once with request code 1, which onRequestPermissionsResult
     * checks.
     */
    public void requestPermissions()
    {
        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE}, 1);
    }
    /**
     * Exit needs two BACK presses within 2000 ms; the first one only arms the flag and shows a
     * toast.
     */
    @Override
    public void onBackPressed() {
        // A second press while the flag is set passes through to the normal back handling.
        if (backPressedOnce){
            super.onBackPressed();
        }else{
            backPressedOnce = true;
            Toast.makeText(this, "Press BACK again to exit", Toast.LENGTH_LONG).show();
            // Disarms the flag after 2000 ms, so a slow second press shows the toast again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }
    /**
     * Handles rotation in place. With an image background the screen is forced back to portrait;
     * otherwise the size and position of the new orientation are restored, and the size is then
     * capped.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            // When an image background is on, landscape is refused by requesting portrait, and
            // none of the other restore steps run.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && prefs.getBoolean("isImageBackground", false)){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                // Updates portrait first, so the saved keys chosen in later touch handling match
                // the new orientation.
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    portrait = true;
                    // Portrait default ratio is 40 and landscape's is 60, each shown with the
                    // usual +5.
                    clockText.setTextSize(prefs.getFloat("setmRatio", 40f) + 5f);
                    // The position is applied 100 ms after the size change; a missing key keeps
                    // the current coordinate.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clockText.setX(prefs.getFloat("setPosX", clockText.getX()));
                            clockText.setY(prefs.getFloat("setPosY", clockText.getY()));
                        }
                    }, 100);
                } else {

                    // Landscape restores its own ratio and position keys.
                    portrait = false;
                    clockText.setTextSize(prefs.getFloat("setmRatioLandscape", 60f) + 5f);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // First landscape layout: the text is centered by gravity, and its
                            // position is captured after the next layout pass as the initial
                            // landscape position.
                            if (firstRun) {
                                rootLayout.setGravity(Gravity.CENTER);
                                clockText.setGravity(Gravity.CENTER);
                                // The listener removes itself on its first call, so the position
                                // is saved only once. Older APIs need the differently named
                                // removal method.
                                clockText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    public void onGlobalLayout() {
                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                            clockText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                        } else {
                                            clockText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                        }
                                        prefsEditor.putBoolean("isFirstRun", false);
                                        prefsEditor.putFloat("setPosYL", clockText.getY());
                                        prefsEditor.putFloat("setPosXL", clockText.getX());
                                        prefsEditor.commit();
                                    }
                                });
                                // Cleared right away so a later rotation takes the restore path,
                                // even before the layout listener fires.
                                firstRun = false;
                            } else {
                                // Restores the saved landscape position.
                                clockText.setX(prefs.getFloat("setPosXL", clockText.getY()));
                                clockText.setY(prefs.getFloat("setPosYL", clockText.getX()));
                            }

                        }
                    }, 100);
                }
            }
            // Runs for both orientations, after the size above has been set.
            clampTextSize();

        }catch (Exception e) {
            Log.e("Error", e.toString());
            e.printStackTrace();
        }
    }
    /**
     * Binds the views, reads every display preference into fields, and applies window flags,
     * brightness, color and font. It places the text either for the first run or from saved
     * values, starts the clock and wires all touch and menu handlers. Only NullPointerException is
     * caught, so any other failure during setup propagates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_clock_app);

        try {
            // Crash and analytics reporting are set up before any view work, so later failures in
            // this method can be reported.
            Fabric.with(this, new Answers());
            Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());


            imageView = (ImageView) findViewById(R.id.imgView);
            topLayout = (LinearLayout)findViewById(R.id.top_layout);
            prefs = getSharedPreferences("PREFS_NAME", MODE_PRIVATE);
            prefsEditor = prefs.edit();
            clockText = (TextView) findViewById(R.id.txtDateFormat);
            rootLayout = (RelativeLayout) findViewById(R.id.activity_clock_app);

            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            ImageView logoImage = (ImageView) findViewById(R.id.imageView);
            int currentapiVersion = Build.VERSION.SDK_INT;
            // From KitKat on, the window is allowed to extend beyond the screen decorations.
            if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }

            navigationView = (NavigationView) findViewById(R.id.navigation);
            View headerView = navigationView.inflateHeaderView(R.layout.header_layout);


            menuText = (TextView)headerView.findViewById(R.id.txtMenu);
            gmailSettingText = (TextView)headerView.findViewById(R.id.txtGmailSetting);
            alarmText = (TextView)headerView.findViewById(R.id.txtAlarm);
            changeStyleText = (TextView)headerView.findViewById(R.id.txtChangeStyle);
            helpText = (TextView)headerView.findViewById(R.id.txthelp);
            dreamText = (TextView)headerView.findViewById(R.id.txtShowDayDream);
            daydreamHelpImage = (ImageView)headerView.findViewById(R.id.imgDaydreamHelp);
            rateText = (TextView)headerView.findViewById(R.id.txtRate);
            feedbackText = (TextView)headerView.findViewById(R.id.txtFeedBack);

            // Full-screen mode hides the status bar for the clock.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The initial orientation comes from the current configuration; later changes come
            // through onConfigurationChanged.
            portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            landscapeRatio = prefs.getFloat("setmRatioLandscape", 60f);
            portraitRatio = prefs.getFloat("setmRatio", 40f);
            // isFirstRun defaults to true, so a fresh install shows the intro and centers the
            // text.
            firstRun = prefs.getBoolean("isFirstRun", true);
            // setDateOnly defaults to true, which makes startClock run the ticking time display.
            dateOnly = prefs.getBoolean("setDateOnly", true);
            showDateFormat = prefs.getBoolean("setdateFormat", false);
            use24HourFormat = prefs.getBoolean("settimeFormat", true);
            showSeconds = prefs.getBoolean("setshowSeconds", false);
            boldHours = prefs.getBoolean("setBoldHours", true);
            boldMinutes = prefs.getBoolean("setBoldMinutes", false);
            boldSeconds = prefs.getBoolean("setBoldSeconds", false);

            italicHours = prefs.getBoolean("setItelicHours", false);
            italicMinutes = prefs.getBoolean("setItelicMinutes", false);
            italicSeconds = prefs.getBoolean("setItelicSeconds", false);


            underlineHours = prefs.getBoolean("setUnderLineHours", false);
            underlineMinutes = prefs.getBoolean("setUnderLineMinutes", false);
            underlineSeconds= prefs.getBoolean("setUnderLineSeconds", false);



            // keepAlive holds the screen on while this window is visible; otherwise the flag is
            // cleared so the normal timeout applies.
            if(prefs.getBoolean("setkeepAlive", false)){
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            else{
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            // The light sensor only triggers the listener; the listener itself uses the system
            // brightness setting, not the sensor value.
            final SensorManager mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            Sensor mLight = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            // Devices without a light sensor get no listener; the dim setting below still applies.
            if (mLight != null) {
                mSensorManager.registerListener(sensorListener, mLight, SensorManager.SENSOR_DELAY_NORMAL);
            }
            // Dimming fixes the window brightness from setBrightness on a 0-255 scale. Example:
            // 128/255 gives about 0.50.
            if(prefs.getBoolean("setdimScreen", false)){
                LayoutParams lp = getWindow().getAttributes();
                // The int is stored in the float field first, then scaled; dividing the int itself
                // would truncate to 0 or 1.
                lp.screenBrightness = prefs.getInt("setBrightness", 0);
                lp.screenBrightness = lp.screenBrightness / 255.0f;
                getWindow().setAttributes(lp);
            }
            // Font color defaults to the same value used for the glow color in applyGlow.
            clockText.setTextColor(prefs.getInt("setFontColor", Color.parseColor("#fafa13")));
            // A custom font is loaded from the assets path in selectedFont; otherwise the system
            // sans-serif is used.
            if(prefs.getBoolean("setFontStyle", false)){
                Typeface myfont = Typeface.createFromAsset(getAssets(), prefs.getString("selectedFont", "fonts/Handwriting/sans-serif"));
                clockText.setTypeface(myfont);
            }
            else{
                Typeface myfont = Typeface.create("sans-serif", Typeface.NORMAL);
                clockText.setTypeface(myfont);
            }



            // First run: intro overlay, centered text, and after the first layout the centered
            // coordinates are saved as the portrait position and isFirstRun is cleared.
            if (firstRun) {
                showIntro();
                rootLayout.setGravity(Gravity.CENTER);
                clockText.setGravity(Gravity.CENTER);
                // Reading getX and getY before layout would give unplaced values, so the save
                // waits for the global layout callback and then removes itself.
                clockText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            clockText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            clockText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        prefsEditor.putBoolean("isFirstRun", false);
                        prefsEditor.putFloat("setPosX", clockText.getX());
                        prefsEditor.putFloat("setPosY", clockText.getY());
                        prefsEditor.commit();
                    }
                });
            }
            else {
                // Later runs restore the saved size and position of the current orientation, then
                // cap the size.
                if(portrait){
                    clockText.setTextSize(prefs.getFloat("setmRatio", 40f) +5f);
                    clockText.setX(prefs.getFloat("setPosX", clockText.getX()));
                    clockText.setY(prefs.getFloat("setPosY", clockText.getY()));
                }else{
                    clockText.setTextSize(prefs.getFloat("setmRatioLandscape", 60f) +5f);
                    clockText.setX(prefs.getFloat("setPosXL", clockText.getY()));
                    clockText.setY(prefs.getFloat("setPosYL", clockText.getX()));
                }
                // Applies the 300/320 cap after the stored size has been shown.
                clampTextSize();
            }
            // Starts the display once the fields it reads (dateOnly, showDateFormat,
            // use24HourFormat, showSeconds) are loaded.
            startClock();

            // The root layout passes dragAllowed false, so touches on the empty background count
            // only as taps.
            rootLayout.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    return handleTouch(v, event, false);
                }
            });
            // The background image and the clock text both allow dragging, so grabbing either
            // moves the text.
            imageView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return handleTouch(v, event, true);
                }
            });

            clockText.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return handleTouch(v, event, true);
                }
            });


            // Glow is applied after the font color is set, and it reuses that color setting.
            applyGlow();

            menuText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent  intent = new Intent(ClockApp.this, ClockSetting.class);
                    startActivity(intent);

                    drawerLayout.closeDrawers();
                }
            });

            alarmText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent  intent = new Intent(ClockApp.this, AlarmActivity.class);
                    startActivity(intent);

                    drawerLayout.closeDrawers();
                }
            });

            // Captures a snapshot of the current screen as the style preview and then opens the
            // presets screen.
            changeStyleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.closeDrawers();
                    // isPresetaddShow is false while the preview is written and true once
                    // setImagePreview holds the new image.
                    prefsEditor.putBoolean("isPresetaddShow", false);
                    prefsEditor.commit();

                    Bitmap bm;

                    // With an image background the image view is captured; otherwise the whole
                    // root layout, clock text included, is captured.
                    if (prefs.getBoolean("isImageBackground", false)) {
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setDrawingCacheEnabled(true);
                        imageView.buildDrawingCache();
                        bm = imageView.getDrawingCache();
                    } else {
                        rootLayout.setDrawingCacheEnabled(true);
                        rootLayout.buildDrawingCache();
                        bm = rootLayout.getDrawingCache();
                    }


                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] b = baos.toByteArray();

                    // Stores the snapshot as Base64 text in setImagePreview.
                    String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
                    prefsEditor.putString("setImagePreview", encodedImage);
                    prefsEditor.commit();
                    rootLayout.destroyDrawingCache();
                    // The flag is set only after the preview has been committed, so readers
                    // checking it first find the new image.
                    prefsEditor.putBoolean("isPresetaddShow", true);
                    prefsEditor.commit();


                    // SettingsStore is created only on the first use of this menu;
                    // isSettingFirstRun then stays false.
                    if (prefs.getBoolean("isSettingFirstRun", true)) {
                        new SettingsStore(ClockApp.this);
                        prefsEditor.putBoolean("isSettingFirstRun", false);
                        prefsEditor.commit();
                    }
                    Intent intent = new Intent(ClockApp.this, ShowSettingPresets.class);
                    startActivity(intent);

                }
            });

            // Requests the account permissions and then reads accounts right away, without waiting
            // for the permission result.
            gmailSettingText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPermissions();

                    // Assigned here because findAccountEmail needs the pattern set before it runs.
                    emailPattern = Patterns.EMAIL_ADDRESS;

                    // The returned address is not kept; accounts is the only state that call
                    // changes.
                    findAccountEmail();
                }
            });

            helpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.closeDrawers();
                    showIntro();
                }
            });

            daydreamHelpImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.closeDrawers();
                    Intent intent = new Intent(ClockApp.this, HelpdayDream.class);
                    startActivity(intent);
                }
            });

            dreamText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.closeDrawers();
                    startActivity(new Intent("android.settings.DREAM_SETTINGS"));
                }
            });

            logoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uriUrl = Uri.parse("https://developer.example");
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                    startActivity(launchBrowser);
                }
            });
            rateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.closeDrawers();
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=co.caldalor.NightClock")));

                }
            });
            // Opens an email chooser with device and OS details in the body and the app version in
            // the subject.
            feedbackText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.closeDrawers();
                    // Build fields identify the hardware and OS for the feedback message.
                    String device = "Bootloader: " + Build.BOOTLOADER;
                    device = device + "\nBrand: " + Build.BRAND;
                    device = device + "\nDevice: " + Build.DEVICE;
                    device = device + "\nManufacturer: " + Build.MANUFACTURER;
                    device = device + "\nModel: " + Build.MODEL;

                    device = device + "\nScreen Density: " + getApplicationContext().getResources().getDisplayMetrics().density;

                    device = device + "\nVersion SDK int: " + Build.VERSION.SDK_INT;
                    device = device + "\nVersion codename: " + Build.VERSION.CODENAME;
                    device = device + "\nVersion incremental: " + Build.VERSION.INCREMENTAL;


                    Intent emailIntent = new Intent();
                    emailIntent.setAction(Intent.ACTION_SEND);
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.mail_feedback_email)});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT,  getString(R.string.mail_feedback_subject) + " " + getString(R.string.app_version));
                    emailIntent.putExtra(Intent.EXTRA_TEXT, device +"\n");

                    // This MIME type limits the chooser to apps that handle email messages.
                    emailIntent.setType("message/rfc822");

                    // createChooser shows the app picker each time instead of using a default
                    // handler.
                    startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
                }
            });
        }catch (NullPointerException e) {
            Log.e("Error", e.toString());
            e.printStackTrace();
        }
    }
    /**
     * Stops the redraw thread and removes the light-sensor listener so neither outlives the
     * activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (clockThread != null) {
            clockThread.interrupt();
        }
        ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(sensorListener);
    }
    /**
     * The activity's own listener consumes every event it receives; the three views use the
     * anonymous listeners set in onCreate.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
    /**
     * Handles the answer to the request made with code 1 in requestPermissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {

                // An empty result array, as when the request is cancelled, shows no toast.
                if(grantResults.length >0)
                {
                    // Results are in the order of the request: accounts first, then phone state.
                    boolean GetAccounts = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean ReadPhoneState = grantResults[1] == PackageManager.PERMISSION_GRANTED;


                    // Permission Granted is shown only when both permissions were granted;
                    // otherwise Permission Denied.
                    if(GetAccounts && ReadPhoneState)
                    {
                        Toast.makeText(this, "Permission Granted", Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show();
                    }
                }

                break;
            }
        }
    }
    /**
     * On each light-sensor event, resets the window brightness to the system brightness whenever
     * dimming is off. The sensor reading itself is not used.
     */
    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy ){
        }
        @Override
        public void onSensorChanged(SensorEvent event) {
            try {
                // With dimming on, the fixed setBrightness value from onCreate and onResume stays
                // in place.
                if(!prefs.getBoolean("setdimScreen", false)){
                    if(event.sensor.getType() == Sensor.TYPE_LIGHT){
                        try {
                            // The system brightness setting ranges 0-255. Example: 204/255 = 0.8
                            // for the window.
                            int sysBrightness = android.provider.Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                            LayoutParams lp = getWindow().getAttributes();
                            lp.screenBrightness = sysBrightness / 255.0f;
                            getWindow().setAttributes(lp);
                        } catch (SettingNotFoundException e) {
                            Log.e("Error", "Cannot access system brightness");
                            e.printStackTrace();}
                    }
                }

            }catch (Exception e) {
                Log.e("Error", e.toString());
                e.printStackTrace();
            }
        }
    };

    /**
     * Reapplies every preference that other screens may have changed, restarts the clock and
     * reloads the background. Any exception is logged and the rest of the refresh is skipped.
     */
    @Override
    protected void onResume() {
        try{
            super.onResume();

            // A reset, marked by isFirstRun and isResetSettings both true, centers the text and
            // stores that position for both orientations.
            if (prefs.getBoolean("isFirstRun", true) && prefs.getBoolean("isResetSettings", false)) {
                firstRun = false;
                rootLayout.setGravity(Gravity.CENTER);
                clockText.setGravity(Gravity.CENTER);

                // Center from screen size and view size. Example: a 1080 px screen and a 400 px
                // view give x = 540 - 200 = 340.
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int height = displaymetrics.heightPixels;
                int width = displaymetrics.widthPixels;
                if (portrait){
                    clockText.setX((width/2 - clockText.getWidth()/2));
                    clockText.setY((height/2 - clockText.getHeight()/2));
                }else{
                    clockText.setX((width/2 - clockText.getWidth()/2));
                    clockText.setY((height/2 - clockText.getHeight()/2));
                }

                // Writes the same coordinates to the portrait and landscape keys and clears both
                // flags in one commit.
                prefsEditor.putFloat("setPosXL", clockText.getX());
                prefsEditor.putFloat("setPosYL", clockText.getY());
                prefsEditor.putFloat("setPosX", clockText.getX());
                prefsEditor.putFloat("setPosY", clockText.getY());
                prefsEditor.putBoolean("isFirstRun", false);
                prefsEditor.putBoolean("isResetSettings", false);
                prefsEditor.commit();
            }

            // The time fields are re-read so startClock below builds its display from the current
            // settings.
            dateOnly = prefs.getBoolean("setDateOnly", true);
            showDateFormat = prefs.getBoolean("setdateFormat", false);
            use24HourFormat = prefs.getBoolean("settimeFormat", true);
            showSeconds = prefs.getBoolean("setshowSeconds", false);
            boldHours = prefs.getBoolean("setBoldHours", true);
            boldMinutes = prefs.getBoolean("setBoldMinutes", false);
            boldSeconds = prefs.getBoolean("setBoldSeconds", false);

            landscapeRatio = prefs.getFloat("setmRatioLandscape", 60f);
            portraitRatio = prefs.getFloat("setmRatio", 40f);

            if(prefs.getBoolean("setkeepAlive", false)){
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            else{
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }


            // Brightness is set from setBrightness here whether or not dimming is on; with dimming
            // off, the light-sensor listener replaces it on its next event.
            LayoutParams lp = getWindow().getAttributes();
            lp.screenBrightness = prefs.getInt("setBrightness", 0);
            lp.screenBrightness = lp.screenBrightness / 255.0f;
            getWindow().setAttributes(lp);
            // The font is reloaded in case the settings screen changed it.
            if(prefs.getBoolean("setFontStyle", false)){
                Typeface myfont = Typeface.createFromAsset(getAssets(), prefs.getString("selectedFont", "fonts/Handwriting/sans-serif"));
                clockText.setTypeface(myfont);
            }
            else{
                Typeface myfont = Typeface.create("sans-serif", Typeface.NORMAL);
                clockText.setTypeface(myfont);
            }


            clockText.setTextColor(prefs.getInt("setFontColor", Color.parseColor("#fafa13")));

            // Size comes from the ratio of the current orientation plus 5, matching the values
            // just re-read.
            clockText.setTextSize((portrait ? portraitRatio : landscapeRatio) +5f);
            // Restarts the display with the fresh fields; the previous thread is interrupted
            // inside startClock.
            startClock();
            // Captures the text that startClock's direct set or the next tick has placed so far;
            // right after the restart it may not yet hold the new tick.
            displayedText = clockText.getText().toString();

            // Capping runs after the size above, so an oversized stored ratio is corrected on
            // screen and in preferences.
            clampTextSize();

            applyGlow();

            drawerLayout.closeDrawers();


            // An image background makes the layout transparent and shows the image view. A missing
            // file leaves the image view as it was.
            if (prefs.getBoolean("isImageBackground", false)){
                rootLayout.setBackgroundColor(Color.TRANSPARENT);
                imageView.setVisibility(View.VISIBLE);
                // Fixed path under external storage; decoding happens only when the file exists.
                File imgFile = new File(Environment.getExternalStorageDirectory()+"/Pictures/WallImage/Image.jpg");
                if(imgFile.exists()){
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    imageView.setImageBitmap(myBitmap);
                }
            } else{
                // Without an image the bitmap is dropped, the view is removed from layout, and the
                // stored background color is used.
                imageView.setImageBitmap(null);
                imageView.setVisibility(View.GONE);
                rootLayout.setBackgroundColor(prefs.getInt("setBackColor", Color.parseColor("#faba1e")));
            }

            // Landscape restores its saved position here; portrait keeps the position placed
            // earlier.
            if(!portrait) {
                clockText.setX(prefs.getFloat("setPosXL", clockText.getY()));
                clockText.setY(prefs.getFloat("setPosYL", clockText.getX()));
            }
        }
        catch (Exception e) {
            Log.e("Error", e.toString());
            e.printStackTrace();
        }
    }
}
