/*
 * Runs the clock's settings screen. Switches, toggles, seek bars, dialogs and color pickers write
 * the user's choices into the private "PREFS_NAME" preferences through one shared editor, and a
 * live preview reads the same keys back. onCreate binds the views, seeds the controls from stored
 * values and attaches their listeners. onResume refreshes the alarm indicator, daydream label,
 * preview and wallpaper, and onDestroy stops the preview thread, the ad and the light-sensor
 * listener. While the time is shown, updatePreviewText redraws the preview once a second from a
 * background thread, so most toggles only commit a key. Background and font color editing share
 * one seek-bar listener, and isBackgroundEditing selects which color it changes.
 */
package co.caldalor.NightClock;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import co.caldalor.NightClock.Alarm.Alarm;
import co.caldalor.NightClock.Alarm.AlarmActivity;
import co.caldalor.NightClock.Preferences.AlarmPreferencesActivity;
import co.caldalor.NightClock.database.AlarmStorage;
import co.caldalor.NightClock.colorpicker.ColorPickedCallback;
import co.caldalor.NightClock.colorpicker.ColorPickerBuilder;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import io.fabric.sdk.android.Fabric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The fields hold views bound in onCreate plus working color, brightness and preview state shared
 * by the many anonymous listeners. Most fields stay null until onCreate reaches the branch that
 * runs when the banner ad unit id is set.
 */
public class ClockSetting extends AppCompatActivity {

    /**
     * The preview TextView. updatePreviewText and its ticking runnable set its text, typeface and
     * shadow, and the color callbacks recolor its text directly.
     */
    private TextView clockPreview;
    private TextView fontStyleLabel;
    private TextView dateFormatLabel;
    /**
     * Banner view. The lifecycle methods null-check it because it is assigned only when the ad
     * unit id string is not empty.
     */
    public AdView adView;
    /**
     * Each switch is seeded from its preference key in onCreate before its listener is attached,
     * so seeding does not write the value back.
     */
    private Switch twentyFourHourSwitch;
    private Switch keepAliveSwitch;
    private Switch dimScreenSwitch;
    private Switch showSecondsSwitch;
    private Switch dayDateSwitch;
    private Switch glowEffectSwitch;
    private Switch weekNumberSwitch;
    private Switch prefixZeroSwitch;
    private Switch separatorSwitch;
    private Switch alarmIndicatorSwitch;
    private Switch nightModeSwitch;
    private Switch showTimeSwitch;

    private Button alarmButton;
    private Button presetButton;
    private Button stopWatchButton;
    private Button resetButton;
    private TextView timerLabel;
    private Button meetingButton;
    private Button backgroundColorChangeButton;
    private Button backgroundColorButton;
    private Button fontColorButton;
    private ImageButton homeButton;
    private ImageButton collapseButton;
    private ImageButton expandButton;
    private ImageButton collapseDayDreamButton;
    private TextView timeLoudlyLabel;
    private TextView foregroundLabel;
    private ImageButton designImageButton;
    private TextView daydreamLabel;
    private ImageView daydreamImage;
    private TextView selectedAnnounceLabel;
    /**
     * Opened in onCreate on the private "PREFS_NAME" file. Listeners read settings from it at the
     * moment they run rather than caching them, so a value written by another screen is seen on
     * the next read.
     */
    SharedPreferences prefs;
    /**
     * One editor is shared by all writers in this class. Each handler follows its puts with
     * commit(), which writes synchronously, so a prefs read later in the same handler already sees
     * the new value.
     */
    SharedPreferences.Editor prefsEditor;
    private Button themeButton;
    private ImageView wallpaperImage;
    private ToggleButton hourBoldToggle;
    private ToggleButton hourItalicToggle;
    private ToggleButton hourUnderlineToggle;
    private ToggleButton minutesBoldToggle;
    private ToggleButton minutesItalicToggle;
    private ToggleButton minutesUnderlineToggle;
    private ToggleButton secondsBoldToggle;
    private ToggleButton secondsItalicToggle;
    private ToggleButton secondsUnderlineToggle;
    private TextView brightnessLabel;
    private SeekBar brightnessSeekBar;
    private TextView glowEffectLabel;
    private SeekBar glowSeekBar;
    private Button wallpaperButton;
    private Button removeWallpaperButton;
    /**
     * Written by each preview tick: the two-character hour, minute and second parts cut from the
     * formatted time, shortened to one character when leading zeros are dropped.
     */
    String hourText, minuteText, secondText;
    private TextView speakSpeedLabel;
    private TextView timeSpeakLabel;

    /**
     * Last brightness level on the 0–255 system scale. It is set from the system setting or from
     * the seek bar, and saved under "setBrightness" when a drag ends or dim screen is turned off.
     */
    private int brightness;
    private ContentResolver contentResolver;
    private Window window;
    /**
     * The thread that redraws the preview. It is replaced on every updatePreviewText call and
     * interrupted there and in onDestroy.
     */
    private Thread previewThread;
    private LinearLayout daydreamLayout;
    private LinearLayout wallpaperLayout;
    /**
     * Six collapsible settings sections, each a clickable header row and a content layout driven
     * by the accordion listeners at the end of onCreate.
     */
    private LinearLayout alarmHeader, alarmContent;
    private LinearLayout textHeader, textContent;
    private LinearLayout dateHeader, dateContent;
    private LinearLayout othersHeader, othersContent;
    private LinearLayout timeHeader, timeContent;
    private LinearLayout daydreamHeader, daydreamContent;
    /**
     * Each section has an expand icon and a collapse icon. The accordion handlers show one icon of
     * each pair and hide the other.
     */
    private ImageButton daydreamCollapseButton, daydreamExpandButton;
    private ImageButton alarmCollapseButton, alarmExpandButton;
    private ImageButton othersCollapseButton, othersExpandButton;
    private ImageButton dateCollapseButton, dateExpandButton;
    private ImageButton timeCollapseButton, timeExpandButton;
    private ImageButton textCollapseButton, textExpandButton;
    private LinearLayout brightnessLayout;
    private LinearLayout glowLayout;
    private LinearLayout adLayout;
    private LinearLayout showTimeLayout;
    private LinearLayout manageAlarmLayout;
    private LinearLayout timeSpeakLayout;
    private Button wallpaperLayoutButton;
    private Calendar currentTime;
    /**
     * Date part of the preview, formatted with the stored pattern, or empty when the date is off.
     * It is written both by the ticking runnable and by the one-shot date-only branch of
     * updatePreviewText.
     */
    String dateText = "";

    private LinearLayout foregroundColorLayout;
    private LinearLayout backgroundColorLayout;
    /**
     * Working background and font colors as ARGB ints. onCreate replaces these initial values with
     * the stored "setBackColor" and "setFontColor", and the color paths update them along with
     * those keys.
     */
    private int backColor = 0xffff0000;
    private int fontColor = 0xffffffff;
    private int spareColorA = 0xffffffff;
    private int spareColorB = 0xffffffff;

    /**
     * The inline color panels. Opening one hides the other, so only one set of RGB seek bars is
     * live at a time.
     */
    private LinearLayout foregroundColorPanel;
    private LinearLayout backgroundColorPanel;
    private LinearLayout previewLayout;
    private LinearLayout collapsiblePreviewLayout;
    private LinearLayout fontStyleLayout;
    /**
     * Hex fields take RRGGBB without a '#'. A length filter of six is set on them when their panel
     * opens.
     */
    private EditText fontColorEditText;
    private EditText backColorEditText;

    /**
     * Last slider components, stored raw as "setR"/"setG"/"setB" and "setFR"/"setFG"/"setFB"
     * before being clamped into a color.
     */
    private int backRed, backGreen, backBlue;
    /**
     * Looked up when the matching panel first opens, not in onCreate, so these seek-bar fields
     * stay null until then.
     */
    private SeekBar backRedSeekBar, backGreenSeekBar, backBlueSeekBar;
    private int fontRed, fontGreen, fontBlue;
    private SeekBar fontRedSeekBar, fontGreenSeekBar, fontBlueSeekBar;

    /**
     * Formats three channels as six upper-case hex digits without '#', the form the hex fields
     * accept. Each channel passes through clampColor first. Example: (250, 186, 30) gives
     * "FABA1E".
     */
    static String toHexColor(int red, int green, int blue) {
        return String.format("%02X%02X%02X", clampColor(red), clampColor(green), clampColor(blue));
    }

    /**
     * Out-of-range channels are not moved to the nearest bound; they are replaced by 0. So 300 and
     * -5 both become 0, while 0 to 255 pass through unchanged.
     */
    static int clampColor(int color) {
        if (color < 0 || color > 255) {
            return 0;
        }
        return color;
    }

    /**
     * Toggles the font color editor. A call while the inline panel is open only hides it. Opening
     * it shows the library picker dialog and also, at the same time, the inline panel with ten
     * swatches, RGB seek bars and a hex field, all seeded from fontColor. isBackgroundEditing
     * becomes false so the shared seek listener edits the font, and the background panel is
     * hidden.
     */
    private void showFontColorPicker() {
        if (foregroundColorPanel.getVisibility() == View.VISIBLE) {
            foregroundColorPanel.setVisibility(View.GONE);
        } else {
            int initialColor = fontColor;
            // The dialog's change, select and OK callbacks apply a color the same way: they set
            // fontColor, commit "setFontColor", paint the button's GradientDrawable and tint the
            // preview text and the home and collapse icons. Only OK also runs updatePreviewText to
            // rebuild the labels and restart the preview thread.
            ColorPickerBuilder.with(this,R.style.AppDialogTheme)
                    .setInitialColor(initialColor)
                    .setPaletteType(PaletteOptions.PaletteType.FLOWER)
                    .setColumns(12)
                    .setColorChangedListener(new ColorChangedListener(){

                        @Override
                        public void onColorChanged(int color) {
                            fontColor = color;
                            // The cast requires the button's background to be a GradientDrawable.
                            // Every swatch and color button in this class is repainted through the
                            // same cast.
                            GradientDrawable background = (GradientDrawable) fontColorButton.getBackground();
                            background.setColor(fontColor);
                            // Committed on every change callback, so a color previewed while
                            // dragging in the dialog is already stored even if the dialog is later
                            // cancelled.
                            prefsEditor.putInt("setFontColor", fontColor);
                            prefsEditor.commit();
                            clockPreview.setTextColor(fontColor);
                            homeButton.setColorFilter(fontColor);
                            collapseButton.setColorFilter(fontColor);
                            Log.d("ColorPicker", "onColorChanged: 0x" + Float.toHexString(color));
                        }
                    }).setColorSelectedListener(new ColorSelectedListener(){

                @Override
                        public void onColorSelected(int selectedColor) {
                    fontColor = selectedColor;
                    GradientDrawable background = (GradientDrawable) fontColorButton.getBackground();
                    background.setColor(fontColor);
                    prefsEditor.putInt("setFontColor", fontColor);
                    prefsEditor.commit();
                    clockPreview.setTextColor(fontColor);
                    homeButton.setColorFilter(fontColor);
                    collapseButton.setColorFilter(fontColor);
                        }
                    }).setPositiveButton("ok", new ColorPickedCallback(){

                @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                    fontColor = selectedColor;
                    GradientDrawable background = (GradientDrawable) fontColorButton.getBackground();
                    background.setColor(fontColor);
                    prefsEditor.putInt("setFontColor", fontColor);
                    prefsEditor.commit();
                    clockPreview.setTextColor(fontColor);
                    homeButton.setColorFilter(fontColor);
                    collapseButton.setColorFilter(fontColor);
                    updatePreviewText();
                    if (allColors != null) {
                        StringBuilder colors = null;

                        for (Integer color : allColors) {
                            if (color == null)
                                continue;
                            if (colors == null)
                                colors = new StringBuilder("Color List:");
                            colors.append("\r\n#" + Float.toHexString(color.intValue()).toUpperCase());
                        }
                    }
                        }
                    }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {

                // Cancel only closes the dialog. Any color already applied by the change or select
                // callbacks stays in fontColor and in preferences.
                @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setAlphaSlider(true).setDefaultColor(fontColor).setAllowPresets(false).setShowTitle(true).setPreviewVisible(false, backColor).build().show();

            // show() does not block, so this runs right after the dialog appears and seeds the
            // inline panel from fontColor as it stood before any pick.
            int selectedColor = fontColor;
            // Must be false before any slider drag ends. Otherwise saveColorFromSeekBars would
            // write the slider values into the background color instead of the font color.
            isBackgroundEditing = false;
            foregroundColorPanel.setVisibility(View.VISIBLE);

            {
                ((GradientDrawable)findViewById(R.id.btnChangeFColor1).getBackground()).setColor(Color.parseColor("#ffff00"));
                ((GradientDrawable)findViewById(R.id.btnChangeFColor2).getBackground()).setColor(Color.parseColor("#ffa500"));
                ((GradientDrawable)findViewById(R.id.btnChangeFColor3).getBackground()).setColor(Color.parseColor("#ff0000"));
                ((GradientDrawable)findViewById(R.id.btnChangeFColor4).getBackground()).setColor(Color.parseColor("#ff7373"));
                ((GradientDrawable)findViewById(R.id.btnChangeFColor5).getBackground()).setColor(Color.parseColor("#6dc066"));
                ((GradientDrawable)findViewById(R.id.btnChangeFColor6).getBackground()).setColor(Color.parseColor("#00ff7f"));
                ((GradientDrawable)findViewById(R.id.btnChangeFColor7).getBackground()).setColor(Color.parseColor("#00ced1"));
                ((GradientDrawable)findViewById(R.id.btnChangeFColor8).getBackground()).setColor(Color.parseColor("#0000ff"));
                ((GradientDrawable)findViewById(R.id.btnChangeFColor9).getBackground()).setColor(Color.parseColor("#800080"));
                ((GradientDrawable)findViewById(R.id.btnChangeFColor10).getBackground()).setColor(Color.parseColor("#800000"));
            }
            // Keeps a single color panel open. toggleBackgroundPanel hides this panel the same way
            // when it opens.
            backgroundColorPanel.setVisibility(View.GONE);

            // Assigned on each opening. Until this method has run once, the font seek-bar fields
            // are null.
            fontRedSeekBar = ((SeekBar)findViewById(R.id.foregroundSeekingBar_R));
            fontGreenSeekBar = ((SeekBar)findViewById(R.id.foregroundSeekingBar_G));
            fontBlueSeekBar = ((SeekBar)findViewById(R.id.foregroundSeekingBar_B));

            // Six characters is exactly one RRGGBB value, matching the watcher in onCreate, which
            // applies text only when its trimmed length is six.
            fontColorEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

            // setProgress runs before this method attaches the listener, and colorSeekListener
            // ignores progress changes anyway, so seeding the bars saves nothing.
            fontRedSeekBar.setProgress(Color.red(selectedColor));
            fontGreenSeekBar.setProgress(Color.green(selectedColor));
            fontBlueSeekBar.setProgress(Color.blue(selectedColor));

            // Filling the field fires the font TextWatcher from onCreate. It parses the six digits
            // back into the same RGB and commits "setFontColor" again. Because the hex text has no
            // alpha byte, that stored color is fully opaque.
            fontColorEditText.setText(toHexColor(fontRedSeekBar.getProgress(),
                    fontGreenSeekBar.getProgress(), fontBlueSeekBar.getProgress()));

            // Views keep a single change or click listener, so attaching these again on every
            // opening replaces the earlier ones instead of stacking them.
            fontRedSeekBar.setOnSeekBarChangeListener(colorSeekListener);
            fontGreenSeekBar.setOnSeekBarChangeListener(colorSeekListener);
            fontBlueSeekBar.setOnSeekBarChangeListener(colorSeekListener);
            findViewById(R.id.btnChangeFColor1).setOnClickListener(colorPresetClickListener);
            findViewById(R.id.btnChangeFColor2).setOnClickListener(colorPresetClickListener);
            findViewById(R.id.btnChangeFColor3).setOnClickListener(colorPresetClickListener);
            findViewById(R.id.btnChangeFColor4).setOnClickListener(colorPresetClickListener);
            findViewById(R.id.btnChangeFColor5).setOnClickListener(colorPresetClickListener);
            findViewById(R.id.btnChangeFColor6).setOnClickListener(colorPresetClickListener);
            findViewById(R.id.btnChangeFColor7).setOnClickListener(colorPresetClickListener);
            findViewById(R.id.btnChangeFColor8).setOnClickListener(colorPresetClickListener);
            findViewById(R.id.btnChangeFColor9).setOnClickListener(colorPresetClickListener);
            findViewById(R.id.btnChangeFColor10).setOnClickListener(colorPresetClickListener);
        }
    }

    private File tempFile=null;
    private Uri imageUri;
    /**
     * Selects which color the shared seek-bar listener edits: true for the background, false for
     * the font. Whichever panel was opened last sets it.
     */
    private Boolean isBackgroundEditing = true;

    /**
     * Chooses between the color editor and the wallpaper controls. The color branch runs when the
     * stored image path still contains "default" or image background is off; otherwise the
     * wallpaper branch runs. In both branches a call with the panel already open only hides it.
     * Example: with "isImageBackground" true but no "setImagPath" stored, the fallback "default"
     * forces the color branch.
     */
    private void toggleBackgroundPanel() {
        if (prefs.getString("setImagPath", "default").contains("default") || !prefs.getBoolean("isImageBackground", false)) {
            // Color mode shows the plain preview and hides the wallpaper image and controls before
            // the panel toggles.
            previewLayout.setVisibility(View.VISIBLE);
            wallpaperImage.setVisibility(View.GONE);
            wallpaperLayout.setVisibility(View.GONE);
            if (backgroundColorPanel.getVisibility() == View.VISIBLE) {
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                backgroundColorPanel.setVisibility(View.GONE);
            } else {
                // Mirrors the font panel setup. The sliders and hex field are seeded from
                // backColor, and isBackgroundEditing becomes true so the shared seek listener
                // writes the background.
                int initialColor = backColor;
                isBackgroundEditing = true;

                backgroundColorPanel.setVisibility(View.VISIBLE);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);

                {
                    ((GradientDrawable) findViewById(R.id.btnChangeBColor1).getBackground()).setColor(Color.parseColor("#ffff00"));
                    ((GradientDrawable) findViewById(R.id.btnChangeBColor2).getBackground()).setColor(Color.parseColor("#ffa500"));
                    ((GradientDrawable) findViewById(R.id.btnChangeBColor3).getBackground()).setColor(Color.parseColor("#ff0000"));
                    ((GradientDrawable) findViewById(R.id.btnChangeBColor4).getBackground()).setColor(Color.parseColor("#ff7373"));
                    ((GradientDrawable) findViewById(R.id.btnChangeBColor5).getBackground()).setColor(Color.parseColor("#6dc066"));
                    ((GradientDrawable) findViewById(R.id.btnChangeBColor6).getBackground()).setColor(Color.parseColor("#00ff7f"));
                    ((GradientDrawable) findViewById(R.id.btnChangeBColor7).getBackground()).setColor(Color.parseColor("#00ced1"));
                    ((GradientDrawable) findViewById(R.id.btnChangeBColor8).getBackground()).setColor(Color.parseColor("#0000ff"));
                    ((GradientDrawable) findViewById(R.id.btnChangeBColor9).getBackground()).setColor(Color.parseColor("#800080"));
                    ((GradientDrawable) findViewById(R.id.btnChangeBColor10).getBackground()).setColor(Color.parseColor("#800000"));
                }
                // Keeps a single color panel open; the font panel is hidden here.
                foregroundColorPanel.setVisibility(View.GONE);

                // Assigned on each opening. The background seek-bar fields stay null until this
                // branch has run once.
                backRedSeekBar = ((SeekBar)findViewById(R.id.BackgroundSeekingBar_R));
                backGreenSeekBar = ((SeekBar)findViewById(R.id.BackgroundSeekingBar_G));
                backBlueSeekBar = ((SeekBar)findViewById(R.id.BackgroundSeekingBar_B));

                // Same six-character limit as the font field, one RRGGBB value.
                backColorEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

                backRedSeekBar.setProgress(Color.red(initialColor));
                backGreenSeekBar.setProgress(Color.green(initialColor));
                backBlueSeekBar.setProgress(Color.blue(initialColor));

                // Filling the field fires the background TextWatcher. It re-applies the same RGB
                // to both preview layouts, commits "setBackColor" as an opaque color and resets
                // the sliders to the same values.
                backColorEditText.setText(toHexColor(backRedSeekBar.getProgress(), backGreenSeekBar.getProgress(),
                        backBlueSeekBar.getProgress()));

                // Shared listener; with isBackgroundEditing now true, a finished drag updates the
                // background.
                backRedSeekBar.setOnSeekBarChangeListener(colorSeekListener);
                backGreenSeekBar.setOnSeekBarChangeListener(colorSeekListener);
                backBlueSeekBar.setOnSeekBarChangeListener(colorSeekListener);
                findViewById(R.id.btnChangeBColor1).setOnClickListener(colorPresetClickListener);
                findViewById(R.id.btnChangeBColor2).setOnClickListener(colorPresetClickListener);
                findViewById(R.id.btnChangeBColor3).setOnClickListener(colorPresetClickListener);
                findViewById(R.id.btnChangeBColor4).setOnClickListener(colorPresetClickListener);
                findViewById(R.id.btnChangeBColor5).setOnClickListener(colorPresetClickListener);
                findViewById(R.id.btnChangeBColor6).setOnClickListener(colorPresetClickListener);
                findViewById(R.id.btnChangeBColor7).setOnClickListener(colorPresetClickListener);
                findViewById(R.id.btnChangeBColor8).setOnClickListener(colorPresetClickListener);
                findViewById(R.id.btnChangeBColor9).setOnClickListener(colorPresetClickListener);
                findViewById(R.id.btnChangeBColor10).setOnClickListener(colorPresetClickListener);
            }
        } else {
            // Wallpaper mode always hides the color panel. Only the wallpaper controls toggle, and
            // the image view is made visible when they open.
            backgroundColorPanel.setVisibility(View.GONE);
            if (wallpaperLayout.getVisibility() == View.VISIBLE) {
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                wallpaperLayout.setVisibility(View.GONE);
            } else {
                wallpaperImage.setVisibility(View.VISIBLE);
                wallpaperLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds the brightness seek bar on the 0–255 system scale and seeds it. The stored
     * "setBrightness" wins over the current system level. When the key is missing, getInt returns
     * the system level, which is then saved, so the first call records it. Dragging changes this
     * window's brightness live, and lifting the finger saves the level. Called from onCreate and
     * when the dim-screen switch is turned on.
     */
    private void setupBrightnessControl() {
        brightnessSeekBar = (SeekBar) findViewById(R.id.sbBrightness);
        brightnessLabel = (TextView) findViewById(R.id.tVBrightness);

        contentResolver = getContentResolver();
        window = getWindow();

        // A maximum of 255 matches the system brightness range, so progress maps straight to
        // screenBrightness = progress / 255.
        brightnessSeekBar.setMax(255);
        brightnessSeekBar.setKeyProgressIncrement(1);

        // If the setting cannot be read, brightness keeps its earlier value, 0 on the very first
        // call, and that value then serves as the default and comparison below.
        try {
            brightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (SettingNotFoundException e) {
            Log.e("Error", "Cannot access system brightness");
            e.printStackTrace();
        }

        // Despite its name, mode holds a level. When it equals the system level it is saved again,
        // which also covers the missing-key case.
        int mode = prefs.getInt("setBrightness", brightness);
        if (mode == brightness) {
            prefsEditor.putInt("setBrightness", brightness);
            prefsEditor.commit();
        }
        brightnessSeekBar.setProgress(mode);
        // Shown as a truncated whole percentage of 255: a level of 128 gives 50.19 and shows
        // "50%"; 255 shows "100%".
        float percentage = ((float) mode / 255f) * 100;
        brightnessLabel.setText((int) percentage + "%");

        brightnessSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            // Saving only when the drag ends keeps commits out of the per-step callback.
            // brightness already holds the last progress set by onProgressChanged.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                prefsEditor.putInt("setBrightness", brightness);
                prefsEditor.commit();
                android.view.WindowManager.LayoutParams layoutpars = window.getAttributes();
                // Window brightness is a 0–1 fraction: 255 maps to 1.0 and 64 to about 0.25.
                layoutpars.screenBrightness = brightness / 255f;
                window.setAttributes(layoutpars);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Fires on every progress change, including setProgress calls made while this listener
            // is attached. Each step updates the window, the brightness field and the label, but
            // writes nothing to preferences.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                android.view.WindowManager.LayoutParams layoutpars = window.getAttributes();
                layoutpars.screenBrightness = progress / 255f;
                window.setAttributes(layoutpars);
                brightness = progress;
                float percentage = ((float) brightness / 255f) * 100;
                brightnessLabel.setText((int) percentage + "%");
            }
        });
    }

    /**
     * Binds the glow seek bar that sets the preview's text-shadow radius, from 0 to 25, seeded
     * from "setGlowEffectX" (default 3). Every step is committed and applied to the preview at
     * once, and the value is committed again when the drag ends. Called from onCreate and when the
     * glow switch turns on. Turning the switch off resets the radius to 3.
     */
    private void setupGlowControl() {
        glowSeekBar = (SeekBar) findViewById(R.id.seekBarGlowEffect);
        glowEffectLabel = (TextView) findViewById(R.id.tvGlowEffect);

        // The maximum of 25 is both the largest shadow radius and the 100% point of the label.
        glowSeekBar.setMax(25);
        glowSeekBar.setKeyProgressIncrement(1);
        glowSeekBar.setProgress(prefs.getInt("setGlowEffectX", 3));

        // Truncated percentage of 25: the default 3 shows "12%", 10 shows "40%", 25 shows "100%".
        float percentage = ((float) (prefs.getInt("setGlowEffectX", 3)) / 25f) * 100;
        glowEffectLabel.setText((int) percentage + "%");

        glowSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            // Starts at the stored radius, so a touch that ends without moving the bar stores it
            // unchanged.
            int glowProgress = prefs.getInt("setGlowEffectX", 3);

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Commits the same value already committed by the last progress step, so the
                // stored radius is final after the drag.
                prefsEditor.putInt("setGlowEffectX", glowProgress);
                prefsEditor.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each step is committed before the shadow is set, and the shadow then re-reads
                // the stored radius, so the preview always matches what is saved. The shadow color
                // is the stored font color, with a fallback when none is stored.
                glowProgress = progress;
                prefsEditor.putInt("setGlowEffectX", glowProgress);
                prefsEditor.commit();
                float percentage = ((float) glowProgress / 25f) * 100;
                glowEffectLabel.setText((int) percentage + "%");

                clockPreview.setShadowLayer(
                        prefs.getInt("setGlowEffectX", 3), 0, 0, prefs.getInt("setFontColor", Color.parseColor("#fafa13")));
            }
        });
    }

    /**
     * Lets the user pick how often the time is announced: index 0 for every hour, 1 for every half
     * hour, 2 for none, stored as "selectedLoudFormat" (default 2). Tapping a row commits it and
     * updates the labels at once. OK then schedules or cancels the repeating alarm through
     * scheduleAnnouncement. Cancel closes without undoing the stored choice and without
     * rescheduling.
     */
    private void showAnnouncementDialog() {
        final CharSequence[] timeFormatItems = {"Every 1 Hour", "Every 1/2 Hour", "Don't Announce"};
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,R.style.AppDialogTheme);
        alertDialogBuilder.setTitle("Time Announcement Duration");
        // The pre-checked row comes from the stored index, so reopening the dialog shows the
        // current choice.
        alertDialogBuilder.setSingleChoiceItems(timeFormatItems, prefs.getInt("selectedLoudFormat", 2), new DialogInterface.OnClickListener() {
            // x lives in the listener object, starts at 0 and copies the tapped index. The switch
            // maps the three rows one to one.
            int x;

            public void onClick(DialogInterface dialog, int item) {
                // This put and the index below are written by the single commit that follows.
                prefsEditor.putBoolean("isSetTimer", true);
                switch (item) {
                    case 0:
                        x = 0;
                        break;
                    case 1:
                        x = 1;
                        break;
                    case 2:
                        x = 2;
                        break;
                }
                prefsEditor.putInt("selectedLoudFormat", x);
                prefsEditor.commit();

                // The label text is chosen from the value just committed. Picking 0 or 1 also
                // turns keepAliveSwitch on; when that changes its state, its own listener commits
                // "setkeepAlive" and logs an analytics event.
                if(prefs.getInt("selectedLoudFormat", 2)==0){
                    CharSequence dateText = "Every 1 Hour";
                    keepAliveSwitch.setChecked(true);
                    SpannableString dSS = new SpannableString(dateText);
                    dSS.setSpan(new RelativeSizeSpan(0.9f), 0, dateText.length(), 0);
                    dSS.setSpan(new ForegroundColorSpan(Color.GRAY), 0, dateText.length(), 0);

                    CharSequence callText = getString(R.string.changeTimeLoudly);
                    SpannableString modifiedText = new SpannableString(callText);
                    modifiedText.setSpan(new RelativeSizeSpan(1.0f),0,modifiedText.length(),0);
                    timeLoudlyLabel.setText(TextUtils.concat(modifiedText));
                    selectedAnnounceLabel.setText(dSS);
                }
                else if(prefs.getInt("selectedLoudFormat", 2)==1){
                    CharSequence dateText = "Every 1/2 Hour";
                    keepAliveSwitch.setChecked(true);
                    SpannableString dSS = new SpannableString(dateText);
                    dSS.setSpan(new RelativeSizeSpan(0.9f), 0, dateText.length(), 0);
                    dSS.setSpan(new ForegroundColorSpan(Color.GRAY), 0, dateText.length(), 0);

                    CharSequence callText = getString(R.string.changeTimeLoudly);
                    SpannableString modifiedText = new SpannableString(callText);
                    modifiedText.setSpan(new RelativeSizeSpan(1.0f),0,modifiedText.length(),0);
                    timeLoudlyLabel.setText(TextUtils.concat(modifiedText));
                    selectedAnnounceLabel.setText(dSS);
                }
                else{
                    // The no-announcement branch leaves keepAliveSwitch as it is, so turning
                    // announcements off does not turn keep-alive off.
                    CharSequence dateText = "Don't Announce";
                    SpannableString dSS = new SpannableString(dateText);
                    dSS.setSpan(new RelativeSizeSpan(0.9f), 0, dateText.length(), 0);
                    dSS.setSpan(new ForegroundColorSpan(Color.GRAY), 0, dateText.length(), 0);

                    CharSequence callText = getString(R.string.changeTimeLoudly);
                    SpannableString modifiedText = new SpannableString(callText);
                    modifiedText.setSpan(new RelativeSizeSpan(1.0f),0,modifiedText.length(),0);
                    timeLoudlyLabel.setText(TextUtils.concat(modifiedText));
                    selectedAnnounceLabel.setText(dSS);
                }

            }
        });

        // set positive button
        alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
            // Both branches call scheduleAnnouncement. They differ only in whether the speak-speed
            // row is shown, which is hidden when announcing is off (index 2).
            public void onClick(DialogInterface dialog,int which) {
                if(prefs.getInt("selectedLoudFormat", 2)==2) {
                    scheduleAnnouncement();
                    timeSpeakLayout.setVisibility(View.GONE);
                }else{
                    timeSpeakLayout.setVisibility(View.VISIBLE);
                    scheduleAnnouncement();
                }
            }
        });
        // set negative button
        alertDialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {

            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Picks one of six speeds, stored as the index "setSpeakSpeed" (default 2) and as the label
     * text "setSpeakSpeedText". As with the announcement dialog, each tap commits at once, and OK
     * and Cancel only close the dialog. The five spoken speeds turn keepAliveSwitch on; "Beep
     * Only" (index 5) leaves it unchanged.
     */
    private void showSpeakSpeedDialog() {
        final CharSequence[] timeFormatItems = {"Very Slow", "Slow", "Normal", "Fast", "Very Fast", "Beep Only"};
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AppDialogTheme);
        alertDialogBuilder.setTitle("Choose Speed");
        alertDialogBuilder.setSingleChoiceItems(timeFormatItems, prefs.getInt("setSpeakSpeed", 2), new DialogInterface.OnClickListener() {
            // x and speed persist between taps. Every one of the six rows sets speed, so the label
            // never receives the initial null.
            int x;
            String speed;

            public void onClick(DialogInterface dialog, int item) {
                prefsEditor.putBoolean("isSetTimer", true);
                switch (item) {
                    case 0:
                        x = 0;
                        speed = "Very Slow";
                        keepAliveSwitch.setChecked(true);
                        break;
                    case 1:
                        x = 1;
                        speed = "Slow";
                        keepAliveSwitch.setChecked(true);
                        break;
                    case 2:
                        x = 2;
                        speed = "Normal";
                        keepAliveSwitch.setChecked(true);
                        break;

                    case 3:
                        x = 3;
                        speed = "Fast";
                        keepAliveSwitch.setChecked(true);
                        break;

                    case 4:
                        x = 4;
                        speed = "Very Fast";
                        keepAliveSwitch.setChecked(true);
                        break;

                    case 5:
                        x = 5;
                        speed = "Beep Only";
                        break;
                }
                // The speed row shows the chosen name in gray at once, before any later
                // updatePreviewText call.
                speakSpeedLabel.setText(speed);
                speakSpeedLabel.setTextColor(Color.GRAY);
                prefsEditor.putInt("setSpeakSpeed", x);
                prefsEditor.putString("setSpeakSpeedText", speed);
                prefsEditor.commit();
            }
        });
        // Set positive button
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // Set negative button
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Refreshes the summary labels from stored settings and applies text color, glow and typeface
     * to the preview. It then either starts a once-a-second redraw thread, when "setDateOnly" (the
     * show-time switch) is on, or writes a one-off date-only text. Each call interrupts the
     * previous thread before creating a new one. Called from onCreate, onResume, the show-time,
     * week and glow switches, and the OK buttons of both color pickers.
     */
    private void updatePreviewText() {

        // A scrolling movement method lets the preview scroll when the composed text is taller
        // than the view.
        clockPreview.setMovementMethod(new ScrollingMovementMethod());

        // Font label: with a custom font on, a display name is cut from the stored asset path;
        // otherwise "Default" is shown in gray.
        if (prefs.getBoolean("setFontStyle", false)==true) {
            if(prefs.getString("selectedFont", "fonts/Handwriting/sans-serif").contains("/")) {
                // The name runs from after the last '/' up to the last '-', or up to the last '.'
                // when there is no '-'. Example: in "fonts/Handwriting/sans-serif" the slash is at
                // 17 and the '-' at 22, giving "sans"; a path ending in "Abc.ttf" gives "Abc". A
                // "5" in the result becomes "Fif", and "_Std_Rg" is removed.
                int slash = prefs.getString("selectedFont","").lastIndexOf('/');
                int point;
                if(prefs.getString("selectedFont", "fonts/Handwriting/sans-serif").contains("-")){
                    point = prefs.getString("selectedFont", "fonts/Handwriting/sans-serif").lastIndexOf('-');
                    }else{
                        point = prefs.getString("selectedFont", "fonts/Handwriting/sans-serif").lastIndexOf('.');
                    }
                String dateText = prefs.getString("selectedFont", "fonts/Handwriting/sans-serif").substring(slash + 1, point).replace("5","Fif").replace("_Std_Rg","");
                SpannableString dSS = new SpannableString(dateText);
                dSS.setSpan(new RelativeSizeSpan(0.9f), 0, dateText.length(), 0);
                dSS.setSpan(new ForegroundColorSpan(Color.GRAY), 0, dateText.length(), 0);

                CharSequence fontStyleText = getString(R.string.changeFontStyle);
                SpannableString modifiedText2 = new SpannableString(fontStyleText);
                modifiedText2.setSpan(new RelativeSizeSpan(1.0f),0,modifiedText2.length(),0);
                // Only the grayed font name is placed in the label.
                fontStyleLabel.setText(TextUtils.concat(dSS));
            }
        } else {
            CharSequence dateText = "Default";
            SpannableString dSS = new SpannableString(dateText);
            dSS.setSpan(new RelativeSizeSpan(0.9f), 0, dateText.length(), 0);
            dSS.setSpan(new ForegroundColorSpan(Color.GRAY), 0, dateText.length(), 0);
            CharSequence fontStyleText = getString(R.string.changeFontStyle);
            SpannableString modifiedText2 = new SpannableString(fontStyleText);
            modifiedText2.setSpan(new RelativeSizeSpan(1.0f),0,modifiedText2.length(),0);
            fontStyleLabel.setText(TextUtils.concat(dSS));
        }

        // For display only, every 'e' and 'E' in the stored date pattern becomes 'W', so the
        // default "EEEE \nMMM dd, yyyy" shows as "WWWW \nMMM dd, yyyy". Replacing single
        // characters keeps the length, so span ends taken from the stored pattern still fit.
        CharSequence dateText2 = prefs.getString("selectedDateFormat", "EEEE \nMMM dd, yyyy").replace("e", "W").replace("E", "W");
        SpannableString dSS2 = new SpannableString(dateText2);
        dSS2.setSpan(new RelativeSizeSpan(0.9f), 0, (prefs.getString("selectedDateFormat", "EEEE \nMMM dd, yyyy")).length(), 0);
        dSS2.setSpan(new ForegroundColorSpan(Color.GRAY), 0, (prefs.getString("selectedDateFormat", "EEEE \nMMM dd, yyyy")).length(), 0);
        CharSequence dateFormatText = getString(R.string.changeDateFormat);
        SpannableString modifiedText3 = new SpannableString(dateFormatText);
        modifiedText3.setSpan(new RelativeSizeSpan(1.0f),0,modifiedText3.length(),0);
        // The label stacks the heading string over the grayed pattern on a second line.
        dateFormatLabel.setText(TextUtils.concat(modifiedText3,"\n",dSS2));

        // In both branches the button text ends up as the setAlarm string.
        if(prefs.getBoolean("isAlarm", false)==true){
            CharSequence dateText3 = prefs.getString("setAlarmTime","alarm");
            SpannableString dSS3 = new SpannableString(dateText3);
            dSS3.setSpan(new RelativeSizeSpan(0.9f), 0, prefs.getString("setAlarmTime","alarm").length(), 0);
            dSS3.setSpan(new ForegroundColorSpan(Color.GRAY), 0, prefs.getString("setAlarmTime","alarm").length(), 0);
            CharSequence alarmText = getString(R.string.setAlarm);
            SpannableString modifiedText4 = new SpannableString(alarmText);
            modifiedText4.setSpan(new RelativeSizeSpan(1.0f),0,modifiedText4.length(),0);
            alarmButton.setText(TextUtils.concat(modifiedText4));
        }
        else{
            CharSequence dateText3 = getString(R.string.setAlarm);
            alarmButton.setText(dateText3);
        }

        // Same three-way label update as in the announcement dialog, so the labels match after a
        // restart. Indexes 0 and 1 again force keepAliveSwitch on. During onCreate this runs
        // before that switch's listener is attached, so only its checked state changes there.
        if(prefs.getInt("selectedLoudFormat", 2)==0){
            CharSequence dateText = "Every 1 Hour";
            keepAliveSwitch.setChecked(true);
            SpannableString dSS = new SpannableString(dateText);
            dSS.setSpan(new RelativeSizeSpan(0.9f), 0, dateText.length(), 0);
            dSS.setSpan(new ForegroundColorSpan(Color.GRAY), 0, dateText.length(), 0);

            CharSequence callText = getString(R.string.changeTimeLoudly);
            SpannableString modifiedText = new SpannableString(callText);
            modifiedText.setSpan(new RelativeSizeSpan(1.0f),0,modifiedText.length(),0);
            timeLoudlyLabel.setText(TextUtils.concat(modifiedText));
            selectedAnnounceLabel.setText(dSS);
        }
        else if(prefs.getInt("selectedLoudFormat", 2)==1){
            CharSequence dateText = "Every 1/2 Hour";
            keepAliveSwitch.setChecked(true);
            SpannableString dSS = new SpannableString(dateText);
            dSS.setSpan(new RelativeSizeSpan(0.9f), 0, dateText.length(), 0);
            dSS.setSpan(new ForegroundColorSpan(Color.GRAY), 0, dateText.length(), 0);

            CharSequence callText = getString(R.string.changeTimeLoudly);
            SpannableString modifiedText = new SpannableString(callText);
            modifiedText.setSpan(new RelativeSizeSpan(1.0f),0,modifiedText.length(),0);
            timeLoudlyLabel.setText(TextUtils.concat(modifiedText));
            selectedAnnounceLabel.setText(dSS);
        }
        else{
            CharSequence dateText = "Don't Announce";
            SpannableString dSS = new SpannableString(dateText);
            dSS.setSpan(new RelativeSizeSpan(0.9f), 0, dateText.length(), 0);
            dSS.setSpan(new ForegroundColorSpan(Color.GRAY), 0, dateText.length(), 0);

            CharSequence callText = getString(R.string.changeTimeLoudly);
            SpannableString modifiedText = new SpannableString(callText);
            modifiedText.setSpan(new RelativeSizeSpan(1.0f),0,modifiedText.length(),0);
            timeLoudlyLabel.setText(TextUtils.concat(modifiedText));
            selectedAnnounceLabel.setText(dSS);
        }

        // The speed row shows the stored label text, defaulting to "Normal", not a name derived
        // from the index.
        speakSpeedLabel.setText(prefs.getString("setSpeakSpeedText","Normal"));
        speakSpeedLabel.setTextColor(Color.GRAY);

        // Preview text color is the stored font color, with a built-in fallback when none is
        // stored.
        clockPreview.setTextColor(prefs.getInt("setFontColor", Color.parseColor("#fafa13")));

        // With glow on, the shadow uses the radius from "setGlowEffectX" with zero offset, colored
        // like the text. With glow off, a zero radius removes any shadow left from before.
        if (prefs.getBoolean("setGlowEffect", false) == true) {
            clockPreview.setShadowLayer(
                    prefs.getInt("setGlowEffectX", 3), 0, 0, prefs.getInt("setFontColor", Color.parseColor("#fafa13")));
        } else {
            clockPreview.setShadowLayer(0, 0, 0, 0);
        }

        // Custom fonts load from the app's assets at the stored path; otherwise the plain
        // sans-serif family is used.
        if (prefs.getBoolean("setFontStyle", false) == true) {
            clockPreview.setTypeface(Typeface.createFromAsset(getAssets(),prefs.getString(("selectedFont"), "fonts/Handwriting/sans-serif")));
        } else {
            clockPreview.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        }

        // Rebuilds the preview once a second. The text is built on the UI thread because views may
        // only be changed there. An interrupt ends the loop through the catch below; the thread of
        // the previous call is ended here, so only one keeps redrawing.
        if (previewThread != null) {
            previewThread.interrupt();
        }
        // The background thread only loops and sleeps. All view changes are posted to the UI
        // thread through runOnUiThread.
        previewThread = new Thread() {
            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String timeText = "";
                                // Each tick reads the clock and every display preference afresh.
                                // Toggles that only commit a key therefore show up within a second
                                // without calling this method.
                                currentTime = Calendar.getInstance();

                                SimpleDateFormat sdf;
                                // "settimeFormat" true gives 24-hour HH and false gives 12-hour
                                // hh, and showing seconds adds ":ss". Every pattern puts the hour
                                // at 0–1, the minutes at 3–4 and the seconds at 6–7, which the
                                // substrings below rely on.
                                if (prefs.getBoolean("settimeFormat", true)) {
                                    if(prefs.getBoolean("setshowSeconds", false)){
                                        sdf = new SimpleDateFormat("HH:mm:ss");
                                    }
                                    else{
                                        sdf = new SimpleDateFormat("HH:mm");
                                    }
                                } else {
                                    if(prefs.getBoolean("setshowSeconds", false)){
                                        sdf = new SimpleDateFormat("hh:mm:ss");
                                    }
                                    else{
                                        sdf = new SimpleDateFormat("hh:mm");
                                    }
                                }

                                // With the date on, the stored pattern is applied as is to the
                                // current date. With it off, the date part is empty.
                                if (prefs.getBoolean("setdateFormat", false)) {
                                    Date currentDateTime = Calendar.getInstance().getTime();
                                    SimpleDateFormat sdf2 = new SimpleDateFormat(prefs.getString("selectedDateFormat", "EEEE \nMMM dd, yyyy"));
                                    dateText = sdf2.format(currentDateTime);
                                } else {
                                    dateText = "";
                                }

                                timeText = sdf.format(currentTime.getTime());
                                String am_pm = "";

                                // The marker is added only in 12-hour mode, taken from
                                // Calendar.AM_PM, because the hh patterns carry no marker of their
                                // own.
                                if (!prefs.getBoolean("settimeFormat", true)) {
                                    if (currentTime.get(Calendar.AM_PM) == Calendar.PM)
                                        am_pm = "PM";
                                    else
                                        am_pm = "AM";
                                }


                                // Example: 15:07:09 in 12-hour mode with seconds formats as
                                // "03:07:09", giving hour "03", minutes "07", seconds "09" and
                                // marker "PM".
                                hourText = timeText.substring(0, 2);
                                minuteText = timeText.substring(3, 5);
                                String ddot = "";
                                // ddot is the separator placed before the seconds. It stays empty
                                // when seconds are hidden, so no trailing ':' appears.
                                if (prefs.getBoolean("setshowSeconds", false)) {
                                    secondText = timeText.substring(6, 8);
                                    ddot = ":";
                                } else
                                    secondText = "";

                                // Dropping one leading zero turns "03", "07" and "09" into "3",
                                // "7" and "9"; "10" is kept and "00" becomes "0".
                                if (prefs.getBoolean("isPrefixZero", false)) {
                                    if(hourText.startsWith("0"))
                                        hourText = hourText.substring(1);
                                    if(minuteText.startsWith("0"))
                                        minuteText = minuteText.substring(1);
                                    if(secondText.startsWith("0"))
                                        secondText = secondText.substring(1);
                                }
                                SpannableString amS = new SpannableString(am_pm);
                                SpannableString timeS = new SpannableString(timeText);
                                SpannableString hourS = new SpannableString(hourText);
                                // Bold and italic together give BOLD_ITALIC; either alone gives
                                // its own style. Hours default to bold when the key is missing,
                                // while minutes and seconds default to plain.
                                if (prefs.getBoolean("setBoldHours", true) && prefs.getBoolean("setItelicHours", false)) {
                                    hourS.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, hourText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                } else if (prefs.getBoolean("setItelicHours", false)) {
                                    hourS.setSpan(new StyleSpan(Typeface.ITALIC), 0, hourText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                } else if (prefs.getBoolean("setBoldHours", true)) {
                                    hourS.setSpan(new StyleSpan(Typeface.BOLD), 0, hourText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                }
                                // Underline is independent of the bold and italic choice and is
                                // added on top of it.
                                if (prefs.getBoolean("setUnderLineHours", false)) {
                                    hourS.setSpan(new UnderlineSpan(), 0, hourText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                }
                                SpannableString minuteS = new SpannableString(minuteText);
                                if (prefs.getBoolean("setBoldMinutes", false) && prefs.getBoolean("setItelicMinutes", false)) {
                                    minuteS.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, minuteText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                } else if (prefs.getBoolean("setItelicMinutes", false)) {
                                    minuteS.setSpan(new StyleSpan(Typeface.ITALIC), 0, minuteText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                } else if (prefs.getBoolean("setBoldMinutes", false)) {
                                    minuteS.setSpan(new StyleSpan(Typeface.BOLD), 0, minuteText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                }
                                if (prefs.getBoolean("setUnderLineMinutes", false)) {
                                    minuteS.setSpan(new UnderlineSpan(), 0, minuteText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                }

                                SpannableString secondsS = new SpannableString(secondText);
                                // Seconds styles apply only while seconds are shown; otherwise
                                // secondText is empty and nothing is styled.
                                if (prefs.getBoolean("setshowSeconds", false)) {
                                    try {
                                        if (prefs.getBoolean("setBoldSeconds", false) && prefs.getBoolean("setItelicSeconds", false)) {
                                            secondsS.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, secondText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                        } else if (prefs.getBoolean("setBoldSeconds", false)) {
                                            secondsS.setSpan(new StyleSpan(Typeface.BOLD), 0, secondText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                        } else if (prefs.getBoolean("setItelicSeconds", false)) {
                                            secondsS.setSpan(new StyleSpan(Typeface.ITALIC), 0, secondText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                        }
                                        if (prefs.getBoolean("setUnderLineSeconds", false)) {
                                            secondsS.setSpan(new UnderlineSpan(), 0, secondText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                        }
                                    } catch (Exception e) {
                                        Log.e("Error", e.toString());
                                        e.printStackTrace();
                                    }
                                }

                                // The week line, for example "\nWeek 23" from
                                // Calendar.WEEK_OF_YEAR, is rebuilt every tick and drawn at 40%
                                // size.
                                String weekNum = "\nWeek " + String.valueOf(Calendar.getInstance().get(Calendar.WEEK_OF_YEAR));
                                SpannableString dSS3 = new SpannableString(weekNum);
                                dSS3.setSpan(new RelativeSizeSpan(0.4f), 0, weekNum.length(), 0);

                                SpannableString dateString;
                                if (prefs.getBoolean("setWeekNumber", false)) {
                                    // toString() drops the week line's span, but the whole date
                                    // string gets the same 40% size just below, so it looks the
                                    // same.
                                    dateString = new SpannableString(dateText + dSS3.toString());
                                } else {
                                    dateString = new SpannableString(dateText);
                                }

                                dateString.setSpan(new RelativeSizeSpan(0.4f), 0, dateString.length(), 0);

                                timeS.setSpan(new RelativeSizeSpan(1f), 0, timeText.length(), 0);
                                // The AM/PM marker is drawn at 40% size and lowered as a subscript
                                // after the digits. In 24-hour mode both spans cover an empty
                                // string.
                                amS.setSpan(new RelativeSizeSpan(0.4f), 0, am_pm.length(), 0);
                                amS.setSpan(new SubscriptSpan(), 0, amS.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                String alarm = "";
                                // With the indicator on, a single character built from code point
                                // 0x23f0 is placed in front at 20% size and raised as a
                                // superscript. Otherwise alarmS is empty.
                                if (prefs.getBoolean("isAlarmIndicator", false)) {
                                    alarm = new String(Character.toChars(0x23f0));
                                }
                                SpannableString alarmS = new SpannableString(alarm);
                                alarmS.setSpan(new RelativeSizeSpan(0.2f), 0, alarmS.length(), 0);
                                alarmS.setSpan(new SuperscriptSpan(), 0, alarm.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // With time shown, the alarm prefix, hour, minutes, seconds and
                                // marker come first. The date follows on its own line if it is on;
                                // otherwise the week line follows if that is on. The separator
                                // switch chooses ':' or a space, and with it off a space always
                                // sits before the seconds, even when they are hidden. With time
                                // off, only the prefix and the date are shown.
                                if (prefs.getBoolean("setDateOnly", true)) {

                                    if (prefs.getBoolean("setdateFormat", false)) {
                                        if(!prefs.getBoolean("isTimeSeparator", true)) {
                                            clockPreview.setText(TextUtils.concat(alarmS, hourS, " ", minuteS, " ", secondsS, amS, "\n", dateString));
                                        }else{
                                            clockPreview.setText(TextUtils.concat(alarmS, hourS, ":", minuteS, (ddot), secondsS, amS, "\n", dateString));
                                        }

                                    } else {

                                        if(prefs.getBoolean("setWeekNumber", false)){
                                            if(!prefs.getBoolean("isTimeSeparator", true)) {
                                                clockPreview.setText(TextUtils.concat(alarmS, hourS, " ", minuteS, " ", secondsS, amS, dSS3));
                                            }else{
                                                clockPreview.setText(TextUtils.concat(alarmS, hourS, ":", minuteS, (ddot), secondsS, amS, dSS3));
                                            }
                                        }else {
                                            if(!prefs.getBoolean("isTimeSeparator", true)) {
                                                clockPreview.setText(TextUtils.concat(alarmS, hourS, " ", minuteS, " ", secondsS, amS));
                                            }else{
                                                clockPreview.setText(TextUtils.concat(alarmS, hourS, ":", minuteS, (ddot), secondsS, amS));
                                            }
                                        }
                                    }
                                } else {
                                    clockPreview.setText(TextUtils.concat(alarmS, dateString));
                                }
                            }
                        });
                        // One-second pause between redraws. An interrupt during the sleep throws
                        // InterruptedException, which leaves the loop through the catch below.
                        sleep(1000);
                    }
                } catch (
                        InterruptedException e)

                {
                    Log.e("Error", e.toString());
                    e.printStackTrace();
                }
            }
        };

        // When "setDateOnly" is false the new thread is never started, so nothing ticks. The date
        // text is built once here and stays until the next call.
        if (prefs.getBoolean("setDateOnly", true)) {
            previewThread.start();
        } else {
            try {
                if (prefs.getBoolean("setdateFormat", false)) {
                    // Only a started thread is alive, so this check is false for the thread just
                    // created. The previous thread was already interrupted above.
                    if (previewThread.isAlive()) {
                        previewThread.interrupt();
                    }
                    Date currentDateTime = Calendar.getInstance().getTime();
                    SimpleDateFormat sdf2 = new SimpleDateFormat(prefs.getString("selectedDateFormat", "EEEE \nMMM dd, yyyy"));
                    dateText = sdf2.format(currentDateTime);
                } else {
                    dateText = "";
                }
                // Same week line, alarm prefix and 40% date sizing as in the ticking runnable,
                // written once.
                String weekNum = "\nWeek " + String.valueOf(Calendar.getInstance().get(Calendar.WEEK_OF_YEAR));
                SpannableString dSS3 = new SpannableString(weekNum);
                dSS3.setSpan(new RelativeSizeSpan(0.4f), 0, weekNum.length(), 0);

                SpannableString dateString;
                if (prefs.getBoolean("setWeekNumber", false)) {
                    dateString = new SpannableString(dateText + dSS3.toString());
                } else {
                    dateString = new SpannableString(dateText);
                }
                dateString.setSpan(new RelativeSizeSpan(0.4f), 0, dateString.length(), 0);

                String alarm = "";
                if (prefs.getBoolean("isAlarmIndicator", false)) {
                    alarm = new String(Character.toChars(0x23f0));
                }
                SpannableString alarmS = new SpannableString(alarm);
                alarmS.setSpan(new RelativeSizeSpan(0.2f), 0, alarmS.length(), 0);
                alarmS.setSpan(new SuperscriptSpan(), 0, alarm.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                clockPreview.setText(TextUtils.concat(alarmS, dateString));
            } catch (Exception e) {
                Log.e("Error", e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies the three slider values of the panel that isBackgroundEditing selects. The raw
     * components go to "setR/G/B" or "setFR/FG/FB", and the clamped color goes to "setBackColor"
     * or "setFontColor". The swatch button, hex field and preview are updated to match, and an
     * analytics event records the change. Any exception is caught and logged, and the steps done
     * before it stay applied.
     */
    private void saveColorFromSeekBars() {
        try {
            if (isBackgroundEditing) {
                // Background Color Editing
                backRed = backRedSeekBar.getProgress();
                backGreen = backGreenSeekBar.getProgress();
                backBlue = backBlueSeekBar.getProgress();

                prefsEditor.putInt("setR", backRed);
                prefsEditor.putInt("setG", backGreen);
                prefsEditor.putInt("setB", backBlue);
                prefsEditor.commit();

                // Clamping happens after the raw values are stored, so the stored components are
                // the raw slider progress.
                backRed = clampColor(backRed);
                backGreen = clampColor(backGreen);
                backBlue = clampColor(backBlue);

                // Color.rgb builds a fully opaque color: sliders at 250, 186 and 30 give
                // 0xFFFABA1E.
                int seekBarColor = Color.rgb(backRed, backGreen, backBlue);
                // Setting the hex text fires the background TextWatcher, which parses it back,
                // commits "setBackColor" and sets the sliders to the same values.
                // colorSeekListener ignores progress changes, so this does not loop.
                backColorEditText.setText(toHexColor(backRedSeekBar.getProgress(), backGreenSeekBar.getProgress(),
                        backBlueSeekBar.getProgress()));
                // Both the preview and the collapsible wrapper around it take the color, so the
                // preview area has one color.
                previewLayout.setBackgroundColor(seekBarColor);
                collapsiblePreviewLayout.setBackgroundColor(seekBarColor);
                backColor = seekBarColor;
                prefsEditor.putInt("setBackColor", backColor);
                prefsEditor.commit();

                GradientDrawable background = (GradientDrawable) backgroundColorChangeButton.getBackground();
                background.setColor(backColor);

                // Analytics
                Answers.getInstance().logCustom(new CustomEvent("Background color changed"));

            } else {
                //Foreground color changing
                fontRed = fontRedSeekBar.getProgress();
                fontGreen = fontGreenSeekBar.getProgress();
                fontBlue = fontBlueSeekBar.getProgress();

                prefsEditor.putInt("setFR", fontRed);
                prefsEditor.putInt("setFG", fontGreen);
                prefsEditor.putInt("setFB", fontBlue);
                prefsEditor.commit();

                fontRed = clampColor(fontRed);
                fontGreen = clampColor(fontGreen);
                fontBlue = clampColor(fontBlue);

                // Opaque as in the background branch, so any alpha set earlier through the
                // picker's alpha slider is dropped here.
                int seekBarColor = Color.rgb(fontRed, fontGreen, fontBlue);
                // Fires the font TextWatcher, which commits the same color and resets the sliders.
                // As above, the seek listener ignores those progress changes.
                fontColorEditText.setText(toHexColor(fontRedSeekBar.getProgress(), fontGreenSeekBar.getProgress(),
                        fontBlueSeekBar.getProgress()));
                fontColor = seekBarColor;
                prefsEditor.putInt("setFontColor", fontColor);
                prefsEditor.commit();

                GradientDrawable background = (GradientDrawable) fontColorButton.getBackground();
                background.setColor(fontColor);

                // The preview text and the two icon buttons follow the font color, as in the
                // picker callbacks.
                clockPreview.setTextColor(seekBarColor);
                homeButton.setColorFilter(seekBarColor);
                collapseButton.setColorFilter(seekBarColor);

                // Analytics
                Answers.getInstance().logCustom(new CustomEvent("Text color changed"));
            }
        } catch (Exception e) {
            Log.e("Error", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Shared by all six RGB seek bars. A color is applied only when a drag ends, not on each step,
     * and progress set by code is ignored.
     */
    private SeekBar.OnSeekBarChangeListener colorSeekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            saveColorFromSeekBars();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }
    };

    // Preset swatches fill the hex field; the text watchers then apply the color.
    private View.OnClickListener colorPresetClickListener = new View.OnClickListener() {

        // Each of the ten font and ten background swatch ids maps to one six-digit hex string,
        // written into the matching panel's field. Any other view id is ignored.
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnChangeFColor1) {
                fontColorEditText.setText("fafa13");
            } else if (v.getId() == R.id.btnChangeFColor2) {
                fontColorEditText.setText("faba1e");
            } else if (v.getId() == R.id.btnChangeFColor3) {
                fontColorEditText.setText("ff0000");
            } else if (v.getId() == R.id.btnChangeFColor4) {
                fontColorEditText.setText("ff7373");
            } else if (v.getId() == R.id.btnChangeFColor5) {
                fontColorEditText.setText("6dc066");
            } else if (v.getId() == R.id.btnChangeFColor6) {
                fontColorEditText.setText("00ff7f");
            } else if (v.getId() == R.id.btnChangeFColor7) {
                fontColorEditText.setText("00ced1");
            } else if (v.getId() == R.id.btnChangeFColor8) {
                fontColorEditText.setText("0000ff");
            } else if (v.getId() == R.id.btnChangeFColor9) {
                fontColorEditText.setText("800080");
            } else if (v.getId() == R.id.btnChangeFColor10) {
                fontColorEditText.setText("800000");
            } else if (v.getId() == R.id.btnChangeBColor1) {
                backColorEditText.setText("fafa13");
            } else if (v.getId() == R.id.btnChangeBColor2) {
                backColorEditText.setText("faba1e");
            } else if (v.getId() == R.id.btnChangeBColor3) {
                backColorEditText.setText("ff0000");
            } else if (v.getId() == R.id.btnChangeBColor4) {
                backColorEditText.setText("ff7373");
            } else if (v.getId() == R.id.btnChangeBColor5) {
                backColorEditText.setText("6dc066");
            } else if (v.getId() == R.id.btnChangeBColor6) {
                backColorEditText.setText("00ff7f");
            } else if (v.getId() == R.id.btnChangeBColor7) {
                backColorEditText.setText("00ced1");
            } else if (v.getId() == R.id.btnChangeBColor8) {
                backColorEditText.setText("0000ff");
            } else if (v.getId() == R.id.btnChangeBColor9) {
                backColorEditText.setText("800080");
            } else if (v.getId() == R.id.btnChangeBColor10) {
                backColorEditText.setText("800000");
            }
        }
    };

    /**
     * For index 0 or 1, sets an RTC_WAKEUP repeating alarm that starts BeepService at the next
     * slot and repeats every hour or half hour. For index 2, stops BeepService and cancels that
     * alarm. Both branches build the PendingIntent identically with request code 0 and
     * FLAG_CANCEL_CURRENT, so a new schedule replaces the previous one and cancel matches it.
     */
    private void scheduleAnnouncement() {
        if (prefs.getInt("selectedLoudFormat", 2) < 2) {
            // The start time is built by changing fields of the current moment; milliseconds are
            // left as they are.
            Calendar calendar = Calendar.getInstance();
            int minutes = Calendar.getInstance().get(Calendar.MINUTE);
            if(prefs.getInt("selectedLoudFormat", 2)==1) {
                // Half-hour mode: before minute 30 the first run is :30 this hour, otherwise :00
                // next hour. Example: at 14:10 the first run is 14:30; at 14:45 it is 15:00.
                if (minutes < 30) {
                    calendar.set(Calendar.HOUR_OF_DAY, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
                    calendar.set(Calendar.MINUTE, 30);
                    calendar.set(Calendar.SECOND, 0);
                } else {
                    // An hour of 24 rolls over to 00:00 of the next day because Calendar is
                    // lenient by default, so 23:40 gives midnight.
                    calendar.set(Calendar.HOUR_OF_DAY, Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                }
            }
            else{
                    // Hourly mode always starts at the top of the next hour: at 14:10 the first
                    // run is 15:00.
                    calendar.set(Calendar.HOUR_OF_DAY, Calendar.getInstance().get(Calendar.HOUR_OF_DAY)+1);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
            }

            PendingIntent pendingIntent = PendingIntent.getService(this, 0, new Intent(this, BeepService.class),
                    PendingIntent.FLAG_CANCEL_CURRENT);

            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // The repeat interval comes from the same stored index through
            // getAnnouncementIntervalMillis.
            am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), getAnnouncementIntervalMillis(), pendingIntent);
        } else {
            PendingIntent pintent = PendingIntent.getService(this, 0, new Intent(this, BeepService.class),
                    PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // The system service is null-checked before the service is stopped and the alarm
            // cancelled.
            if (alarm != null) {
                stopService(new Intent(this, BeepService.class));
                alarm.cancel(pintent);
            }
        }
    }

    /**
     * Maps the stored index to AlarmManager's hour or half-hour interval; any other index returns
     * 0. Only the branch of scheduleAnnouncement that handles 0 and 1 calls it.
     */
    private long getAnnouncementIntervalMillis() {
        long intervalTime = 0l;
        switch (prefs.getInt("selectedLoudFormat", 2)) {
            case 0:
                intervalTime = AlarmManager.INTERVAL_HOUR;
                break;
            case 1:
                intervalTime = AlarmManager.INTERVAL_HALF_HOUR;
                break;
        }
        return intervalTime;
    }

    /**
     * Request code 1234 is the image pick started by the wallpaper buttons and by the permission
     * callback. A picked image's URI string is stored as "setImagPath", and BackgroundImage is
     * started with the same intent also broadcast. Every other result, including a cancelled pick
     * or one with no data, goes to the PurchaseManager created in onCreate.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1234 && resultCode == RESULT_OK && intent != null) {
            // Only the URI string is stored; the image itself is not read or copied here.
            imageUri = intent.getData();
            try {
                prefsEditor.putString("setImagPath", imageUri.toString());
                prefsEditor.commit();

                Intent intent2 = new Intent(ClockSetting.this, BackgroundImage.class);
                overridePendingTransition(0, 0);
                // setFlags replaces any flags with NO_ANIMATION, and addFlags then adds NEW_TASK
                // to it.
                intent2.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendBroadcast(intent2, null);
                startActivity(intent2);
            } catch (Exception e) {
                Log.e("Error", "Cannot access system");
                e.printStackTrace();
            }
        }else{
            resultHandler.onActivityResult2(requestCode,resultCode,intent);
        }
    }

    /**
     * Finishes directly without calling super. The home button calls it, and so does onResume when
     * a preset change asks this screen to close.
     */
    @Override
    public void onBackPressed() {

        finish();
    }

    /**
     * Created first in onCreate so onActivityResult can forward results other than the image pick
     * to it.
     */
    private PurchaseManager resultHandler;
    /**
     * Inflates the layout and binds views. When the banner ad unit id is set, it also loads an ad,
     * opens preferences, seeds the controls from stored values and attaches the listeners.
     * Everything runs inside one try, so an exception part-way through is only logged and leaves
     * the later listeners unattached. Order matters: prefs must exist before any control is
     * seeded, and the first updatePreviewText runs after the preview, labels and switches are
     * bound but before most listeners exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_setting);

        try
        {
            // Created before anything can fail below, so onActivityResult always has a handler to
            // forward to once this line has run.
            resultHandler = new PurchaseManager(ClockSetting.this);

            // Section views are bound before the ad check, but the accordion listeners that use
            // them are attached only inside the ad branch.
            daydreamHeader = (LinearLayout) findViewById(R.id.daydreamgroup);
            daydreamContent = (LinearLayout) findViewById(R.id.vDaydreamGroup);
            daydreamCollapseButton = (ImageButton) findViewById(R.id.collapseDayDream);
            daydreamExpandButton = (ImageButton) findViewById(R.id.collapseDayDreamExpand);
            alarmHeader = (LinearLayout) findViewById(R.id.alarmGroup);
            alarmContent = (LinearLayout) findViewById(R.id.vAlarmGroup);
            alarmCollapseButton = (ImageButton) findViewById(R.id.collapseAlarm);
            alarmExpandButton = (ImageButton) findViewById(R.id.expandAlarm);
            othersHeader = (LinearLayout) findViewById(R.id.othersGroup);
            othersContent = (LinearLayout) findViewById(R.id.vOthersGroup);
            othersCollapseButton = (ImageButton) findViewById(R.id.collapseOthers);
            othersExpandButton = (ImageButton) findViewById(R.id.expandOthers);
            dateHeader = (LinearLayout) findViewById(R.id.dateGroup);
            dateContent = (LinearLayout) findViewById(R.id.vDateGroup);
            dateCollapseButton = (ImageButton) findViewById(R.id.collapseDate);
            dateExpandButton = (ImageButton) findViewById(R.id.expandDate);
            timeHeader = (LinearLayout) findViewById(R.id.timeGroup);
            timeContent = (LinearLayout) findViewById(R.id.vTimeGroup);
            timeCollapseButton = (ImageButton) findViewById(R.id.collapseTime);
            timeExpandButton = (ImageButton) findViewById(R.id.expandTime);
            textHeader = (LinearLayout) findViewById(R.id.textGroup);
            textContent = (LinearLayout) findViewById(R.id.vTextGroup);
            textCollapseButton = (ImageButton) findViewById(R.id.collapseText);
            textExpandButton = (ImageButton) findViewById(R.id.expandText);
            collapsiblePreviewLayout = (LinearLayout) findViewById(R.id.layoutCollespible);
            fontStyleLayout = (LinearLayout) findViewById(R.id.linearFontStyle);
            previewLayout = (LinearLayout) findViewById(R.id.layoutPreview);
            backgroundColorPanel = (LinearLayout) findViewById(R.id.linearBackgroundColor);
            wallpaperLayout = (LinearLayout) findViewById(R.id.layoutSetWallpaper);
            foregroundColorPanel = (LinearLayout) findViewById(R.id.linearForgroundColor);
            backColorEditText = (EditText) findViewById(R.id.backEditTextView);
            fontColorEditText = (EditText) findViewById(R.id.txtForegroundEditTextView);
            wallpaperImage = (ImageView) findViewById(R.id.imageView);
            backgroundColorChangeButton = (Button) findViewById(R.id.btnChangeColor);
            timeSpeakLabel = (TextView) findViewById(R.id.btnTimeSpeak);
            speakSpeedLabel = (TextView) findViewById(R.id.txtSpeakSpeed);
            timeSpeakLayout = (LinearLayout) findViewById(R.id.linearTimeSpeak);

            tempFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
            presetButton = (Button)findViewById(R.id.btnSetThemePreset);
            backgroundColorButton = (Button) findViewById(R.id.btnChangeBackGroundColor);
            // Answers and Crashlytics are started before the first logCustom call on the next
            // line.
            Fabric.with(this, new Answers());
            Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());
            Answers.getInstance().logCustom(new CustomEvent("settings_open"));

            // Full-screen flags hide the status bar while this screen is shown.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // All preference loading and listener wiring below sits in the else branch. It runs
            // only when the banner ad unit id string is not empty; otherwise only the toast
            // appears.
            if (TextUtils.isEmpty(getString(R.string.banner_ad_unit_id))) {
                Toast.makeText(getApplicationContext(), "Please mention your Banner Ad ID", Toast.LENGTH_LONG).show();
            } else {
                MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

                adLayout = (LinearLayout) findViewById(R.id.linearAdd);
                adView = (AdView) findViewById(R.id.ad_view);
                // The emulator is registered as a test device for ad requests.
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
                adView.loadAd(adRequest);

                // From here on, prefs and prefsEditor are available to every listener and to
                // onResume.
                prefs = getSharedPreferences("PREFS_NAME", Context.MODE_PRIVATE);
                prefsEditor = prefs.edit();

                // Light readings only trigger the listener, which copies the system brightness to
                // this window while dim screen is off. Devices without a light sensor skip
                // registration.
                SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
                if (lightSensor != null)
                    sensorManager.registerListener(brightnessSensorListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);

                // The speak-speed row is visible only while announcements are on (index 0 or 1).
                if (prefs.getInt("selectedLoudFormat", 2) == 2) {
                    timeSpeakLayout.setVisibility(View.GONE);
                }else{
                    timeSpeakLayout.setVisibility(View.VISIBLE);
                }

                clockPreview = (TextView) findViewById(R.id.txtClockPreview);
                // Each control below gets setChecked from its key before its listener is attached,
                // so these calls write nothing back. The defaults here match the fallbacks the
                // preview loop uses for the same keys.
                showTimeSwitch = (Switch) findViewById(R.id.tglShowTime);
                showTimeSwitch.setChecked(prefs.getBoolean("setDateOnly", true));
                dayDateSwitch = (Switch) findViewById(R.id.tglShowDayDate);
                dayDateSwitch.setChecked(prefs.getBoolean("setdateFormat", false));
                weekNumberSwitch = (Switch) findViewById(R.id.tglShowWeek);
                weekNumberSwitch.setChecked(prefs.getBoolean("setWeekNumber", false));
                showTimeLayout = (LinearLayout) findViewById(R.id.showTimeLayout);
                twentyFourHourSwitch = (Switch) findViewById(R.id.tgl24hrTime);
                twentyFourHourSwitch.setChecked(prefs.getBoolean("settimeFormat", true));
                showSecondsSwitch = (Switch) findViewById(R.id.tglShowSeconds);
                showSecondsSwitch.setChecked(prefs.getBoolean("setshowSeconds", false));
                separatorSwitch = (Switch) findViewById(R.id.tglTimeSeparator);
                separatorSwitch.setChecked(prefs.getBoolean("isTimeSeparator", true));
                prefixZeroSwitch = (Switch) findViewById(R.id.tglZeroPrefix);
                prefixZeroSwitch.setChecked(prefs.getBoolean("isPrefixZero", false));
                hourBoldToggle = (ToggleButton) findViewById(R.id.tglHourBold);
                hourBoldToggle.setChecked(prefs.getBoolean("setBoldHours", true));
                hourItalicToggle = (ToggleButton) findViewById(R.id.tglHourItalic);
                hourItalicToggle.setChecked(prefs.getBoolean("setItelicHours", false));
                hourUnderlineToggle = (ToggleButton) findViewById(R.id.tglHourUnderline);
                // The underline toggles draw their own labels underlined through the paint flag,
                // whatever their checked state.
                hourUnderlineToggle.setPaintFlags(hourUnderlineToggle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                hourUnderlineToggle.setChecked(prefs.getBoolean("setUnderLineHours", false));
                minutesBoldToggle = (ToggleButton) findViewById(R.id.tglMinutesBold);
                minutesBoldToggle.setChecked(prefs.getBoolean("setBoldMinutes", false));
                minutesItalicToggle = (ToggleButton) findViewById(R.id.tglMinutesItalic);
                minutesItalicToggle.setChecked(prefs.getBoolean("setItelicMinutes", false));
                minutesUnderlineToggle = (ToggleButton) findViewById(R.id.tglMinutesUnderline);
                minutesUnderlineToggle.setPaintFlags(minutesUnderlineToggle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                minutesUnderlineToggle.setChecked(prefs.getBoolean("setUnderLineMinutes", false));
                secondsBoldToggle = (ToggleButton) findViewById(R.id.tglSecondsBold);
                secondsBoldToggle.setChecked(prefs.getBoolean("setBoldSeconds", false));
                secondsItalicToggle = (ToggleButton) findViewById(R.id.tglSecondsItalic);
                secondsItalicToggle.setChecked(prefs.getBoolean("setItelicSeconds", false));
                secondsUnderlineToggle = (ToggleButton) findViewById(R.id.tglSecondsUnderline);
                secondsUnderlineToggle.setPaintFlags(secondsUnderlineToggle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                secondsUnderlineToggle.setChecked(prefs.getBoolean("setUnderLineSeconds", false));

                keepAliveSwitch = (Switch) findViewById(R.id.tglSreenAlwaysOn);
                keepAliveSwitch.setChecked(prefs.getBoolean("setkeepAlive", false));
                brightnessLayout = (LinearLayout) findViewById(R.id.linearBright);
                glowLayout = (LinearLayout) findViewById(R.id.linearGlowEffect);
                dimScreenSwitch = (Switch) findViewById(R.id.tglDimScreen);
                dimScreenSwitch.setChecked(prefs.getBoolean("setdimScreen", false));
                glowEffectSwitch = (Switch) findViewById(R.id.tglGlowEffect);
                glowEffectSwitch.setChecked(prefs.getBoolean("setGlowEffect", false));
                nightModeSwitch = (Switch) findViewById(R.id.tglNightMode);
                nightModeSwitch.setChecked(prefs.getBoolean("setNightMode", true));
                alarmIndicatorSwitch = (Switch) findViewById(R.id.tglAlarmIndicator);
                alarmIndicatorSwitch.setChecked(prefs.getBoolean("isAlarmIndicator", false));
                // Turning the indicator on requires at least one stored alarm; with none, the
                // switch is forced back off and a toast appears. That setChecked(false) fires this
                // listener again with isChecked false, which takes the last branch and stores
                // false again. Alarms are reloaded on each change, so a list edited on another
                // screen is seen.
                alarmIndicatorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        AlarmStorage.load(ClockSetting.this);
                        List<Alarm> alarms = AlarmStorage.getAlarms();
                        if(alarms.size()>0 && isChecked){
                            prefsEditor.putBoolean("isAlarmIndicator", alarmIndicatorSwitch.isChecked());
                            prefsEditor.commit();
                        }else if(alarms.size()<=0 && isChecked){
                            prefsEditor.putBoolean("isAlarmIndicator", false);
                            prefsEditor.commit();
                            alarmIndicatorSwitch.setChecked(false);
                            Toast.makeText(ClockSetting.this, "Please set Alarm", Toast.LENGTH_LONG).show();
                        }else{
                            prefsEditor.putBoolean("isAlarmIndicator", alarmIndicatorSwitch.isChecked());
                            prefsEditor.commit();
                        }
                    }
                });

                // The time options are shown only while the time is shown.
                if (showTimeSwitch.isChecked() == true) {
                    showTimeLayout.setVisibility(View.VISIBLE);
                } else {
                    showTimeLayout.setVisibility(View.GONE);
                }
                // Dim screen on: the brightness controls are bound and the stored level (default
                // 255) is applied to this window; for example, 128 gives about 0.50. Off: the
                // current system level is saved and applied, so the window follows the system.
                WindowManager.LayoutParams layoutpars = this.getWindow().getAttributes();
                if (dimScreenSwitch.isChecked() == true) {
                    brightnessLayout.setVisibility(View.VISIBLE);
                    setupBrightnessControl();
                    layoutpars.screenBrightness = (float) (prefs.getInt("setBrightness", 255)) / 255f;
                    this.getWindow().setAttributes(layoutpars);

                } else {
                    brightnessLayout.setVisibility(View.GONE);

                    contentResolver = getContentResolver();
                    try {
                        brightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
                        prefsEditor.putInt("setBrightness", brightness);
                        prefsEditor.commit();
                        layoutpars.screenBrightness = (float) (prefs.getInt("setBrightness", 0)) / 255f;
                        this.getWindow().setAttributes(layoutpars);

                    } catch (SettingNotFoundException e) {
                        Log.e("Error", "Cannot access system brightness");
                        e.printStackTrace();
                    }
                }

                // With glow off, the stored radius is reset to 3, so turning glow on later starts
                // from 3.
                if (glowEffectSwitch.isChecked() == true) {
                    glowLayout.setVisibility(View.VISIBLE);
                    setupGlowControl();
                } else {
                    glowLayout.setVisibility(View.GONE);
                    prefsEditor.putInt("setGlowEffectX", 3);
                    prefsEditor.commit();
                }

                // The seconds style toggles can be used only while seconds are shown.
                if (showSecondsSwitch.isChecked() == true) {
                    secondsBoldToggle.setEnabled(true);
                    secondsItalicToggle.setEnabled(true);
                    secondsUnderlineToggle.setEnabled(true);
                } else {
                    secondsBoldToggle.setEnabled(false);
                    secondsItalicToggle.setEnabled(false);
                    secondsUnderlineToggle.setEnabled(false);
                }

                fontStyleLabel = (TextView) findViewById(R.id.btnFontStyle);
                dateFormatLabel = (TextView) findViewById(R.id.btnDateFormat);
                alarmButton = (Button) findViewById(R.id.btnSetAlarm);
                manageAlarmLayout = (LinearLayout) findViewById(R.id.btnManageAlarm);
                timeLoudlyLabel = (TextView) findViewById(R.id.btnTimeLoudly);
                selectedAnnounceLabel = (TextView) findViewById(R.id.txtSelectedAnnonce);
                themeButton = (Button) findViewById(R.id.btnSetTheme);
                stopWatchButton = (Button) findViewById(R.id.btnStopWatch);
                timerLabel = (TextView) findViewById(R.id.btnSetTimer);
                meetingButton = (Button) findViewById(R.id.btnSetMeeting);
                resetButton = (Button) findViewById(R.id.btnReset);
                homeButton = (ImageButton) findViewById(R.id.imgHome);
                collapseButton = (ImageButton) findViewById(R.id.imgCollapsible);
                expandButton = (ImageButton) findViewById(R.id.imgExpandable);
                collapseDayDreamButton = (ImageButton) findViewById(R.id.collapseDayDream);
                foregroundLabel = (TextView) findViewById(R.id.txtforgrnd);
                fontColorButton = (Button) findViewById(R.id.btnChangeFontColor);
                designImageButton = (ImageButton) findViewById(R.id.designImageBtn);
                foregroundColorLayout = (LinearLayout) findViewById(R.id.layoutForegroundColor);
                backgroundColorLayout = (LinearLayout) findViewById(R.id.layoutBackgroundColor);

                // The working colors are loaded here with built-in fallbacks; everything below
                // that paints a color reads these fields.
                fontColor = prefs.getInt("setFontColor", Color.parseColor("#fafa13"));
                backColor = prefs.getInt("setBackColor", Color.parseColor("#faba1e"));

                wallpaperLayoutButton = (Button) findViewById(R.id.btnLayoutWallpaper);

                // Both color buttons show their current color through their GradientDrawable
                // backgrounds.
                GradientDrawable background = (GradientDrawable) backgroundColorChangeButton.getBackground();
                background.setColor(backColor);
                GradientDrawable background2 = (GradientDrawable) fontColorButton.getBackground();
                background2.setColor(fontColor);

                // The preview and its collapsible wrapper start in the stored background color;
                // onResume makes the preview transparent in image mode.
                previewLayout.setBackgroundColor(backColor);
                collapsiblePreviewLayout.setBackgroundColor(backColor);

                wallpaperLayout.setVisibility(View.VISIBLE);
                // First preview build. It runs before the switch listeners below exist, so switch
                // states it changes are not written back.
                updatePreviewText();

                // The date-format row shows only while the date is on.
                if (dayDateSwitch.isChecked() == true) {
                    dateFormatLabel.setVisibility(View.VISIBLE);
                } else {
                    dateFormatLabel.setVisibility(View.GONE);
                }

                // The background button and its row both run the same toggle. The font label,
                // button and row further down all open the font picker.
                backgroundColorChangeButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleBackgroundPanel();
                    }
                });
                backgroundColorLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleBackgroundPanel();
                    }
                });
                foregroundLabel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFontColorPicker();
                    }
                });
                fontColorButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFontColorPicker();
                    }
                });
                foregroundColorLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFontColorPicker();
                    }
                });
                // Time and date are never both hidden: turning time off while the date is off
                // turns the date switch on. That setChecked fires the date listener, which commits
                // "setdateFormat" true before this listener commits. The preview is then rebuilt,
                // so the ticking thread starts or stops with the time.
                showTimeSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        prefsEditor.putBoolean("setDateOnly", showTimeSwitch.isChecked());

                        if (showTimeSwitch.isChecked() == false && dayDateSwitch.isChecked() == false) {
                            showTimeLayout.setVisibility(View.GONE);
                            dayDateSwitch.setChecked(true);
                            dateFormatLabel.setVisibility(View.VISIBLE);
                            prefsEditor.putBoolean("setdateFormat", true);
                        } else if (showTimeSwitch.isChecked() == false) {
                            showTimeLayout.setVisibility(View.GONE);
                        } else {
                            showTimeLayout.setVisibility(View.VISIBLE);
                        }
                        prefsEditor.commit();
                        updatePreviewText();
                    }
                });

                // Mirror rule: turning the date off while time is off turns time back on, and that
                // setChecked fires the time listener, which commits "setDateOnly" and rebuilds the
                // preview. This listener does not rebuild the preview itself; while the time is
                // shown, the ticking loop picks up the change within a second.
                dayDateSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        prefsEditor.putBoolean("setdateFormat", dayDateSwitch.isChecked());
                        if (dayDateSwitch.isChecked() == false && showTimeSwitch.isChecked() == false) {
                            showTimeSwitch.setChecked(true);
                            dateFormatLabel.setVisibility(View.GONE);
                            prefsEditor.putBoolean("setDateOnly", true);
                        } else if (dayDateSwitch.isChecked() == false) {
                            dateFormatLabel.setVisibility(View.GONE);
                        } else {
                            dateFormatLabel.setVisibility(View.VISIBLE);
                        }
                        prefsEditor.commit();
                    }
                });
                // The separator and zero-prefix switches only commit. The ticking preview reads
                // them on its next tick.
                separatorSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        prefsEditor.putBoolean("isTimeSeparator", separatorSwitch.isChecked());
                        prefsEditor.commit();
                    }
                });
                prefixZeroSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        prefsEditor.putBoolean("isPrefixZero", prefixZeroSwitch.isChecked());
                        prefsEditor.commit();
                    }
                });
                // The week switch also rebuilds the preview, which matters in date-only mode,
                // where no thread re-reads the key.
                weekNumberSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        prefsEditor.putBoolean("setWeekNumber", weekNumberSwitch.isChecked());
                        prefsEditor.commit();
                        updatePreviewText();
                    }
                });

                // Only commits. The next tick switches between the HH and hh patterns and adds or
                // drops the AM/PM marker.
                twentyFourHourSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        prefsEditor.putBoolean("settimeFormat", twentyFourHourSwitch.isChecked());
                        prefsEditor.commit();
                    }
                });

                // isChecked is the new state. The seconds style toggles follow it, and the flag is
                // committed for the next tick.
                showSecondsSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        try {
                            if (isChecked == false) {
                                secondsBoldToggle.setEnabled(false);
                                secondsItalicToggle.setEnabled(false);
                                secondsUnderlineToggle.setEnabled(false);
                            } else {
                                secondsBoldToggle.setEnabled(true);
                                secondsItalicToggle.setEnabled(true);
                                secondsUnderlineToggle.setEnabled(true);
                            }
                            prefsEditor.putBoolean("setshowSeconds", isChecked);
                            prefsEditor.commit();
                        } catch (Exception e) {
                            Log.e("Error", e.toString());
                            e.printStackTrace();
                        }
                    }
                });

                // Also fired when the announcement or speed dialogs force this switch on and that
                // changes its state. Each time it commits the state and logs one analytics event
                // carrying it.
                keepAliveSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        prefsEditor.putBoolean("setkeepAlive", keepAliveSwitch.isChecked());
                        prefsEditor.commit();
                        Answers.getInstance().logCustom(new CustomEvent("settings_alwayson")
                                .putCustomAttribute("status", String.valueOf(keepAliveSwitch.isChecked())));
                    }
                });

                // On: the brightness controls are bound and shown. Off: the system level is read,
                // stored and applied to the window before the controls are hidden. If the setting
                // cannot be read, the controls stay visible and the window keeps its level.
                dimScreenSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        prefsEditor.putBoolean("setdimScreen", dimScreenSwitch.isChecked());
                        prefsEditor.commit();
                        Answers.getInstance().logCustom(new CustomEvent("settings_dim_backlight")
                                .putCustomAttribute("status", String.valueOf(dimScreenSwitch.isChecked())));

                        if (isChecked == true) {
                            brightnessLayout.setVisibility(View.VISIBLE);
                            setupBrightnessControl();
                        } else {
                            try {
                                contentResolver = getContentResolver();
                                brightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
                                prefsEditor.putInt("setBrightness", brightness);
                                prefsEditor.commit();

                                android.view.WindowManager.LayoutParams layoutpars = getWindow().getAttributes();
                                layoutpars.screenBrightness = brightness / 255f;
                                getWindow().setAttributes(layoutpars);
                                brightnessLayout.setVisibility(View.GONE);

                            } catch (SettingNotFoundException e) {
                                Log.e("Error", "Cannot access system brightness");
                                e.printStackTrace();
                            }
                        }
                    }
                });
                // The preview is rebuilt in both cases, so the shadow appears or disappears at
                // once. Turning glow off also resets the stored radius to 3.
                glowEffectSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        prefsEditor.putBoolean("setGlowEffect", glowEffectSwitch.isChecked());
                        prefsEditor.commit();
                        if (isChecked == true) {
                            glowLayout.setVisibility(View.VISIBLE);
                            setupGlowControl();
                        } else {
                            prefsEditor.putInt("setGlowEffectX", 3);
                            prefsEditor.commit();
                            glowLayout.setVisibility(View.GONE);
                        }
                        updatePreviewText();
                    }
                });

                // Turning night mode on also stores two fixed colors under the daydream color
                // keys. Turning it off leaves those keys as they are.
                nightModeSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        prefsEditor.putBoolean("setNightMode", nightModeSwitch.isChecked());
                        if(nightModeSwitch.isChecked()) {
                            prefsEditor.putInt("setDaydreamBackColor", 0xff0c0c00);
                            prefsEditor.putInt("setDaydreamFrontColor", 0xff3a3a3a);
                        }
                        prefsEditor.commit();
                    }
                });

                // The font, date-format, alarm, stopwatch, timer and battery rows open other
                // screens. When this screen returns, onResume rebuilds the preview from
                // preferences.
                fontStyleLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ClockSetting.this, ShowFontStyle.class);
                        startActivity(intent);
                    }
                });

                dateFormatLabel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ClockSetting.this, ClockDateFormat.class);
                        startActivity(intent);
                    }
                });

                timeLoudlyLabel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAnnouncementDialog();
                    }
                });

                alarmButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ClockSetting.this, AlarmActivity.class);
                        startActivity(intent);
                    }
                });

                manageAlarmLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(ClockSetting.this,AlarmPreferencesActivity.class);
                        startActivity(intent);
                    }
                });

                stopWatchButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ClockSetting.this, StopWatch.class);
                        startActivity(intent);
                    }
                });
                timerLabel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(ClockSetting.this, ClockTimer.class);
                        startActivity(intent);

                    }
                });

                // Asks for confirmation, then writes default values for the display keys listed
                // below in one batch, shows a toast and closes this screen. Keys not listed, such
                // as "setBrightness", "setSpeakSpeed", "isAlarmIndicator" and the raw RGB
                // components, keep their values.
                resetButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Answers.getInstance().logCustom(new CustomEvent("settings_reset"));

                        new AlertDialog.Builder(ClockSetting.this,AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                                .setTitle("Back to basics")
                                .setMessage("Are you sure?")
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        prefsEditor.putBoolean("setDateOnly", true);
                                        prefsEditor.putBoolean("setdateFormat", false);
                                        prefsEditor.putBoolean("settimeFormat", true);
                                        prefsEditor.putBoolean("setkeepAlive", false);
                                        prefsEditor.putBoolean("setdimScreen", false);
                                        prefsEditor.putBoolean("setshowSeconds", false);
                                        prefsEditor.putInt("setFontColor", Color.parseColor("#fafa13"));
                                        prefsEditor.putInt("setBackColor", Color.parseColor("#faba1e"));
                                        prefsEditor.putBoolean("setBoldHours", true);
                                        prefsEditor.putBoolean("setItelicHours", false);
                                        prefsEditor.putBoolean("setUnderLineHours", false);
                                        prefsEditor.putBoolean("setBoldMinutes", false);
                                        prefsEditor.putBoolean("setItelicMinutes", false);
                                        prefsEditor.putBoolean("setUnderLineMinutes", false);
                                        prefsEditor.putBoolean("setBoldSeconds", false);
                                        prefsEditor.putBoolean("setItelicSeconds", false);
                                        prefsEditor.putBoolean("setUnderLineSeconds", false);
                                        prefsEditor.putBoolean("setGlowEffect", false);
                                        prefsEditor.putBoolean("isResetSettings", true);
                                        prefsEditor.putBoolean("isFirstRun", true);
                                        prefsEditor.putFloat("setmRatio", 40f);
                                        prefsEditor.putFloat("setmRatioLandscape", 60f);
                                        prefsEditor.putFloat("setPosX", 0f);
                                        prefsEditor.putFloat("setPosY", 0f);
                                        prefsEditor.putBoolean("setWeekNumber", false);
                                        prefsEditor.putBoolean("setFontStyle", false);
                                        prefsEditor.putString("selectedDateFormat", "EEEE \nMMM dd, yyyy");
                                        prefsEditor.putInt("selectedLoudFormat", 2);
                                        prefsEditor.putBoolean("isSetTimer", false);
                                        prefsEditor.putBoolean("setNightMode", true);
                                        prefsEditor.putInt("setGlowEffectX", 3);
                                        prefsEditor.putInt("selectedFontPosition", 0);
                                        prefsEditor.putString("selectedFont", "fonts/Handwriting/sans-serif");
                                        prefsEditor.putBoolean("isImageBackground", false);
                                        prefsEditor.putBoolean("isTimeSeparator", true);
                                        prefsEditor.putBoolean("isPrefixZero", false);
                                        prefsEditor.commit();
                                        prefsEditor.commit();
                                        Toast.makeText(ClockSetting.this, "Settings Reset", Toast.LENGTH_LONG).show();
                                        finish();
                                    }
                                }).setNegativeButton("No", null).show();
                    }
                });


                // The home and collapse icons are tinted with the font color, the same tint the
                // color callbacks apply later.
                homeButton.setColorFilter(fontColor);
                homeButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

                collapseButton.setColorFilter(fontColor);
                expandButton.setColorFilter(fontColor);
                // This is the same view as daydreamCollapseButton, since both look up
                // collapseDayDream. Its tint is a fixed color and does not follow the font color.
                collapseDayDreamButton.setColorFilter(Color.parseColor("#faba1e"));

                final RelativeLayout wallLayout = (RelativeLayout) findViewById(R.id.layoutWall);

                // Collapse works as a toggle on the wall layout: it calls animateSlide with false
                // when the layout is visible and true otherwise, and swaps which icon is shown.
                // Expand acts only when the layout is gone.
                collapseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (wallLayout.getVisibility() == View.VISIBLE) {
                            SlideAnimator.animateSlide(wallLayout,false);
                            expandButton.setVisibility(View.VISIBLE);
                            collapseButton.setVisibility(View.GONE);
                        } else {
                            SlideAnimator.animateSlide(wallLayout,true);
                            expandButton.setVisibility(View.GONE);
                            collapseButton.setVisibility(View.VISIBLE);

                        }
                    }
                });

                expandButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (wallLayout.getVisibility() == View.GONE) {
                            SlideAnimator.animateSlide(wallLayout, true);
                            expandButton.setVisibility(View.GONE);
                            collapseButton.setVisibility(View.VISIBLE);
                        }
                    }
                });
                meetingButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ClockSetting.this, BatteryStatus.class);
                        startActivity(intent);
                    }
                });

                // Opens a fixed web address through ACTION_VIEW in whatever app handles it.
                designImageButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri= Uri.parse("https://studio.example");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                });

                // Only a failed load shows the placeholder layout; each other callback hides it.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        adLayout.setVisibility(View.GONE);
                        adView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        adLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdClosed() {
                        adLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        adLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdOpened() {
                        adLayout.setVisibility(View.GONE);
                    }
                });

                // Acts only when the trimmed text is exactly six characters. A '#' is added in
                // front, and Color.parseColor turns the text into an opaque color. Non-hex input
                // such as "zzzzzz" makes parseColor throw IllegalArgumentException, which is
                // caught and logged before anything changes.
                fontColorEditText.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        try {
                            if (fontColorEditText.getText().toString().trim().length() == 6) {
                                fontColor = Color.parseColor("#" + fontColorEditText.getText().toString().trim());
                                prefsEditor.putInt("setFontColor", fontColor);
                                prefsEditor.commit();
                                int seekBarColor = fontColor;
                                // Moving the sliders here saves nothing more, because
                                // colorSeekListener ignores progress changes. The font color was
                                // already committed above.
                                fontRedSeekBar.setProgress(Color.red(seekBarColor));
                                fontGreenSeekBar.setProgress(Color.green(seekBarColor));
                                fontBlueSeekBar.setProgress(Color.blue(seekBarColor));

                                GradientDrawable background = (GradientDrawable) fontColorButton.getBackground();
                                background.setColor(fontColor);

                                clockPreview.setTextColor(fontColor);
                                collapseButton.setColorFilter(fontColor);
                                homeButton.setColorFilter(fontColor);

                            }
                        } catch (Exception e) {
                            Log.e("Error", e.toString());
                            e.printStackTrace();
                        }
                    }
                });
                // Background counterpart of the font watcher: a valid six-digit value recolors
                // both preview layouts, commits "setBackColor", moves the background sliders and
                // repaints the color button.
                backColorEditText.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        try {
                            if (backColorEditText.getText().toString().trim().length() == 6) {
                                // Parsing comes first, so invalid text throws before either
                                // preview layout changes.
                                backColor = Color.parseColor("#" + backColorEditText.getText().toString().trim());

                                previewLayout.setBackgroundColor(backColor);
                                collapsiblePreviewLayout.setBackgroundColor(backColor);

                                prefsEditor.putInt("setBackColor", backColor);
                                prefsEditor.commit();
                                int seekBarColor = backColor;
                                backRedSeekBar.setProgress(Color.red(seekBarColor));
                                backGreenSeekBar.setProgress(Color.green(seekBarColor));
                                backBlueSeekBar.setProgress(Color.blue(seekBarColor));

                                GradientDrawable background = (GradientDrawable) backgroundColorChangeButton.getBackground();
                                background.setColor(backColor);

                            }
                        } catch (Exception e) {
                            Log.e("Error", e.toString());
                            e.printStackTrace();
                        }
                    }
                });

                // The style toggles only commit their flag. The ticking preview applies it within
                // a second.
                hourBoldToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        prefsEditor.putBoolean("setBoldHours", hourBoldToggle.isChecked());
                        prefsEditor.commit();

                    }
                });
                hourItalicToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        prefsEditor.putBoolean("setItelicHours", hourItalicToggle.isChecked());
                        prefsEditor.commit();

                    }
                });
                hourUnderlineToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        prefsEditor.putBoolean("setUnderLineHours", hourUnderlineToggle.isChecked());
                        prefsEditor.commit();

                    }
                });
                minutesBoldToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        prefsEditor.putBoolean("setBoldMinutes", minutesBoldToggle.isChecked());
                        prefsEditor.commit();
                    }
                });
                minutesItalicToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        prefsEditor.putBoolean("setItelicMinutes", minutesItalicToggle.isChecked());
                        prefsEditor.commit();
                    }
                });
                minutesUnderlineToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        prefsEditor.putBoolean("setUnderLineMinutes", minutesUnderlineToggle.isChecked());
                        prefsEditor.commit();

                    }
                });

                secondsBoldToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        try {
                            prefsEditor.putBoolean("setBoldSeconds", secondsBoldToggle.isChecked());
                            prefsEditor.commit();

                        } catch (Exception e) {
                            Log.e("Error", e.toString());
                            e.printStackTrace();
                        }
                    }
                });
                secondsItalicToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        prefsEditor.putBoolean("setItelicSeconds", secondsItalicToggle.isChecked());
                        prefsEditor.commit();

                    }
                });
                secondsUnderlineToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        prefsEditor.putBoolean("setUnderLineSeconds", secondsUnderlineToggle.isChecked());
                        prefsEditor.commit();

                    }
                });
                daydreamLabel = (TextView) findViewById(R.id.txtDaydream);

                // String.valueOf turns a null class name into "null". That text does not contain
                // "NightClock", so the label then reads "Disabled".
                if (String.valueOf(DreamSettings.getDreamClassName(getApplicationContext())).contains("NightClock")) {
                    daydreamLabel.setText("Enabled");
                } else {
                    daydreamLabel.setText("Disabled");
                }
                DreamSettings.getDreamClassName(getApplicationContext());
                daydreamLayout = (LinearLayout) findViewById(R.id.linearDaydream);
                daydreamImage = (ImageView) findViewById(R.id.btnDaydream);
                // Both the daydream row and its image open the system daydream settings.
                daydreamLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DreamSettings.openDreamSettings(ClockSetting.this);
                    }
                });
                daydreamImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DreamSettings.openDreamSettings(ClockSetting.this);
                    }
                });

                timeSpeakLabel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSpeakSpeedDialog();
                    }
                });

                // Without storage permission, request code 34 asks for it, and a grant makes
                // onRequestPermissionsResult open the picker itself. With permission, the picker
                // opens at once with 1234, the code onActivityResult checks.
                wallpaperLayoutButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ContextCompat.checkSelfPermission(ClockSetting.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            ActivityCompat.requestPermissions(ClockSetting.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 34);

                        } else {
                            Intent imageintent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(imageintent, 1234);
                        }
                    }
                });
                // The wallpaper controls start hidden; toggleBackgroundPanel shows them later in
                // image mode.
                wallpaperLayout.setVisibility(View.GONE);
                wallpaperButton = (Button) findViewById(R.id.btnChangeWallpaper);
                wallpaperButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ContextCompat.checkSelfPermission(ClockSetting.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(ClockSetting.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 34);
                        } else {
                            Intent imageintent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(imageintent, 1234);
                        }
                        // The panel toggles right after the picker or permission request starts,
                        // without waiting for a result.
                        toggleBackgroundPanel();
                    }
                });

                removeWallpaperButton = (Button) findViewById(R.id.btnRemoveWallpaper);
                removeWallpaperButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With "isImageBackground" cleared, the toggle that follows takes its
                        // color branch.
                        prefsEditor.putBoolean("isImageBackground", false);
                        prefsEditor.commit();
                        toggleBackgroundPanel();
                    }
                });
                // Background counterpart of the font picker. Its change, select and OK callbacks
                // set backColor, commit "setBackColor", repaint the color button and recolor both
                // preview layouts, and OK also rebuilds the preview through updatePreviewText.
                // Cancel leaves any color already applied by the other callbacks in place.
                backgroundColorButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int initialColor = backColor;
                        ColorPickerBuilder.with(ClockSetting.this,R.style.AppDialogTheme)
                                .setInitialColor(initialColor)
                                .setPaletteType(PaletteOptions.PaletteType.FLOWER)
                                .setColumns(12)
                                .setColorChangedListener(new ColorChangedListener(){

                                    @Override
                                    public void onColorChanged(int color) {
                                        backColor = color;
                                        GradientDrawable background = (GradientDrawable) backgroundColorChangeButton.getBackground();
                                        background.setColor(backColor);
                                        prefsEditor.putInt("setBackColor", backColor);
                                        prefsEditor.commit();
                                        previewLayout.setBackgroundColor(backColor);
                                        collapsiblePreviewLayout.setBackgroundColor(backColor);
                                        Log.d("ColorPicker", "onColorChanged: 0x" + Float.toHexString(color));
                                    }
                                }).setColorSelectedListener(new ColorSelectedListener(){

                            @Override
                            public void onColorSelected(int selectedColor) {
                                backColor = selectedColor;
                                GradientDrawable background = (GradientDrawable) backgroundColorChangeButton.getBackground();
                                background.setColor(backColor);
                                prefsEditor.putInt("setBackColor", backColor);
                                prefsEditor.commit();
                                previewLayout.setBackgroundColor(backColor);
                                collapsiblePreviewLayout.setBackgroundColor(backColor);

                            }
                        }).setPositiveButton("ok", new ColorPickedCallback(){

                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                backColor = selectedColor;
                                GradientDrawable background = (GradientDrawable) backgroundColorChangeButton.getBackground();
                                background.setColor(backColor);
                                prefsEditor.putInt("setBackColor", backColor);
                                prefsEditor.commit();
                                previewLayout.setBackgroundColor(backColor);
                                collapsiblePreviewLayout.setBackgroundColor(backColor);
                                updatePreviewText();
                                if (allColors != null) {
                                    StringBuilder colors = null;

                                    for (Integer color : allColors) {
                                        if (color == null)
                                            continue;
                                        if (colors == null)
                                            colors = new StringBuilder("Color List:");
                                        colors.append("\r\n#" + Float.toHexString(color.intValue()).toUpperCase());
                                    }
                                }
                            }
                        }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setAlphaSlider(true).setDefaultColor(backColor).setAllowPresets(false).setShowTitle(true).setPreviewVisible(true, fontColor).build().show();
                    }
                });

                // Takes a PNG snapshot of whatever currently shows the background: the wallpaper
                // image in image mode, or else the preview layout. The snapshot is stored
                // Base64-encoded as "setImagePreview" before ShowSettingPresets opens. The intro
                // is shown only on the first use, tracked by "isSettingFirstRun".
                presetButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bitmap bitmap;
                        if (prefs.getBoolean("isImageBackground", false) == true) {
                            wallpaperImage.setVisibility(View.VISIBLE);

                            wallpaperImage.setDrawingCacheEnabled(true);
                            wallpaperImage.buildDrawingCache();

                            bitmap = wallpaperImage.getDrawingCache();
                        }else{
                            previewLayout.setDrawingCacheEnabled(true);
                            previewLayout.buildDrawingCache();

                            bitmap =previewLayout.getDrawingCache();
                        }


                        // PNG is lossless, so the quality value of 100 has no effect on the
                        // output.
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

                        byte[] byte_arr = stream.toByteArray();

                        String imageStr = Base64.encodeToString(byte_arr, Base64.DEFAULT);

                        prefsEditor.putString("setImagePreview",imageStr);
                        prefsEditor.commit();

                        previewLayout.destroyDrawingCache();

                        // Set on every preset launch, before the first-run check below.
                        prefsEditor.putBoolean("isPresetaddShow", true);
                        prefsEditor.commit();
                        if (prefs.getBoolean("isSettingFirstRun",true)) {
                            prefsEditor.putBoolean("isSettingFirstRun", false);
                            prefsEditor.commit();

                            new PresetIntro(ClockSetting.this);
                        }

                        Intent intent = new Intent(ClockSetting.this, ShowSettingPresets.class);
                        startActivity(intent);
                    }
                });

                // The sections act as an accordion. Opening one hides the other five contents,
                // shows only its own collapse icon and shows every other section's expand icon.
                // Each section has an expand icon, a collapse icon and a header that toggles it.
                daydreamExpandButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            daydreamContent.setVisibility(View.VISIBLE);
                            alarmContent.setVisibility(View.GONE);
                            othersContent.setVisibility(View.GONE);
                            dateContent.setVisibility(View.GONE);
                            timeContent.setVisibility(View.GONE);
                            textContent.setVisibility(View.GONE);
                        textCollapseButton.setVisibility(View.GONE);
                        daydreamCollapseButton.setVisibility(View.VISIBLE);
                        timeCollapseButton.setVisibility(View.GONE);
                        othersCollapseButton.setVisibility(View.GONE);
                        dateCollapseButton.setVisibility(View.GONE);
                        alarmCollapseButton.setVisibility(View.GONE);
                        timeExpandButton.setVisibility(View.VISIBLE);
                        dateExpandButton.setVisibility(View.VISIBLE);
                        othersExpandButton.setVisibility(View.VISIBLE);
                        alarmExpandButton.setVisibility(View.VISIBLE);
                            daydreamExpandButton.setVisibility(View.GONE);
                            textExpandButton.setVisibility(View.VISIBLE);
                    }
                });
                // Collapsing hides this section's content and puts the icons in the all-closed
                // state: every collapse icon hidden and every expand icon shown.
                daydreamCollapseButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        daydreamContent.setVisibility(View.GONE);
                        daydreamCollapseButton.setVisibility(View.GONE);
                        textCollapseButton.setVisibility(View.GONE);
                        othersCollapseButton.setVisibility(View.GONE);
                        timeCollapseButton.setVisibility(View.GONE);
                        alarmCollapseButton.setVisibility(View.GONE);
                        dateCollapseButton.setVisibility(View.GONE);
                        daydreamExpandButton.setVisibility(View.VISIBLE);
                        alarmExpandButton.setVisibility(View.VISIBLE);
                        dateExpandButton.setVisibility(View.VISIBLE);
                        timeExpandButton.setVisibility(View.VISIBLE);
                        textExpandButton.setVisibility(View.VISIBLE);
                        othersExpandButton.setVisibility(View.VISIBLE);
                    }
                });
                // The header decides by the content's visibility: visible means collapse as the
                // collapse icon does, otherwise open as the expand icon does.
                daydreamHeader.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (daydreamContent.getVisibility() == View.VISIBLE) {
                            daydreamContent.setVisibility(View.GONE);
                            daydreamCollapseButton.setVisibility(View.GONE);
                            textCollapseButton.setVisibility(View.GONE);
                            othersCollapseButton.setVisibility(View.GONE);
                            timeCollapseButton.setVisibility(View.GONE);
                            alarmCollapseButton.setVisibility(View.GONE);
                            dateCollapseButton.setVisibility(View.GONE);
                            daydreamExpandButton.setVisibility(View.VISIBLE);
                            alarmExpandButton.setVisibility(View.VISIBLE);
                            dateExpandButton.setVisibility(View.VISIBLE);
                            timeExpandButton.setVisibility(View.VISIBLE);
                            textExpandButton.setVisibility(View.VISIBLE);
                            othersExpandButton.setVisibility(View.VISIBLE);
                        } else {
                            daydreamContent.setVisibility(View.VISIBLE);
                            alarmContent.setVisibility(View.GONE);
                            dateContent.setVisibility(View.GONE);
                            timeContent.setVisibility(View.GONE);
                            textContent.setVisibility(View.GONE);
                            othersContent.setVisibility(View.GONE);
                            textCollapseButton.setVisibility(View.GONE);
                            daydreamCollapseButton.setVisibility(View.VISIBLE);
                            timeCollapseButton.setVisibility(View.GONE);
                            othersCollapseButton.setVisibility(View.GONE);
                            dateCollapseButton.setVisibility(View.GONE);
                            alarmCollapseButton.setVisibility(View.GONE);
                            timeExpandButton.setVisibility(View.VISIBLE);
                            dateExpandButton.setVisibility(View.VISIBLE);
                            othersExpandButton.setVisibility(View.VISIBLE);
                            alarmExpandButton.setVisibility(View.VISIBLE);
                            daydreamExpandButton.setVisibility(View.GONE);
                            textExpandButton.setVisibility(View.VISIBLE);
                        }
                    }
                });

                // Same accordion rule for the alarm section: open it, close the other five, and
                // show only its collapse icon.
                alarmExpandButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            alarmContent.setVisibility(View.VISIBLE);
                            othersContent.setVisibility(View.GONE);
                            dateContent.setVisibility(View.GONE);
                            timeContent.setVisibility(View.GONE);
                            textContent.setVisibility(View.GONE);
                            daydreamContent.setVisibility(View.GONE);
                        textCollapseButton.setVisibility(View.GONE);
                        daydreamCollapseButton.setVisibility(View.GONE);
                        timeCollapseButton.setVisibility(View.GONE);
                        othersCollapseButton.setVisibility(View.GONE);
                        dateCollapseButton.setVisibility(View.GONE);
                        alarmCollapseButton.setVisibility(View.VISIBLE);
                        daydreamExpandButton.setVisibility(View.VISIBLE);
                        dateExpandButton.setVisibility(View.VISIBLE);
                        othersExpandButton.setVisibility(View.VISIBLE);
                        alarmExpandButton.setVisibility(View.GONE);
                        timeExpandButton.setVisibility(View.VISIBLE);
                        textExpandButton.setVisibility(View.VISIBLE);
                    }
                });
                // Like the daydream collapse icon, this acts without checking whether the content
                // is visible.
                alarmCollapseButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alarmContent.setVisibility(View.GONE);
                        daydreamCollapseButton.setVisibility(View.GONE);
                        textCollapseButton.setVisibility(View.GONE);
                        othersCollapseButton.setVisibility(View.GONE);
                        timeCollapseButton.setVisibility(View.GONE);
                        alarmCollapseButton.setVisibility(View.GONE);
                        dateCollapseButton.setVisibility(View.GONE);
                        alarmExpandButton.setVisibility(View.VISIBLE);
                        daydreamExpandButton.setVisibility(View.VISIBLE);
                        dateExpandButton.setVisibility(View.VISIBLE);
                        timeExpandButton.setVisibility(View.VISIBLE);
                        textExpandButton.setVisibility(View.VISIBLE);
                        othersExpandButton.setVisibility(View.VISIBLE);
                    }
                });
                // Header toggle for the alarm section, combining its collapse and expand handlers.
                alarmHeader.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (alarmContent.getVisibility() == View.VISIBLE) {
                            alarmContent.setVisibility(View.GONE);
                            daydreamCollapseButton.setVisibility(View.GONE);
                            textCollapseButton.setVisibility(View.GONE);
                            othersCollapseButton.setVisibility(View.GONE);
                            timeCollapseButton.setVisibility(View.GONE);
                            alarmCollapseButton.setVisibility(View.GONE);
                            dateCollapseButton.setVisibility(View.GONE);
                            alarmExpandButton.setVisibility(View.VISIBLE);
                            daydreamExpandButton.setVisibility(View.VISIBLE);
                            dateExpandButton.setVisibility(View.VISIBLE);
                            timeExpandButton.setVisibility(View.VISIBLE);
                            textExpandButton.setVisibility(View.VISIBLE);
                            othersExpandButton.setVisibility(View.VISIBLE);
                        } else {
                            alarmContent.setVisibility(View.VISIBLE);
                            othersContent.setVisibility(View.GONE);
                            dateContent.setVisibility(View.GONE);
                            timeContent.setVisibility(View.GONE);
                            textContent.setVisibility(View.GONE);
                            daydreamContent.setVisibility(View.GONE);
                            textCollapseButton.setVisibility(View.GONE);
                            daydreamCollapseButton.setVisibility(View.GONE);
                            timeCollapseButton.setVisibility(View.GONE);
                            othersCollapseButton.setVisibility(View.GONE);
                            dateCollapseButton.setVisibility(View.GONE);
                            alarmCollapseButton.setVisibility(View.VISIBLE);
                            daydreamExpandButton.setVisibility(View.VISIBLE);
                            dateExpandButton.setVisibility(View.VISIBLE);
                            othersExpandButton.setVisibility(View.VISIBLE);
                            alarmExpandButton.setVisibility(View.GONE);
                            timeExpandButton.setVisibility(View.VISIBLE);
                            textExpandButton.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // Same accordion rule for the others section.
                othersExpandButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            othersContent.setVisibility(View.VISIBLE);
                            alarmContent.setVisibility(View.GONE);
                            dateContent.setVisibility(View.GONE);
                            timeContent.setVisibility(View.GONE);
                            textContent.setVisibility(View.GONE);
                            daydreamContent.setVisibility(View.GONE);
                        textCollapseButton.setVisibility(View.GONE);
                        daydreamCollapseButton.setVisibility(View.GONE);
                        timeCollapseButton.setVisibility(View.GONE);
                        othersCollapseButton.setVisibility(View.VISIBLE);
                        dateCollapseButton.setVisibility(View.GONE);
                        alarmCollapseButton.setVisibility(View.GONE);
                        daydreamExpandButton.setVisibility(View.VISIBLE);
                        dateExpandButton.setVisibility(View.VISIBLE);
                        timeExpandButton.setVisibility(View.VISIBLE);
                        textExpandButton.setVisibility(View.VISIBLE);
                        alarmExpandButton.setVisibility(View.VISIBLE);
                        othersExpandButton.setVisibility(View.GONE);

                    }
                });
                // For this section and the date, time and text sections, the collapse icon acts
                // only when the content is visible. The daydream and alarm collapse icons act
                // without that check.
                othersCollapseButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (othersContent.getVisibility() == View.VISIBLE) {
                            othersContent.setVisibility(View.GONE);
                            daydreamCollapseButton.setVisibility(View.GONE);
                            textCollapseButton.setVisibility(View.GONE);
                            othersCollapseButton.setVisibility(View.GONE);
                            timeCollapseButton.setVisibility(View.GONE);
                            alarmCollapseButton.setVisibility(View.GONE);
                            dateCollapseButton.setVisibility(View.GONE);
                            othersExpandButton.setVisibility(View.VISIBLE);
                            daydreamExpandButton.setVisibility(View.VISIBLE);
                            alarmExpandButton.setVisibility(View.VISIBLE);
                            dateExpandButton.setVisibility(View.VISIBLE);
                            timeExpandButton.setVisibility(View.VISIBLE);
                            textExpandButton.setVisibility(View.VISIBLE);
                        }

                    }
                });
                // Header toggle for the others section.
                othersHeader.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (othersContent.getVisibility() == View.VISIBLE) {
                            othersContent.setVisibility(View.GONE);
                            daydreamCollapseButton.setVisibility(View.GONE);
                            textCollapseButton.setVisibility(View.GONE);
                            othersCollapseButton.setVisibility(View.GONE);
                            timeCollapseButton.setVisibility(View.GONE);
                            alarmCollapseButton.setVisibility(View.GONE);
                            dateCollapseButton.setVisibility(View.GONE);
                            othersExpandButton.setVisibility(View.VISIBLE);
                            daydreamExpandButton.setVisibility(View.VISIBLE);
                            alarmExpandButton.setVisibility(View.VISIBLE);
                            dateExpandButton.setVisibility(View.VISIBLE);
                            timeExpandButton.setVisibility(View.VISIBLE);
                            textExpandButton.setVisibility(View.VISIBLE);
                        } else {
                            othersContent.setVisibility(View.VISIBLE);
                            alarmContent.setVisibility(View.GONE);
                            dateContent.setVisibility(View.GONE);
                            timeContent.setVisibility(View.GONE);
                            textContent.setVisibility(View.GONE);
                            daydreamContent.setVisibility(View.GONE);
                            textCollapseButton.setVisibility(View.GONE);
                            daydreamCollapseButton.setVisibility(View.GONE);
                            timeCollapseButton.setVisibility(View.GONE);
                            othersCollapseButton.setVisibility(View.VISIBLE);
                            dateCollapseButton.setVisibility(View.GONE);
                            alarmCollapseButton.setVisibility(View.GONE);
                            daydreamExpandButton.setVisibility(View.VISIBLE);
                            dateExpandButton.setVisibility(View.VISIBLE);
                            alarmExpandButton.setVisibility(View.VISIBLE);
                            othersExpandButton.setVisibility(View.GONE);
                            timeExpandButton.setVisibility(View.VISIBLE);
                            textExpandButton.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // Same accordion rule for the date section.
                dateExpandButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            dateContent.setVisibility(View.VISIBLE);
                            othersContent.setVisibility(View.GONE);
                            alarmContent.setVisibility(View.GONE);
                            timeContent.setVisibility(View.GONE);
                            textContent.setVisibility(View.GONE);
                            daydreamContent.setVisibility(View.GONE);
                        textCollapseButton.setVisibility(View.GONE);
                        daydreamCollapseButton.setVisibility(View.GONE);
                        timeCollapseButton.setVisibility(View.GONE);
                        othersCollapseButton.setVisibility(View.GONE);
                        dateCollapseButton.setVisibility(View.VISIBLE);
                        alarmCollapseButton.setVisibility(View.GONE);
                        daydreamExpandButton.setVisibility(View.VISIBLE);
                        dateExpandButton.setVisibility(View.GONE);
                        othersExpandButton.setVisibility(View.VISIBLE);
                        alarmExpandButton.setVisibility(View.VISIBLE);
                        timeExpandButton.setVisibility(View.VISIBLE);
                        textExpandButton.setVisibility(View.VISIBLE);
                    }
                });
                dateCollapseButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dateContent.getVisibility() == View.VISIBLE) {
                            dateContent.setVisibility(View.GONE);
                            textCollapseButton.setVisibility(View.GONE);
                            daydreamCollapseButton.setVisibility(View.GONE);
                            othersCollapseButton.setVisibility(View.GONE);
                            timeCollapseButton.setVisibility(View.GONE);
                            alarmCollapseButton.setVisibility(View.GONE);
                            dateCollapseButton.setVisibility(View.GONE);
                            dateExpandButton.setVisibility(View.VISIBLE);
                            daydreamExpandButton.setVisibility(View.VISIBLE);
                            alarmExpandButton.setVisibility(View.VISIBLE);
                            othersExpandButton.setVisibility(View.VISIBLE);
                            timeExpandButton.setVisibility(View.VISIBLE);
                            textExpandButton.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // Header toggle for the date section.
                dateHeader.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dateContent.getVisibility() == View.VISIBLE) {
                            dateContent.setVisibility(View.GONE);
                            textCollapseButton.setVisibility(View.GONE);
                            daydreamCollapseButton.setVisibility(View.GONE);
                            othersCollapseButton.setVisibility(View.GONE);
                            timeCollapseButton.setVisibility(View.GONE);
                            alarmCollapseButton.setVisibility(View.GONE);
                            dateCollapseButton.setVisibility(View.GONE);
                            dateExpandButton.setVisibility(View.VISIBLE);
                            daydreamExpandButton.setVisibility(View.VISIBLE);
                            alarmExpandButton.setVisibility(View.VISIBLE);
                            othersExpandButton.setVisibility(View.VISIBLE);
                            timeExpandButton.setVisibility(View.VISIBLE);
                            textExpandButton.setVisibility(View.VISIBLE);
                        } else {
                            dateContent.setVisibility(View.VISIBLE);
                            othersContent.setVisibility(View.GONE);
                            alarmContent.setVisibility(View.GONE);
                            timeContent.setVisibility(View.GONE);
                            textContent.setVisibility(View.GONE);
                            daydreamContent.setVisibility(View.GONE);
                            textCollapseButton.setVisibility(View.GONE);
                            daydreamCollapseButton.setVisibility(View.GONE);
                            timeCollapseButton.setVisibility(View.GONE);
                            othersCollapseButton.setVisibility(View.GONE);
                            dateCollapseButton.setVisibility(View.VISIBLE);
                            alarmCollapseButton.setVisibility(View.GONE);
                            daydreamExpandButton.setVisibility(View.VISIBLE);
                            dateExpandButton.setVisibility(View.GONE);
                            othersExpandButton.setVisibility(View.VISIBLE);
                            alarmExpandButton.setVisibility(View.VISIBLE);
                            timeExpandButton.setVisibility(View.VISIBLE);
                            textExpandButton.setVisibility(View.VISIBLE);
                        }
                    }
                });

                // Same accordion rule for the time section.
                timeExpandButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            timeContent.setVisibility(View.VISIBLE);
                            dateContent.setVisibility(View.GONE);
                            othersContent.setVisibility(View.GONE);
                            alarmContent.setVisibility(View.GONE);
                            textContent.setVisibility(View.GONE);
                            daydreamContent.setVisibility(View.GONE);
                        textCollapseButton.setVisibility(View.GONE);
                        daydreamCollapseButton.setVisibility(View.GONE);
                        timeCollapseButton.setVisibility(View.VISIBLE);
                        othersCollapseButton.setVisibility(View.GONE);
                        dateCollapseButton.setVisibility(View.GONE);
                        alarmCollapseButton.setVisibility(View.GONE);
                        daydreamExpandButton.setVisibility(View.VISIBLE);
                        dateExpandButton.setVisibility(View.VISIBLE);
                        othersExpandButton.setVisibility(View.VISIBLE);
                        alarmExpandButton.setVisibility(View.VISIBLE);
                        timeExpandButton.setVisibility(View.GONE);
                        textExpandButton.setVisibility(View.VISIBLE);
                    }
                });
                timeCollapseButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (timeContent.getVisibility() == View.VISIBLE) {
                            timeContent.setVisibility(View.GONE);
                            textCollapseButton.setVisibility(View.GONE);
                            daydreamCollapseButton.setVisibility(View.GONE);
                            othersCollapseButton.setVisibility(View.GONE);
                            timeCollapseButton.setVisibility(View.GONE);
                            alarmCollapseButton.setVisibility(View.GONE);
                            dateCollapseButton.setVisibility(View.GONE);
                            timeExpandButton.setVisibility(View.VISIBLE);
                            daydreamExpandButton.setVisibility(View.VISIBLE);
                            alarmExpandButton.setVisibility(View.VISIBLE);
                            othersExpandButton.setVisibility(View.VISIBLE);
                            dateExpandButton.setVisibility(View.VISIBLE);
                            textExpandButton.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // Header toggle for the time section.
                timeHeader.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (timeContent.getVisibility() == View.VISIBLE) {
                            timeContent.setVisibility(View.GONE);
                            textCollapseButton.setVisibility(View.GONE);
                            daydreamCollapseButton.setVisibility(View.GONE);
                            othersCollapseButton.setVisibility(View.GONE);
                            timeCollapseButton.setVisibility(View.GONE);
                            alarmCollapseButton.setVisibility(View.GONE);
                            dateCollapseButton.setVisibility(View.GONE);
                            timeExpandButton.setVisibility(View.VISIBLE);
                            daydreamExpandButton.setVisibility(View.VISIBLE);
                            alarmExpandButton.setVisibility(View.VISIBLE);
                            othersExpandButton.setVisibility(View.VISIBLE);
                            dateExpandButton.setVisibility(View.VISIBLE);
                            textExpandButton.setVisibility(View.VISIBLE);
                        } else {
                            timeContent.setVisibility(View.VISIBLE);
                            dateContent.setVisibility(View.GONE);
                            othersContent.setVisibility(View.GONE);
                            alarmContent.setVisibility(View.GONE);
                            textContent.setVisibility(View.GONE);
                            daydreamContent.setVisibility(View.GONE);
                            textCollapseButton.setVisibility(View.GONE);
                            daydreamCollapseButton.setVisibility(View.GONE);
                            timeCollapseButton.setVisibility(View.VISIBLE);
                            othersCollapseButton.setVisibility(View.GONE);
                            dateCollapseButton.setVisibility(View.GONE);
                            alarmCollapseButton.setVisibility(View.GONE);
                            daydreamExpandButton.setVisibility(View.VISIBLE);
                            dateExpandButton.setVisibility(View.VISIBLE);
                            othersExpandButton.setVisibility(View.VISIBLE);
                            alarmExpandButton.setVisibility(View.VISIBLE);
                            timeExpandButton.setVisibility(View.GONE);
                            textExpandButton.setVisibility(View.VISIBLE);
                        }
                    }
                });

                // Same accordion rule for the text section.
                textExpandButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            textContent.setVisibility(View.VISIBLE);
                            timeContent.setVisibility(View.GONE);
                            dateContent.setVisibility(View.GONE);
                            othersContent.setVisibility(View.GONE);
                            alarmContent.setVisibility(View.GONE);
                            daydreamContent.setVisibility(View.GONE);
                        textCollapseButton.setVisibility(View.VISIBLE);
                        daydreamCollapseButton.setVisibility(View.GONE);
                        timeCollapseButton.setVisibility(View.GONE);
                        othersCollapseButton.setVisibility(View.GONE);
                        dateCollapseButton.setVisibility(View.GONE);
                        alarmCollapseButton.setVisibility(View.GONE);
                        daydreamExpandButton.setVisibility(View.VISIBLE);
                        dateExpandButton.setVisibility(View.VISIBLE);
                        othersExpandButton.setVisibility(View.VISIBLE);
                        alarmExpandButton.setVisibility(View.VISIBLE);
                        timeExpandButton.setVisibility(View.VISIBLE);
                        textExpandButton.setVisibility(View.GONE);
                    }
                });
                textCollapseButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (textContent.getVisibility() == View.VISIBLE) {
                            textContent.setVisibility(View.GONE);
                            daydreamCollapseButton.setVisibility(View.GONE);
                            textCollapseButton.setVisibility(View.GONE);
                            othersCollapseButton.setVisibility(View.GONE);
                            timeCollapseButton.setVisibility(View.GONE);
                            alarmCollapseButton.setVisibility(View.GONE);
                            dateCollapseButton.setVisibility(View.GONE);
                            textExpandButton.setVisibility(View.VISIBLE);
                            daydreamExpandButton.setVisibility(View.VISIBLE);
                            alarmExpandButton.setVisibility(View.VISIBLE);
                            othersExpandButton.setVisibility(View.VISIBLE);
                            dateExpandButton.setVisibility(View.VISIBLE);
                            timeExpandButton.setVisibility(View.VISIBLE);
                        }
                    }
                });

                // Header toggle for the text section, the last of the six.
                textHeader.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (textContent.getVisibility() == View.VISIBLE) {
                            textContent.setVisibility(View.GONE);
                            daydreamCollapseButton.setVisibility(View.GONE);
                            textCollapseButton.setVisibility(View.GONE);
                            othersCollapseButton.setVisibility(View.GONE);
                            timeCollapseButton.setVisibility(View.GONE);
                            alarmCollapseButton.setVisibility(View.GONE);
                            dateCollapseButton.setVisibility(View.GONE);
                            textExpandButton.setVisibility(View.VISIBLE);
                            daydreamExpandButton.setVisibility(View.VISIBLE);
                            alarmExpandButton.setVisibility(View.VISIBLE);
                            othersExpandButton.setVisibility(View.VISIBLE);
                            dateExpandButton.setVisibility(View.VISIBLE);
                            timeExpandButton.setVisibility(View.VISIBLE);
                        } else {
                            textContent.setVisibility(View.VISIBLE);
                            timeContent.setVisibility(View.GONE);
                            dateContent.setVisibility(View.GONE);
                            othersContent.setVisibility(View.GONE);
                            alarmContent.setVisibility(View.GONE);
                            daydreamContent.setVisibility(View.GONE);
                            textCollapseButton.setVisibility(View.VISIBLE);
                            daydreamCollapseButton.setVisibility(View.GONE);
                            timeCollapseButton.setVisibility(View.GONE);
                            othersCollapseButton.setVisibility(View.GONE);
                            dateCollapseButton.setVisibility(View.GONE);
                            alarmCollapseButton.setVisibility(View.GONE);
                            daydreamExpandButton.setVisibility(View.VISIBLE);
                            dateExpandButton.setVisibility(View.VISIBLE);
                            othersExpandButton.setVisibility(View.VISIBLE);
                            alarmExpandButton.setVisibility(View.VISIBLE);
                            timeExpandButton.setVisibility(View.VISIBLE);
                            textExpandButton.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }catch (Exception e){
            // Any exception during setup lands here. It is only logged, and every listener after
            // the failing step stays unattached.
            Log.e("Error", e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Each light reading triggers a copy of the system brightness into this window, read fresh
     * each time and scaled to 0–1, while dim screen is off. With dim screen on, readings are
     * ignored, leaving the user's chosen level. Both possible failures are caught and logged.
     */
    private final SensorEventListener brightnessSensorListener = new SensorEventListener() {
        public void onSensorChanged(SensorEvent se) {
            try{
                if(prefs.getBoolean("setdimScreen", false)==false) {
                    if (se.sensor.getType() == Sensor.TYPE_LIGHT) {
                        try {
                            int systemBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                            android.view.WindowManager.LayoutParams layoutpars = getWindow().getAttributes();
                            layoutpars.screenBrightness = systemBrightness / 255f;
                            getWindow().setAttributes(layoutpars);

                        } catch (SettingNotFoundException e) {
                            Log.e("Error", "Cannot access system brightness");
                            e.printStackTrace();
                        }
                    }
                }
            }catch (Exception e){
                Log.e("Error", e.toString());
                e.printStackTrace();
            }
        }
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
    /**
     * Pauses the banner before the activity pauses. adView is null when the ad branch in onCreate
     * did not run.
     */
    @Override
    public void onPause() {
        if (adView != null) {

            adView.pause();
        }
        super.onPause();
    }

    /**
     * Interrupting the preview thread ends its loop, so it stops posting updates to views that are
     * being torn down. The light listener registered in onCreate is unregistered here.
     */
    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (adView != null) {
            adView.destroy();
        }
        if (previewThread != null) {
            previewThread.interrupt();
        }
        ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(brightnessSensorListener);
        super.onDestroy();
    }
    /**
     * Handles only request code 34, the storage request from the wallpaper buttons. A grant opens
     * the image picker at once with request code 1234; a denial or an empty result array shows a
     * toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 34: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    Toast.makeText(ClockSetting.this, "Permission granted.", Toast.LENGTH_LONG).show();
                    Intent imageintent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(imageintent, 1234);

                } else {
                    // permission denied
                    Toast.makeText(ClockSetting.this, "Permission denied.", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /**
     * Runs when the screen starts and on return from any screen opened here. With no stored alarms
     * the indicator is forced off, and unchecking the switch also fires its listener, which stores
     * false again. When another screen has set "isChangedPreset", the flag is cleared and this
     * screen closes. Otherwise the daydream label, preview, ad and wallpaper image are refreshed.
     */
    @Override
    public void onResume() {
        super.onResume();

        AlarmStorage.load(ClockSetting.this);
        List<Alarm> alarms=AlarmStorage.getAlarms();
        if(alarms.size()<=0) {
            prefsEditor.putBoolean("isAlarmIndicator", false);
            prefsEditor.commit();
            alarmIndicatorSwitch.setChecked(false);
        }

        if(prefs.getBoolean("isChangedPreset", false)){
            prefsEditor.putBoolean("isChangedPreset", false);
            prefsEditor.commit();
            onBackPressed();
        }else {
            DreamSettings.getDreamClassName(getApplicationContext());
            // The label is recomputed on each resume, so a change made in the system daydream
            // settings shows when the user returns.
            if (String.valueOf(DreamSettings.getDreamClassName(getApplicationContext())).contains("NightClock")) {
                daydreamLabel.setText("Enabled");
            } else {
                daydreamLabel.setText("Disabled");
            }
            // Restarts the preview thread with the current settings, picking up changes made on
            // the screens opened from here.
            updatePreviewText();
            if (adView != null) {
                adView.resume();
            }
            // With an image background the preview colour is made transparent, so the image
            // behind it shows through.
            if (prefs.getBoolean("isImageBackground", false) == true) {
                backgroundColorPanel.setVisibility(View.GONE);
                previewLayout.setBackgroundColor(Color.TRANSPARENT);
                wallpaperImage.setVisibility(View.VISIBLE);
                // The wallpaper is read from a fixed file under external storage, not from the
                // picked URI. If the file is missing, the image view keeps whatever it showed
                // before.
                File file = new File(Environment.getExternalStorageDirectory() + "/Pictures/WallImage/Image.jpg");
                if (file.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    wallpaperImage.setImageBitmap(myBitmap);
                }
            }
        }
    }
}
