/*
 * Named colour palettes for the colour picker, each an ordered list of ARGB ints;
 * ColorPickerBuilder starts with FLOWER and lays out swatches in this order.
 */
package co.caldalor.NightClock;

public class PaletteOptions {
    public enum PaletteType {
        FLOWER(0xFFE53935, 0xFFF06292, 0xFFD81B60, 0xFFBA68C8, 0xFF7E57C2, 0xFF5C6BC0,
                0xFF6495ED, 0xFF4FC3F7, 0xFF43A047, 0xFF9CCC65, 0xFFFFEB3B, 0xFFFFA000,
                0xFFFFFFFF, 0xFFFFF8E1, 0xFFFFCCBC, 0xFFFF7F50, 0xFFB71C1C, 0xFF8E4585,
                0xFFC8A2C8, 0xFFCCCCFF, 0xFF00897B, 0xFF8FBC8F, 0xFFFFD700, 0xFF000000);

        public final int[] colors;

        PaletteType(int... colors) {
            this.colors = colors;
        }
    }
}
