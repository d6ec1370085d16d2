/*
 * Builds a swatch colour-picker dialog. Setters record options; build lays out rows of swatches,
 * an optional alpha slider and an optional preview pair. Swatch clicks, slider moves and the
 * positive button all read or write one working colour in the field color, while mark keeps a
 * single outlined swatch through selected.
 */
package co.caldalor.NightClock.colorpicker;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import co.caldalor.NightClock.PaletteOptions;
import co.caldalor.NightClock.ColorChangedListener;
import co.caldalor.NightClock.ColorSelectedListener;
import co.caldalor.NightClock.R;

public class ColorPickerBuilder {
    private final Context context;
    private final int theme;
    /**
     * color is the working ARGB colour; dp is the density rounded to a whole number, set by build;
     * columns must be at least 1, since build divides by it.
     */
    private int color, defaultColor, previewColor, columns = 1, dp;
    private PaletteOptions.PaletteType palette = PaletteOptions.PaletteType.FLOWER;
    private ColorChangedListener listener;
    private ColorSelectedListener callback;
    private CharSequence positiveText, negativeText;
    private ColorPickedCallback positive;
    private DialogInterface.OnClickListener negative;
    private boolean alphaSlider, presets, title, preview;
    /**
     * selected is the outlined swatch; chosenView shows the working colour and stays null without
     * a preview, which makes show do nothing.
     */
    private View selected, chosenView;

    private ColorPickerBuilder(Context context, int theme) {
        this.context = context;
        this.theme = theme;
    }

    public static ColorPickerBuilder with(Context context, int theme) {
        return new ColorPickerBuilder(context, theme);
    }

    public ColorPickerBuilder setInitialColor(int color) { this.color = color; return this; }
    public ColorPickerBuilder setPaletteType(PaletteOptions.PaletteType type) { palette = type; return this; }
    public ColorPickerBuilder setColumns(int columns) { this.columns = columns; return this; }
    public ColorPickerBuilder setColorChangedListener(ColorChangedListener l) { listener = l; return this; }
    public ColorPickerBuilder setColorSelectedListener(ColorSelectedListener c) { callback = c; return this; }
    public ColorPickerBuilder setAlphaSlider(boolean on) { alphaSlider = on; return this; }
    public ColorPickerBuilder setDefaultColor(int color) { defaultColor = color; return this; }
    /** When allowed, the default colour is offered as a first swatch before the palette. */
    public ColorPickerBuilder setAllowPresets(boolean allow) { presets = allow; return this; }
    public ColorPickerBuilder setShowTitle(boolean show) { title = show; return this; }

    public ColorPickerBuilder setPositiveButton(CharSequence text, ColorPickedCallback cb) {
        positiveText = text;
        positive = cb;
        return this;
    }

    public ColorPickerBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener l) {
        negativeText = text;
        negative = l;
        return this;
    }

    /** When visible, the chosen colour is shown beside the given one. */
    public ColorPickerBuilder setPreviewVisible(boolean visible, int against) {
        preview = visible;
        previewColor = against;
        return this;
    }

    public AlertDialog build() {
        // Rounded density: 1.5 becomes 2, so every size below is a whole number of pixels.
        dp = Math.round(context.getResources().getDisplayMetrics().density);
        int[] pal = palette.colors;
        // With presets the default colour takes slot 0 and the palette shifts by one: 24 palette
        // colours give 25 swatches, pal[0] at all[1].
        final Integer[] all = new Integer[pal.length + (presets ? 1 : 0)];
        if (presets) all[0] = defaultColor;
        for (int i = 0; i < pal.length; i++) all[all.length - pal.length + i] = pal[i];

        LinearLayout root = new LinearLayout(context), row = null;
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(16 * dp, 8 * dp, 16 * dp, 0);
        for (int i = 0; i < all.length; i++) {
            // A new row every columns swatches; weight sum equals columns so a short last row
            // keeps full-row widths: 25 swatches in 4 columns give 7 rows, the last with one
            // quarter-width swatch.
            if (i % columns == 0) {
                row = new LinearLayout(context);
                row.setWeightSum(columns);
                root.addView(row);
            }
            final int c = all[i];
            View swatch = new View(context);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(c);
            swatch.setBackground(bg);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 24 * dp, 1);
            lp.setMargins(dp, dp, dp, dp);
            row.addView(swatch, lp);
            // Matches the initial colour ignoring alpha by forcing the top byte to FF; only the
            // first match is outlined, so a default swatch in slot 0 wins over an equal palette
            // colour.
            if ((c | 0xFF000000) == (color | 0xFF000000) && selected == null) mark(swatch);
            // The press reports the colour before any click, and returning false lets the click
            // still fire.
            swatch.setOnTouchListener((v, e) -> {
                if (e.getAction() == MotionEvent.ACTION_DOWN && listener != null) listener.onColorChanged(withAlpha(c));
                return false;
            });
            swatch.setOnClickListener(v -> {
                mark(v);
                color = withAlpha(c);
                show();
                if (callback != null) callback.onColorSelected(color);
            });
        }
        if (alphaSlider) {
            SeekBar alpha = new SeekBar(context);
            alpha.setMax(255);
            alpha.setProgress(Color.alpha(color));
            alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar s, int p, boolean user) {
                    // Replaces only the top byte: progress 128 gives alpha 0x80 with the RGB kept.
                    color = (color & 0xFFFFFF) | (p << 24);
                    show();
                }
                public void onStartTrackingTouch(SeekBar s) {}
                public void onStopTrackingTouch(SeekBar s) {}
            });
            root.addView(alpha);
        }
        if (preview) {
            LinearLayout pair = new LinearLayout(context);
            View given = new View(context);
            given.setBackgroundColor(previewColor);
            chosenView = new View(context);
            pair.addView(given, new LinearLayout.LayoutParams(0, 32 * dp, 1));
            pair.addView(chosenView, new LinearLayout.LayoutParams(0, 32 * dp, 1));
            root.addView(pair);
            show();
        }
        // positive is called without a null check, so setPositiveButton must run before the button
        // is pressed.
        AlertDialog.Builder b = new AlertDialog.Builder(context, theme).setView(root)
                .setPositiveButton(positiveText, (dialog, which) -> positive.onClick(dialog, color, all))
                .setNegativeButton(negativeText, negative);
        if (title) b.setTitle(R.string.picker_title);
        return b.create();
    }

    private int withAlpha(int c) {
        // With the slider, keeps the swatch RGB and the working alpha: working 0x80FFFFFF and
        // swatch 0xFF000000 give 0x80000000.
        return alphaSlider ? (c & 0xFFFFFF) | (color & 0xFF000000) : c;
    }

    private void mark(View v) {
        // Width 0 removes the previous outline; the casts rely on swatch backgrounds being the
        // GradientDrawables set in build.
        if (selected != null) ((GradientDrawable) selected.getBackground()).setStroke(0, 0);
        ((GradientDrawable) v.getBackground()).setStroke(2 * dp, Color.GRAY);
        selected = v;
    }

    private void show() {
        if (chosenView != null) chosenView.setBackgroundColor(color);
    }
}
