package co.caldalor.NightClock;

/**
 * Allows the clock font to be listed out in the font section of
 * the screensaver.
 */
public class FontItem {

    /**
     * Constructor for the font item.
     */
    public FontItem() {
    }

    /**
     * Nightclock fonts consist of a font path and a name.
     * @param path Asset path of the font.
     * @param name Name of the font
     */
    public FontItem(String path, String name) {
        fontPath = path;
        label = name;
    }

    /**
     * FontAdapter passes this to Typeface.createFromAsset and compares it with the saved
     * "selectedFont".
     */
    public String fontPath;       // Path for the font within the app
    /**
     * A label of "Default" skips asset loading and uses sans-serif.
     */
    public String label;          // Name/label of the font
}
