/*
 * Runs a full-screen clock activity that reads display settings from shared preferences and
 * applies them to one text view: colours, font, size, position and an optional glow. onCreate
 * loads the settings, styles the views, sends an intent to MyWallpaperService and then calls
 * updateClock. When dateOnly is true, updateClock starts a background thread that posts a redraw
 * of the styled time to the main thread once a second. Otherwise it sets a static date text once.
 * Any touch closes the activity, and onDestroy interrupts the ticking thread.
 */
package co.caldalor.NightClock;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ClockWallpaper extends PreferenceActivity {

    /**
     * These flags are read once in onCreate and stay fixed for the activity's life, while the
     * per-tick span styling re-reads its own preference keys on every redraw.
     */
    boolean dateOnly, showDate, use24HourFormat, showSeconds, boldHours, boldMinutes, boldSeconds;
	/**
	 * Two-character slices of the formatted timestamp, rewritten on the main thread at every tick.
	 */
	String hoursText, minutesText, secondsText;
    private TextView clockText;
    private RelativeLayout backgroundLayout;
	private ImageView backgroundImage;
    private Calendar calendar;

    boolean isPortrait = true;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Every shown path sets extraDateText to "", so only dateText carries date content.
     */
    String dateText = "", extraDateText = "";
    float portraitRatio = 1f, landscapeRatio = 1f, defaultRatio = 50f;
    long startTimeMillis = System.currentTimeMillis();
    /**
     * Kept in a field so onDestroy can interrupt the loop.
     */
    private Thread updateThread;


    /**
     * Has two modes chosen by dateOnly: a ticking time display driven by a thread, or a single
     * static date render. Must run after prefs and clockText are assigned, since both modes read
     * them.
     */
    private void updateClock() {

        // The thread itself never touches views; it only posts work and sleeps.
        updateThread = new Thread() {
            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {

                        // The Handler is bound to the main looper, so the runnable and all its
                        // field and view writes run on the UI thread.
                        Handler uiHandler = new Handler(Looper.getMainLooper());
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                    // new Calendar object with current time
                                    calendar = Calendar.getInstance();

                                    // Every pattern starts with a two-digit hour, a colon and a
                                    // two-digit minute, which the fixed substring offsets below
                                    // depend on; HH gives 00–23, hh gives 01–12.
                                    SimpleDateFormat sdf;
                                    String timeFormat;

                                    if(use24HourFormat)
                                    {
                                        if(showSeconds)
                                            timeFormat = "HH:mm:ss";
                                        else
                                            timeFormat = "HH:mm";
                                    }
                                    else
                                    {
                                        if(showSeconds)
                                            timeFormat = "hh:mm:ss";
                                        else
                                            timeFormat = "hh:mm";
                                    }

                                    sdf = new SimpleDateFormat(timeFormat);

                                    if (showDate) {
                                        // The default pattern puts the weekday on one line and the
                                        // month, day and year on the next.
                                        final Date date = Calendar.getInstance().getTime();
                                        final SimpleDateFormat sdfd = new SimpleDateFormat(prefs.getString("selectedDateFormat", "EEEE \nMMM dd, yyyy"));
                                        String currentDate = sdfd.format(date);
                                        dateText = currentDate;
                                        extraDateText = "";
                                    } else {
                                        dateText = "";
                                        extraDateText = "";
                                    }

                                    // The AM/PM marker comes from the same calendar instance as
                                    // the timestamp, so the marker and the digits describe one
                                    // moment.
                                    String currentTimestamp = sdf.format(calendar.getTime());
									String AMPM = "";
									if(!use24HourFormat)
									{
										if(calendar.get(Calendar.AM_PM) == Calendar.AM)
											AMPM = "AM";
										else
											AMPM = "PM";
									}
									
									// Example: with "hh:mm:ss" at 19:05:09 the timestamp is
									// "07:05:09", giving hours "07", minutes "05" and seconds "09"
									// from offsets 0–2, 3–5 and 6–8.
									hoursText = currentTimestamp.substring(0, 2);
									minutesText = currentTimestamp.substring(3, 5);
                                    
                                    // The colon before the seconds is added only when seconds are
                                    // shown, so no dangling separator follows the minutes.
                                    String colon = "";
                                    
                                    if(showSeconds)
                                    {
                                        secondsText = currentTimestamp.substring(6, 8);
                                        colon = ":";
                                    }
                                    else
                                        secondsText = "";
                                    
                                    
                                    
                                    // In 24-hour mode AMPM is empty, so this part adds nothing to
                                    // the concatenation.
                                    SpannableString AMPMpartEnd = new SpannableString(AMPM);
                                    SpannableString timepartEnd = new SpannableString(currentTimestamp);
									
									SpannableString hoursPart = new SpannableString(hoursText);
                                    // Precedence is bold plus italic, then italic alone, then bold
                                    // alone. Hours default to bold, and minutes and seconds
                                    // default to plain. Each span covers indices 0–2, so the part
                                    // must be exactly two characters.
                                    if(prefs.getBoolean("setBoldHours", true) && prefs.getBoolean("setItelicHours", false))
                                        hoursPart.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                    else if(prefs.getBoolean("setItelicHours", false))
                                        hoursPart.setSpan(new StyleSpan(Typeface.ITALIC), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                    else if(prefs.getBoolean("setBoldHours", true))
                                        hoursPart.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                    
                                    if(prefs.getBoolean("setUnderLineHours", false))
                                        hoursPart.setSpan(new UnderlineSpan(), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                                    SpannableString minutesPart = new SpannableString(minutesText);
                                    if(prefs.getBoolean("setBoldMinutes", false) && prefs.getBoolean("setItelicMinutes", false))
                                        minutesPart.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                    else if(prefs.getBoolean("setItelicMinutes", false))
                                        minutesPart.setSpan(new StyleSpan(Typeface.ITALIC), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                    else if(prefs.getBoolean("setBoldMinutes", false))
                                        minutesPart.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                    
                                    if(prefs.getBoolean("setUnderLineMinutes", false))
                                        minutesPart.setSpan(new UnderlineSpan(), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                                    // The spans are applied only under the preference that
                                    // showSeconds was loaded from, because secondsText is empty
                                    // when seconds are hidden and a 0–2 span needs two characters.
                                    SpannableString secondsPart = new SpannableString(secondsText);

                                    if (prefs.getBoolean("setshowSeconds", false)) {

                                        if(prefs.getBoolean("setBoldSeconds", false) && prefs.getBoolean("setItelicSeconds", false))
                                            secondsPart.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                        else if(prefs.getBoolean("setBoldSeconds", false))
                                            secondsPart.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                        else if(prefs.getBoolean("setItelicSeconds", false))
                                            secondsPart.setSpan(new StyleSpan(Typeface.ITALIC), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                        
                                        if(prefs.getBoolean("setUnderLineSeconds", false))
                                            secondsPart.setSpan(new UnderlineSpan(), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                    }


                                    // The week number is rendered at 0.4 of the base size and
                                    // begins with its own newline.
                                    final Calendar cal = Calendar.getInstance();
                                    final String week = "\nWeek " + String.valueOf(cal.get(Calendar.WEEK_OF_YEAR));
                                    SpannableString weekNumber = new SpannableString(week);
                                    weekNumber.setSpan(new RelativeSizeSpan(0.4f), 0, week.length(), 0);

                                    SpannableString datepartEndFinal;

                                    // With a week number, a newline separator is inserted only
                                    // when extraDateText is non-empty. Without one, the newline is
                                    // always added, so the block then ends in a newline.
                                    if (prefs.getBoolean("setWeekNumber", false)) {

                                        if (!extraDateText.isEmpty())
                                            datepartEndFinal = new SpannableString(dateText + "\n" + extraDateText + weekNumber.toString());
                                        else
                                            datepartEndFinal = new SpannableString(dateText + weekNumber.toString());
                                    } else {
                                        datepartEndFinal = new SpannableString(dateText + "\n" + extraDateText);
                                    }

                                    // The date and AM/PM are shrunk to 0.4 of the text size, and
                                    // AM/PM is also subscripted so it sits low after the digits.
                                    datepartEndFinal.setSpan(new RelativeSizeSpan(0.4f), 0, datepartEndFinal.length(), 0);
                                    timepartEnd.setSpan(new RelativeSizeSpan(1f), 0, currentTimestamp.length(), 0);
                                    AMPMpartEnd.setSpan(new RelativeSizeSpan(0.4f), 0, AMPM.length(), 0);
                                    AMPMpartEnd.setSpan(new SubscriptSpan(), 0, AMPMpartEnd.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                                    // Layout choice: time plus date block, else time plus week
                                    // number, else time alone. When isTimeSeparator is false,
                                    // spaces replace both separators, including the one before the
                                    // seconds even when secondsText is empty. Example: 12-hour
                                    // mode at 19:05 with no seconds shows "07:05" followed by a
                                    // small subscript "PM".
                                    if(dateOnly) {
                                        if(showDate) {
                                        	if(!prefs.getBoolean("isTimeSeparator", true))
                                            	clockText.setText(TextUtils.concat(hoursPart, " ", minutesPart, " ", secondsPart, AMPMpartEnd, "\n", datepartEndFinal));
											else
												clockText.setText(TextUtils.concat(hoursPart, ":", minutesPart, colon, secondsPart, AMPMpartEnd, "\n", datepartEndFinal));
                                        }
                                        else if(prefs.getBoolean("setWeekNumber", false))
                                        {
											if(!prefs.getBoolean("isTimeSeparator", true))
                                            	clockText.setText(TextUtils.concat(hoursPart, " ", minutesPart, " ", secondsPart, AMPMpartEnd, weekNumber));
											else
												clockText.setText(TextUtils.concat(hoursPart, ":", minutesPart, colon, secondsPart, AMPMpartEnd, weekNumber));
                                        }
                                        else
                                        {
											if(!prefs.getBoolean("isTimeSeparator", true))
                                            	clockText.setText(TextUtils.concat(hoursPart, " ", minutesPart, " ", secondsPart, AMPMpartEnd));
											else
												clockText.setText(TextUtils.concat(hoursPart, ":", minutesPart, colon, secondsPart, AMPMpartEnd));
                                        }
                                    }
                                    else
                                        clockText.setText(TextUtils.concat(datepartEndFinal));
                            }
                        });
                        // The sleep runs on the background thread, and the posted runnable
                        // executes whenever the main thread gets to it, so ticks are roughly a
                        // second apart rather than aligned to second boundaries.
                        Thread.sleep(1000); // refresh once a second
                    } //while (!isinterrupted)
                } //try
                catch (InterruptedException e) {
                    // Interrupting the thread while it sleeps ends the loop through this catch, so
                    // a normal shutdown from onDestroy is also logged here.
                    String message = e.toString();
                    Log.e("Error", message);
                    e.printStackTrace();
                }
            } //run
        }; // **** end of declaration / instantiation / definition of anonymous class of thread ****

        // In the static branch no thread runs, so the date text set below stays as rendered until
        // the activity is created again.
        if(dateOnly)
            updateThread.start(); // the ticking thread only runs when the time is shown
        else
        {
            if(showDate) {
                if (updateThread.isAlive()) {
                    Thread.currentThread().interrupt();
                }
                final Date date = Calendar.getInstance().getTime();
                final SimpleDateFormat sdf = new SimpleDateFormat(prefs.getString("selectedDateFormat", "EEEE \nMMM dd, yyyy"));
                String currentDate = sdf.format(date);
                dateText = currentDate;
                extraDateText = "";
            } else {
                dateText = "";
                extraDateText = "";
            }

            final Calendar cal = Calendar.getInstance();
            final String week = "\nWeek " + String.valueOf(cal.get(Calendar.WEEK_OF_YEAR));
            SpannableString weekNumber = new SpannableString(week);
            weekNumber.setSpan(new RelativeSizeSpan(0.4f), 0, week.length(), 0);


            SpannableString datepartEndFinal;

            // The parts are joined with a newline only when extraDateText is non-empty. The block
            // is scaled to 0.6 rather than 0.4 because the date is the only content shown.
            if (extraDateText.isEmpty()) {
                if (prefs.getBoolean("setWeekNumber", false))
                    datepartEndFinal = new SpannableString(dateText + weekNumber.toString());
                else
                    datepartEndFinal = new SpannableString(dateText);
            } else {

                if (prefs.getBoolean("setWeekNumber", false)) {

                    datepartEndFinal = new SpannableString(dateText + "\n" + extraDateText + weekNumber.toString());
                } else {
                    datepartEndFinal = new SpannableString(dateText + "\n" + extraDateText);
                }
            }

           datepartEndFinal.setSpan(new RelativeSizeSpan(0.6f), 0, datepartEndFinal.length(), 0);

            clockText.setText(TextUtils.concat(datepartEndFinal));
        }
    } // *** end of updateClock() method


    /**
     * Runs when the system delivers an orientation change to this running activity instead of
     * recreating it. The text size is set immediately, and the saved coordinates are applied 100
     * ms later through a Handler on the calling thread. Unlike onCreate, the fallback position
     * here is 0,0.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                isPortrait = true;
                // The stored ratio plus 5 is the size in sp: the default 40 gives 45, and the
                // landscape default 60 gives 65.
                clockText.setTextSize(prefs.getFloat("setmRatio", 40f) + 5f);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clockText.setX(prefs.getFloat("setPosX", 0f));
                        clockText.setY(prefs.getFloat("setPosY", 0f));
                    }
                }, 100);
            } else {
                isPortrait = false;
                clockText.setTextSize(prefs.getFloat("setmRatioLandscape", 60f) + 5f);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // As in onCreate, landscape uses setPosXL as X and setPosYL as Y.
                        clockText.setX(prefs.getFloat("setPosXL", 0f));
                        clockText.setY(prefs.getFloat("setPosYL", 0f));
                    }
                }, 100);
            }
        } catch (Exception error) {
            // Failures here are only logged, leaving the previous size and position in place.
            String message = error.toString();
            Log.e("Error", String.valueOf(message));
            error.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before the findViewById lookups inside the try block.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_wallpaper);

        try {
            // Everything below sits in one try, so an exception skips the
            // rest of the setup, including updateClock.
            prefs = getSharedPreferences("PREFS_NAME", MODE_PRIVATE);
            prefsEditor = prefs.edit();

            clockText = (TextView) findViewById(R.id.txtDateFormat);
            backgroundLayout = (RelativeLayout) findViewById(R.id.activity_clock_app);
			backgroundImage = (ImageView) findViewById(R.id.imgView);
            // Each key has its own default, so a fresh install shows the time in 24-hour format
            // with bold hours and no seconds or date.
            dateOnly = prefs.getBoolean("setDateOnly", true);
            showDate = prefs.getBoolean("setdateFormat", false);
            use24HourFormat = prefs.getBoolean("settimeFormat", true);
            showSeconds = prefs.getBoolean("setshowSeconds", false);
            boldHours = prefs.getBoolean("setBoldHours", true);
            boldMinutes = prefs.getBoolean("setBoldMinutes", false);
            boldSeconds = prefs.getBoolean("setBoldSeconds", false);
            landscapeRatio = prefs.getFloat("setmRatioLandscape", 60f);
            portraitRatio = prefs.getFloat("setmRatio", 40f);
            // Initial orientation is taken from the current configuration. onConfigurationChanged
            // keeps the field current after that.
            isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;


            // With night mode on, the fixed night colours are written to prefs on every launch and
            // then read back, so stored values under those two keys are replaced each time.
            if (prefs.getBoolean("setNightMode", true) == false) {
                backgroundLayout.setBackgroundColor(prefs.getInt("setBackColor", Color.parseColor("#faba1e")));
                clockText.setTextColor(prefs.getInt("setFontColor", Color.parseColor("#fafa13")));
            } else {
                prefsEditor.putInt("setDaydreamBackColor", -15987712);
                prefsEditor.putInt("setDaydreamFrontColor", -12961222);
                prefsEditor.commit();
                backgroundLayout.setBackgroundColor(prefs.getInt("setDaydreamBackColor", Color.parseColor("#faba1e")));
                clockText.setTextColor(prefs.getInt("setDaydreamFrontColor", Color.parseColor("#fafa13")));
            }


            // The serif family is the default. Otherwise the typeface is loaded from the assets
            // path saved under selectedFont.
            if (prefs.getBoolean("setFontStyle", false) == false)
                clockText.setTypeface(Typeface.create("serif", Typeface.NORMAL));
            else
                clockText.setTypeface(Typeface.createFromAsset(getAssets(), prefs.getString("selectedFont", "")));


            clockText.setTextSize(prefs.getFloat("setmRatio", 40f) + 5f);


            // Screen size in pixels is needed only for the centred default position below.
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            int height = metrics.heightPixels;
            int width = metrics.widthPixels;

            if (isPortrait) {
                clockText.setTextSize(prefs.getFloat("setmRatio", 40f) + 5f);
                // Before the first layout pass the view's width and height are still 0, so the
                // default becomes the screen midpoint. For example, a 1080×1920 display gives 540
                // and 960. A saved position always wins over this default.
                clockText.setX(prefs.getFloat("setPosX", width / 2 - clockText.getWidth() / 2));
                clockText.setY(prefs.getFloat("setPosY", height / 2 - clockText.getHeight() / 2));
            } else {
                clockText.setTextSize(prefs.getFloat("setmRatioLandscape", 60f) + 5f);
                clockText.setX(prefs.getFloat("setPosXL", width / 2 - clockText.getWidth() / 2));
                clockText.setY(prefs.getFloat("setPosYL", height / 2 - clockText.getHeight() / 2));
            }
            // The glow is a shadow with zero offset in the current text colour, so it spreads
            // evenly around the glyphs, with a radius of 3 unless setGlowEffectX holds another
            // value. A radius of 0 removes any shadow.
            if (prefs.getBoolean("setGlowEffect", false)) {

                if (prefs.getBoolean("setNightMode", true))
                    clockText.setShadowLayer(prefs.getInt("setGlowEffectX", 3), 0, 0, prefs.getInt("setDaydreamFrontColor", Color.parseColor("#fafa13")));
                else
                    clockText.setShadowLayer(prefs.getInt("setGlowEffectX", 3), 0, 0, prefs.getInt("setFontColor", Color.parseColor("#fafa13")));
            }
            else
                clockText.setShadowLayer(0, 0, 0, 0);

            // A touch on the text or the background closes the screen. The listener returns false,
            // so the event is not marked consumed.
            clockText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    finish();
                    return false;
                }
            });

            backgroundLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    finish();
                    return false;
                }
            });
			
			// A custom image is used only outside night mode. The layout turns transparent so the
			// image view shows through, and the bitmap is loaded only if the file exists at that
			// fixed path under external storage.
			if(prefs.getBoolean("isImageBackground", false) && prefs.getBoolean("setNightMode", true) == false){ // Check if custom background image should be set
				
				backgroundLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				backgroundImage.setVisibility(View.VISIBLE);
		
				File f=new File(Environment.getExternalStorageDirectory() + "/Pictures/WallImage/" + "Image.jpg");
				if(f.exists()){
					Bitmap bmp = BitmapFactory.decodeFile(f.getAbsolutePath());
					backgroundImage.setImageBitmap(bmp);				
				}
			}
            else {
                if(prefs.getBoolean("setNightMode", true)){
					// night mode: hide the background image and use the night colours
					backgroundImage.setImageBitmap(null);
					// GONE removes the image view from the layout as well as hiding it.
					backgroundImage.setVisibility(View.GONE);
                    backgroundLayout.setBackgroundColor(prefs.getInt("setDaydreamBackColor", Color.parseColor("#faba1e")));
                    clockText.setTextColor(prefs.getInt("setDaydreamFrontColor", Color.parseColor("#fafa13")));
                }
                else {
                    // Repeats the day colours set earlier, so this branch ends with the same
                    // colours as before.
                    backgroundLayout.setBackgroundColor(prefs.getInt("setBackColor", Color.parseColor("#faba1e")));
                    clockText.setTextColor(prefs.getInt("setFontColor", Color.parseColor("#fafa13")));
                }
            }

            // Devices newer than ICE_CREAM_SANDWICH_MR1 get the change-live-wallpaper action
            // naming MyWallpaperService's component. Older ones get the chooser action. The intent
            // targets MyWallpaperService explicitly and goes to startService, so the action and
            // extra are delivered to that service.
            int apiVersion = Build.VERSION.SDK_INT;

            Intent intent = new Intent(ClockWallpaper.this, MyWallpaperService.class);

            if (apiVersion > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                String packageN = MyWallpaperService.class.getPackage().getName();
                String classN = MyWallpaperService.class.getCanonicalName();
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(packageN, classN));
            } else {
                intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            }

            startService(intent);

            // Called last, once prefs, clockText and every flag it reads have been set.
            updateClock();
        } catch (Exception error) {
            String message = error.toString();
            Log.e("Error", String.valueOf(message));
            error.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Interrupting the update thread ends its loop, so it posts no more redraws.
        if (updateThread != null) updateThread.interrupt();
        // A runnable already posted before the interrupt may still run once after the thread has
        // stopped.
        super.onDestroy();
    }
}
