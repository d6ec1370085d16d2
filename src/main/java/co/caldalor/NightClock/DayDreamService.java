/*
 * Runs a night-clock screen saver as an Android DreamService. When the dream window attaches,
 * stored SharedPreferences set the colours, font, size, position, background and touch-to-exit
 * behaviour. When dreaming starts, a background thread posts a rendering job to the main thread
 * about once a second; each job rebuilds the styled time, AM/PM, icon, date and week text. Display
 * choices are cached in fields at attach time, but styling flags are read from preferences again
 * on every tick. onAttachedToWindow must run before onDreamingStarted, because the clock job needs
 * prefs, timeView and the cached flags. Rotation re-applies the per-orientation size and saved
 * position, and stopping the dream interrupts the thread and finishes the service.
 */
package co.caldalor.NightClock;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.service.dreams.DreamService;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DayDreamService extends DreamService {
    private TextView timeView;
    private ImageView backgroundImage;
    private RelativeLayout clockLayout;
    /**
     * Opened in onAttachedToWindow from the "PREFS_NAME" store. Every later read, including those
     * on each clock tick, goes through this instance, so it must be set before updateClock runs.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * Set from the configuration at attach time and updated on each rotation; it decides which
     * size and position keys apply.
     */
    boolean isPortrait = true;
    /**
     * The date line and an extra line shown under it. Both are rebuilt on each tick, and extraText
     * is reset to empty each time in the code here.
     */
    String dateText = "",extraText = "";
    float ratioPortrait=1.0f,ratioLandscape=1.0f,defaultRatio=50.0f;
    /**
     * True when the time itself is displayed; it is read from the setDateOnly key. It decides
     * whether updateClock starts the repeating thread or renders the date once.
     */
    boolean showClock;
    boolean showDate,use24HourFormat,showSeconds,boldHours,boldMinutes,boldSeconds;
    /**
     * Two-character pieces cut out of the formatted time on each tick; secondsText is empty when
     * seconds are hidden.
     */
    String hoursText,minutesText,secondsText;
    long startTime = System.currentTimeMillis();
    private Calendar calendar;
    /**
     * Worker that ticks once a second. It stays null until updateClock runs, which is why
     * onDreamingStopped checks it before interrupting.
     */
    private Thread clockThread;

    //A method to update the time and date text view
    private void updateClock() {

        // The thread never touches views itself. Each pass posts one rendering job to the main
        // looper and then sleeps a second, so a render happens about once per second on the UI
        // thread. An interrupt during the sleep ends the loop through the catch below.
        clockThread = new Thread() {

            @Override
            public void run() {
                try {
                    // The loop also ends without an exception when the interrupt flag is already
                    // set at the top of a pass.
                    while (!isInterrupted()) {
                        // The handler is bound to the main looper, so the posted job may update
                        // timeView; a new handler is made on each pass.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                // Each job takes a fresh Calendar, so the text shows the moment
                                // the job runs rather than when it was posted.
                                calendar = Calendar.getInstance();
                                SimpleDateFormat sdf;
                                String ampm="";
                                // All four patterns keep hours at characters 0-1, minutes at 3-4
                                // and seconds at 6-7, which the fixed substring offsets below rely
                                // on.
                                if(use24HourFormat)
                                {
                                    if(showSeconds) sdf = new SimpleDateFormat("HH:mm:ss");
                                    else sdf = new SimpleDateFormat("HH:mm");
                                }
                                else
                                {
                                    if(showSeconds) sdf = new SimpleDateFormat("hh:mm:ss");
                                    else sdf = new SimpleDateFormat("hh:mm");
                                }
                                if(showDate)
                                {
                                Calendar c = Calendar.getInstance();
                                Date date = c.getTime();
                                // The pattern comes from selectedDateFormat. The default puts the
                                // weekday on its own line, then the month, day and year below it.
                                SimpleDateFormat dateFormat = new SimpleDateFormat(prefs.getString("selectedDateFormat", "EEEE \nMMM dd, yyyy"));
                                String formattedDate = dateFormat.format(date);
                                dateText = formattedDate;
                                extraText = "";
                                }
                                else
                                {
                                    dateText = "";
                                    extraText = "";
                                }
                                // Example: at 13:05:09 with 12-hour format and seconds shown,
                                // currentTime is "01:05:09".
                                String currentTime = sdf.format(calendar.getTime());
                                // In 24-hour mode ampm stays empty, so the AM/PM spans below cover
                                // zero characters.
                                if(!use24HourFormat)
                                {
                                    // the time pattern carries no AM/PM marker, so read it from the calendar
                                    if (calendar.get(Calendar.AM_PM) == Calendar.AM)
                                    {
                                        ampm = "AM";
                                    }
                                    else
                                    {
                                        ampm = "PM";
                                    }
                                }

                                // Continuing the example, hoursText is "01", minutesText "05" and,
                                // with seconds shown, secondsText "09".
                                hoursText = currentTime.substring(0,2);
                                minutesText = currentTime.substring(3,5);
                                String colon = "";
                                if(showSeconds){
                                    secondsText = currentTime.substring(6,8);
                                    // The colon before seconds is added only when
                                    // seconds are shown, so the colon-separated form never ends in
                                    // a stray ":".
                                    colon = ":";
                                }
                                else{
                                    secondsText = "";
                                    colon = "";
                                }

                                // With isPrefixZero set, one leading zero is dropped from each
                                // part, so "01", "05", "09" become "1", "5", "9". "00" becomes
                                // "0", and an empty seconds part is left as it is.
                                if(prefs.getBoolean("isPrefixZero", false)){
                                    if(hoursText.startsWith("0") ) {
                                        hoursText = hoursText.substring(1);
                                    }
                                    if(minutesText.startsWith("0")) {
                                        minutesText = minutesText.substring(1);
                                    }
                                    if(secondsText.startsWith("0")) {
                                        secondsText = secondsText.substring(1);
                                    }
                                }

                                SpannableString ampmSS = new SpannableString(ampm);
                                SpannableString strSS = new SpannableString(currentTime);
                                SpannableString hoursSS = new SpannableString(hoursText);
                                // Hours default to bold because setBoldHours defaults to true.
                                // Bold plus italic gives BOLD_ITALIC, italic alone gives ITALIC,
                                // bold alone gives BOLD, and with neither there is no style span.
                                // Underline is added separately and combines with any of these.
                                if(prefs.getBoolean("setBoldHours", true)&& prefs.getBoolean("setItelicHours", false))
                                {
                                    hoursSS.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, hoursText.length(),
                                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                }
                                else if(prefs.getBoolean("setItelicHours", false))
                                {
                                    hoursSS.setSpan(new StyleSpan(Typeface.ITALIC), 0, hoursText.length(),
                                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                }
                                else if(prefs.getBoolean("setBoldHours", true))
                                {
                                    hoursSS.setSpan(new StyleSpan(Typeface.BOLD), 0, hoursText.length(),
                                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                }
                                if(prefs.getBoolean("setUnderLineHours", false)) hoursSS.setSpan(new UnderlineSpan(), 0, hoursText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                // Minutes follow the same rules as hours, except that bold
                                // defaults to false, so they are unstyled unless a flag is set.
                                SpannableString minutesSS = new SpannableString(minutesText);
                                if(prefs.getBoolean("setBoldMinutes", false)&& prefs.getBoolean("setItelicMinutes", false))
                                {
                                    minutesSS.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, minutesText.length(),
                                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                }
                                else if(prefs.getBoolean("setItelicMinutes", false))
                                {
                                    minutesSS.setSpan(new StyleSpan(Typeface.ITALIC), 0, minutesText.length(),
                                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                }
                                else if(prefs.getBoolean("setBoldMinutes", false))
                                {
                                    minutesSS.setSpan(new StyleSpan(Typeface.BOLD), 0, minutesText.length(),
                                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                }
                                if(prefs.getBoolean("setUnderLineMinutes", false)) minutesSS.setSpan(new UnderlineSpan(), 0, minutesText.length(),
                                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                                SpannableString secondsSS = new SpannableString(secondsText);
                                // Seconds styling is applied only when setshowSeconds is set. Bold
                                // is tested before italic here, but each flag combination still
                                // gives the same style as for hours and minutes.
                                if(prefs.getBoolean("setshowSeconds", false))
                                {
                                    if(prefs.getBoolean("setBoldSeconds", false)&& prefs.getBoolean("setItelicSeconds", false))
                                    {
                                        secondsSS.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, secondsText.length(),
                                                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                    }
                                    else if(prefs.getBoolean("setBoldSeconds", false))
                                    {
                                        secondsSS.setSpan(new StyleSpan(Typeface.BOLD), 0, secondsText.length(),
                                                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                    }
                                    else if(prefs.getBoolean("setItelicSeconds", false))
                                    {
                                        secondsSS.setSpan(new StyleSpan(Typeface.ITALIC), 0, secondsText.length(),
                                                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                    }
                                    if(prefs.getBoolean("setUnderLineSeconds", false)) secondsSS.setSpan(new UnderlineSpan(), 0, secondsText.length(),
                                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                }
                                // Builds the week of the year from a new Calendar, for example
                                // "\nWeek 23"; the leading newline puts it on its own line.
                                String weekno = "\nWeek " + String.valueOf(Calendar.getInstance().get(Calendar.WEEK_OF_YEAR));
                                SpannableString weekString = new SpannableString(weekno);

                                // weekString keeps this 0.4 span only where it is joined as a
                                // Spannable, which is the no-date branch below. Where it is joined
                                // into dateSS through toString(), the span is dropped and the
                                // whole date block gets its own 0.4 span instead.
                                weekString.setSpan(new RelativeSizeSpan(0.4f), 0, weekno.length(), 0);
                                SpannableString dateSS;
                                // With week numbers on and extraText empty, the block is dateText
                                // followed by the week line. Without week numbers it is dateText,
                                // a newline and extraText; extraText is empty here, so the block
                                // ends in a newline.
                                if(prefs.getBoolean("setWeekNumber", false))
                                {
                                    if(extraText.isEmpty()) {
                                     dateSS = new SpannableString(dateText + weekString.toString());
                                    }
                                    else
                                    {
                                        dateSS = new SpannableString(dateText + "\n" + extraText + weekString.toString());
                                    }

                                }
                                else
                                {
                                    dateSS = new SpannableString(dateText + "\n" + extraText);

                                }
                                // The whole date block is drawn at 40% of the view's text size.
                                dateSS.setSpan(new RelativeSizeSpan(0.4f), 0, dateSS.length(), 0);

                                strSS.setSpan(new RelativeSizeSpan(1.0f), 0, currentTime.length(), 0);
                                // AM/PM is shrunk to 40% and lowered as a subscript after the
                                // seconds.
                                ampmSS.setSpan(new RelativeSizeSpan(0.4f), 0, ampm.length(), 0);
                                ampmSS.setSpan(new SubscriptSpan(), 0, ampmSS.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                String icon = "";
                                // The indicator is one character built from a code point. With
                                // isAlarmIndicator off, the icon is empty and its spans cover zero
                                // characters.
                                if(prefs.getBoolean("isAlarmIndicator", false)) icon = new String(Character.toChars(0x23F0));
                                SpannableString iconSS = new SpannableString(icon);
                                // The icon is drawn at 20% size and raised as a superscript before
                                // the hours.
                                iconSS.setSpan(new RelativeSizeSpan(0.2f), 0, iconSS.length(), 0);
                                iconSS.setSpan(new SuperscriptSpan(), 0, icon.length(),
                                          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                // Each tick lays out the icon, hours, separator, minutes,
                                // separator, seconds and AM/PM. After that comes a newline and the
                                // date block when showDate is set, the week line when only week
                                // numbers are on, or nothing.
                                if(showClock)
                                {
                                    if(showDate)
                                    {
                                        // isTimeSeparator defaults to true, which puts ":" between
                                        // hours and minutes and the colon variable before seconds.
                                        // When it is false, spaces are used, and the space before
                                        // seconds is added even when seconds are empty.
                                        if(!prefs.getBoolean("isTimeSeparator", true))
                                            timeView.setText(TextUtils.concat(iconSS,hoursSS, " ", minutesSS, " ",secondsSS, ampmSS, "\n", dateSS));
                                        else
                                            timeView.setText(TextUtils.concat(iconSS,hoursSS, ":", minutesSS, colon,secondsSS, ampmSS, "\n", dateSS));
                                    }
                                    else
                                    {
                                        if(prefs.getBoolean("setWeekNumber", false)){
                                            if(!prefs.getBoolean("isTimeSeparator", true))
                                                timeView.setText(TextUtils.concat(iconSS,hoursSS, " ", minutesSS, " ",secondsSS, ampmSS, weekString));
                                            else
                                                timeView.setText(TextUtils.concat(iconSS,hoursSS, ":", minutesSS, colon, secondsSS, ampmSS, weekString));
                                        }
                                        else {
                                            if(!prefs.getBoolean("isTimeSeparator", true))
                                                timeView.setText(TextUtils.concat(iconSS,hoursSS, " ", minutesSS, " ",secondsSS, ampmSS));
                                            else
                                                timeView.setText(TextUtils.concat(iconSS,hoursSS, ":", minutesSS, colon,secondsSS, ampmSS));
                                        }
                                    }
                                }
                                else
                                {
                                    timeView.setText(TextUtils.concat(iconSS,dateSS));
                                }
                            }
                        });
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    Log.e("Error", e.toString());
                    e.printStackTrace();
                }
            }
        };
        //Run clock if need to display time
        if(showClock)clockThread.start();
        else
        {
            if(showDate)
            {
                if(clockThread.isAlive()) Thread.currentThread().interrupt() ;

                Calendar c = Calendar.getInstance();
                Date date = c.getTime();
                SimpleDateFormat dateFormat = new SimpleDateFormat(prefs.getString("selectedDateFormat", "EEEE \nMMM dd, yyyy"));
                dateText = dateFormat.format(date);
                extraText = "";
            }
            else
            {
                dateText = "";
                extraText = "";
            }
            // The same week line as in the ticking path.
            String weekno = "\nWeek " + String.valueOf(Calendar.getInstance().get(Calendar.WEEK_OF_YEAR));
            SpannableString weekString = new SpannableString(weekno);
            weekString.setSpan(new RelativeSizeSpan(0.4f), 0, weekno.length(), 0);
            SpannableString dateSS;
            // Unlike the ticking path, the no-week case here uses dateText alone, with no trailing
            // newline.
            if(extraText.isEmpty()) {
                if(prefs.getBoolean("setWeekNumber", false)){
                    dateSS = new SpannableString(dateText + weekString.toString());}
                else
                {
                    dateSS = new SpannableString(dateText);
                }
            }
            else
            {
                if(prefs.getBoolean("setWeekNumber", false)){
                    dateSS = new SpannableString(dateText + "\n" + extraText + weekString.toString());}
                else
                {
                    dateSS = new SpannableString(dateText + "\n" + extraText);
                }

            }
            // The date-only view draws its date block at 60% of the text size rather than the 40%
            // used next to the time.
            dateSS.setSpan(new RelativeSizeSpan(0.6f), 0, dateSS.length(), 0);
            String icon = "";
            if(prefs.getBoolean("isAlarmIndicator", false)) icon = new String(Character.toChars(0x23F0));
            SpannableString iconSS = new SpannableString(icon);
            iconSS.setSpan(new RelativeSizeSpan(0.2f), 0, iconSS.length(), 0);
            iconSS.setSpan(new SuperscriptSpan(), 0, icon.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            timeView.setText(TextUtils.concat(iconSS,dateSS));

        }
    }

    @Override
    public void onAttachedToWindow() {
        // Any exception during setup is logged and swallowed, so a failure part-way keeps whatever
        // settings were already applied and skips the rest.
        try {

            super.onAttachedToWindow();
            // Interactive mode delivers touches to the listeners below instead of ending the dream
            // directly; brightness is not forced high.
            setInteractive(true);
            setFullscreen(true);
            setScreenBright(false);
            setContentView(R.layout.dreamservice);
            // MODE_PRIVATE: only this app reads these preferences.
            prefs = getSharedPreferences("PREFS_NAME", MODE_PRIVATE);
            // The editor is used only by the night-mode branch below to write the dream colours.
            editor = prefs.edit();
            //Initialize clock texview
            timeView = (TextView) findViewById(R.id.txtDateFormat);
            clockLayout = (RelativeLayout) findViewById(R.id.activity_clock_app);
            backgroundImage = (ImageView)findViewById(R.id.imgView);
            // These flags are read once here, so a change in preferences takes effect only on the
            // next attach.
            showClock = prefs.getBoolean("setDateOnly", true);
            showDate = prefs.getBoolean("setdateFormat", false);
            use24HourFormat = prefs.getBoolean("settimeFormat", true);
            showSeconds = prefs.getBoolean("setshowSeconds", false);
            boldHours = prefs.getBoolean("setBoldHours", true);
            boldMinutes = prefs.getBoolean("setBoldMinutes", false);
            boldSeconds = prefs.getBoolean("setBoldSeconds", false);
            // The defaults are 60 for landscape and 40 for portrait, the same defaults used
            // wherever the size is read directly from preferences.
            ratioLandscape = prefs.getFloat("setmRatioLandscape",60f);
            ratioPortrait = prefs.getFloat("setmRatio", 40f);
            isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        // setNightMode defaults to true. Outside night mode, the user's background and font
        // colours are used. In night mode, two fixed colour values are first written to the
        // setDaydream keys and committed, then read back and applied.
        if (!prefs.getBoolean("setNightMode", true)) {
            clockLayout.setBackgroundColor(prefs.getInt("setBackColor",Color.parseColor("#faba1e")));
            timeView.setTextColor(prefs.getInt("setFontColor",Color.parseColor("#fafa13")));
        }
        else
        {
            editor.putInt("setDaydreamBackColor", -15987712);
            editor.putInt("setDaydreamFrontColor", -12961222);
            editor.commit();
            clockLayout.setBackgroundColor(prefs.getInt("setDaydreamBackColor",Color.parseColor("#faba1e")));
            timeView.setTextColor(prefs.getInt("setDaydreamFrontColor",Color.parseColor("#fafa13")));
        }

        //set dreamservice font style and size
        if(prefs.getBoolean("setFontStyle",false))
            timeView.setTypeface(Typeface.createFromAsset(getAssets(), prefs.getString("selectedFont", "fonts/Handwriting/sans-serif")));
        else
            timeView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        //Set clock font size
        timeView.setTextSize(prefs.getFloat("setmRatio", 40f) + 5);
        // The screen size in pixels is used only for the default centred position.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenHeight = displaymetrics.heightPixels;
        int screenWidth = displaymetrics.widthPixels;
        //Set clock values
        if (isPortrait) {
            timeView.setTextSize(prefs.getFloat("setmRatio", 40f) + 5);
            // A saved position wins. With no setPosX/setPosY stored, the default centres the view
            // using screen size and the view's current size in integer division. For example, a
            // 1080-pixel-wide screen and a 400-pixel-wide view give x = 540 - 200 = 340.
            timeView.setX(prefs.getFloat("setPosX", (screenWidth / 2 - timeView.getWidth() / 2)));
            timeView.setY(prefs.getFloat("setPosY", (screenHeight / 2 - timeView.getHeight() / 2)));

        } else {
            // Landscape uses its own size and the setPosXL/setPosYL keys, so the two orientations
            // keep separate layouts.
            timeView.setTextSize(prefs.getFloat("setmRatioLandscape", 60f) + 5);
            timeView.setX(prefs.getFloat("setPosXL", (screenWidth / 2 - timeView.getWidth() / 2)));
            timeView.setY(prefs.getFloat("setPosYL", (screenHeight / 2 - timeView.getHeight() / 2)));

        }
            // The glow is a shadow with no offset in the current text colour. setGlowEffectX gives
            // its radius (default 3); with glow off, the radius-0 shadow clears it.
            if(prefs.getBoolean("setGlowEffect",false))
            {
                if(prefs.getBoolean("setNightMode", true))
                    timeView.setShadowLayer(prefs.getInt("setGlowEffectX", 3), 0, 0, prefs.getInt("setDaydreamFrontColor", Color.parseColor("#fafa13")));
                else
                    timeView.setShadowLayer(prefs.getInt("setGlowEffectX", 3), 0, 0, prefs.getInt("setFontColor", Color.parseColor("#fafa13")));
            }
            else
            {
                timeView.setShadowLayer(0, 0, 0, 0);
            }
            //provide a way to end the dreamservice when touched over the textview
            timeView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    finish();
                    return false;
                }
            });
            //provide a way to end the dreamservice when touched over the layout
            clockLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    finish();
                    return false;
                }
            });
            // The image background applies only outside night mode. The layout colour is made
            // transparent and the image view is shown; if the file does not exist, no bitmap is
            // set.
            if (prefs.getBoolean("isImageBackground", false) && !prefs.getBoolean("setNightMode", true)) {
                clockLayout.setBackgroundColor(Color.TRANSPARENT);
                backgroundImage.setVisibility(View.VISIBLE);
                // The image is loaded from a fixed path, Pictures/WallImage/Image.jpg, under
                // external storage.
                File imgFile = new  File(Environment.getExternalStorageDirectory()+"/Pictures/WallImage/Image.jpg");
                if(imgFile.exists()){
                    // decodeFile returns null for a file it cannot decode, which leaves the image
                    // view empty.
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    backgroundImage.setImageBitmap(myBitmap);
                }
            }
            else if (prefs.getBoolean("setNightMode", true))
            {
                // In night mode the image is cleared and hidden, and the colours written earlier
                // are applied again.
                backgroundImage.setImageBitmap(null);
                backgroundImage.setVisibility(View.GONE);
                clockLayout.setBackgroundColor(prefs.getInt("setDaydreamBackColor",Color.parseColor("#faba1e")));
                timeView.setTextColor(prefs.getInt("setDaydreamFrontColor",Color.parseColor("#fafa13")));
            }
            else
            {
                // With neither an image nor night mode, the same user colours as set earlier are
                // applied.
                clockLayout.setBackgroundColor(prefs.getInt("setBackColor",Color.parseColor("#faba1e")));
                timeView.setTextColor(prefs.getInt("setFontColor",Color.parseColor("#fafa13")));
            }
        } catch (Exception ex)
        {
            Log.e("Error", ex.toString());
            ex.printStackTrace();
        }
    }

    //To manage orientation changes on Android
    @Override
    public void onConfigurationChanged(Configuration _newConfig) {
        try {
            super.onConfigurationChanged(_newConfig);
            // Any orientation other than portrait is handled as landscape.
            if (_newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                isPortrait = true;

                // The size applies at once, and the position is applied 100 ms later through a
                // handler on the calling thread's looper. The default here is 0, unlike the
                // centred default at attach time, so with no saved position the view moves to the
                // top-left corner.
                timeView.setTextSize(prefs.getFloat("setmRatio", 40f) + 5);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        timeView.setX(prefs.getFloat("setPosX", 00));
                        timeView.setY(prefs.getFloat("setPosY", 00));                                      }
                }, 100);

            } else {
                isPortrait = false;
                timeView.setTextSize(prefs.getFloat("setmRatioLandscape", 60f) + 5);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        timeView.setX(prefs.getFloat("setPosXL", 00));
                        timeView.setY(prefs.getFloat("setPosYL", 00));
                    }
                }, 100);
            }
        }catch (Exception ex)
        {
            Log.e("Error", ex.toString());
            ex.printStackTrace();
        }

    }

    @Override
    public void onDreamingStarted() {
        try {

            super.onDreamingStarted();
            // Hides the navigation and status bars for the dream window.
            getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);



            // FLAG_LAYOUT_NO_LIMITS is set only on API 19 and above, letting the window extend
            // past the screen's decor limits.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS , WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            // The clock starts only now, after onAttachedToWindow has filled prefs, timeView and
            // the cached flags that updateClock reads.
            updateClock();
        } catch (Exception e) {
            Log.e("Error", e.toString());
            e.printStackTrace();
        }

    }
    @Override
    public void onDreamingStopped() {
        // Ending the dream stops the clock thread and also finishes the service.
        if (clockThread != null) clockThread.interrupt();
        finish();
    }

}
