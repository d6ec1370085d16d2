/*
 * main runs the one test through JUnitCore, prints each failure's trace and exits with 0 only when
 * the run succeeded. The test loads the class named in the screen property relative to this app's
 * package and starts it. It then runs 1 s of main-looper work and gives the window a fixed 480 by
 * 800 layout. The window is drawn into a bitmap of the same size and saved as a PNG, and a walk of
 * the view tree prints each visible non-empty text in depth-first order.
 */
package co.caldalor.NightClock.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does the host's part. Starts one activity of the app under Robolectric (ClockApp,
 * or the one named by -Dscreen, e.g. -Dscreen=Alarm.AlarmActivity), writes a PNG of its window to
 * target/NAME.png and prints the texts it shows. It is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        // RunWith makes JUnitCore use RobolectricTestRunner, which sets up the Android environment
        // the test needs.
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        String name = System.getProperty("screen", "ClockApp");
        Class<? extends Activity> screen =
                Class.forName("co.caldalor.NightClock." + name).asSubclass(Activity.class);
        // A device names its screensaver; Robolectric leaves it unset.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                "screensaver_components", "co.caldalor.NightClock/.DayDreamService");
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        // Runs the startup work posted within the first second, so the picture shows the screen
        // after it settles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View root = activity.getWindow().getDecorView();
        // The window is measured and laid out by hand at the bitmap's size, so drawing fills
        // exactly the 480 by 800 bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", name + ".png");
        // The target folder must already exist, or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + name + "; picture: " + png.getPath());
        printTexts(root);
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE hides its whole subtree, so none of its texts are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
