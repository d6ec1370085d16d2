/*
 * Tests for the live wallpaper engine, which draws into an in-memory 400×300 bitmap through a
 * proxy SurfaceHolder that counts lockCanvas calls. drawTime renders one frame and measures the
 * horizontal span of white pixels to compare 12- and 24-hour widths. The main test counts frames
 * to show the engine draws on becoming visible, once more per second while visible, and not at all
 * once hidden. Native graphics mode makes the text really rasterise.
 */
package co.caldalor.NightClock;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.lang.reflect.Proxy;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyWallpaperServiceTest {

    /**
     * The same bitmap is reused by every frame, so each draw paints over the last.
     */
    Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
    /**
     * Counts lockCanvas calls, one per drawn frame.
     */
    int locks;
    SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class<?>[] {SurfaceHolder.class},
            (proxy, method, args) -> {
                // The handler returns null for every method except lockCanvas, which wraps the
                // bitmap in a new Canvas.
                if (!method.getName().equals("lockCanvas")) return null;
                locks++;
                return new Canvas(bitmap);
            });

    // Draws once with settimeFormat as given and returns the width the time text takes.
    int drawTime(boolean use24HourFormat) {
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_NAME", 0).edit().putBoolean("settimeFormat", use24HourFormat)
                .putInt("setBackColor", Color.BLUE).putInt("setFontColor", Color.WHITE).commit();
        // A fresh service and engine for each call, so the prefs just written are the ones read.
        WallpaperService.Engine engine = Robolectric.buildService(MyWallpaperService.class).create().get().onCreateEngine();
        engine.onSurfaceChanged(holder, 0, 400, 300);
        engine.onVisibilityChanged(true);
        int[] pixels = new int[400 * 300];
        bitmap.getPixels(pixels, 0, 400, 0, 0, 400, 300);
        // left starts at the width and right at zero. If no white pixel is found, right − left is
        // −400, which fails the width check.
        int left = 400, right = 0;
        for (int i = 0; i < pixels.length; i++)
            if (pixels[i] == Color.WHITE) {
                // i % 400 is the column in the row-major pixel array.
                left = Math.min(left, i % 400);
                right = Math.max(right, i % 400);
            }
        // The top-left corner must be the background blue.
        assertEquals(Color.BLUE, bitmap.getPixel(0, 0));
        // Hiding the engine stops further frames before the next call draws.
        engine.onVisibilityChanged(false);
        return right - left;
    }

    @Test
    public void engineDrawsTimeInStoredColoursEachSecondWhileVisible() {
        int twentyFourHourWidth = drawTime(true);
        // The 12-hour text, with its AM/PM marker, must be wider than the 24-hour text.
        assertTrue(twentyFourHourWidth > 0 && drawTime(false) > twentyFourHourWidth);

        WallpaperService.Engine engine = Robolectric.buildService(MyWallpaperService.class).create().get().onCreateEngine();
        locks = 0;
        engine.onSurfaceChanged(holder, 0, 400, 300);
        // A surface change alone does not draw; becoming visible draws the first frame.
        assertEquals(0, locks);
        engine.onVisibilityChanged(true);
        assertEquals(1, locks);
        // One simulated second adds exactly one frame.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, locks);
        engine.onVisibilityChanged(false);
        // Three hidden seconds add no frames.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, locks);
    }
}
