/*
 * Tests the background image screen. A content Uri stored in preferences is resolved through the
 * fake Media provider to a file path and displayed. The image is then pinched and dragged by
 * synthetic touches and saved. Saving must record a flag and the placement values in preferences,
 * write an image under the public Pictures folder, store its path and finish the screen. The
 * static picked field must be set before the provider is queried.
 */
package co.caldalor.NightClock;

import static org.junit.Assert.*;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackgroundImageTest {
    /**
     * File path the Media provider hands back; set before the activity loads.
     */
    static String picked;

    /** The media store's answer for the picked image: its file path in the DATA column. */
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Ignores the Uri, selection and order and returns one row with a single value, so the
         * query must ask for exactly one column.
         */
        public Cursor query(Uri u, String[] columns, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(columns);
            c.addRow(new Object[]{picked});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Builds a MotionEvent with one pointer per x,y pair and ids 0, 1 and so on; (100, 100, 200,
     * 100) gives two pointers. An odd trailing value is dropped by the integer division.
     */
    private static MotionEvent touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            p[i] = new MotionEvent.PointerProperties();
            p[i].id = i;
            c[i] = new MotionEvent.PointerCoords();
            c[i].x = xy[2 * i];
            c[i].y = xy[2 * i + 1];
        }
        // Down and event times are 0, and meta state, button state, device, edge flags, source and
        // flags are all 0; x and y precision are 1.
        return MotionEvent.obtain(0, 0, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void showsPickedImageAndSavesItsPlacement() throws Exception {
        // A 40×30 PNG is written to the files directory; the displayed width of 40 shows it was
        // loaded through the provider's path.
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        picked = image.getPath();
        Robolectric.setupContentProvider(Media.class, "test.media");
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_NAME", 0);
        // The stored Uri uses the test.media authority, so the screen's lookup reaches the Media
        // provider.
        prefs.edit().putString("setImagPath", "content://test.media/images/1").commit();

        BackgroundImage activity = Robolectric.buildActivity(BackgroundImage.class).setup().get();
        ImageView view = activity.findViewById(R.id.imageView);
        assertEquals(40, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());

        // The second finger comes down at pointer index 1, which is shifted into the action. The
        // fingers spread from 100 px apart to 200 px apart, a factor of 2 around the midpoint
        // (150, 100). Then one finger drags by (10, 20).
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 100, 250, 100));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 50, 100));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 20));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, 20));
        activity.findViewById(R.id.btnSaveWallpaper).performClick();

        // The numbers fit a matrix built from these gestures. The scale of 2 about (150, 100)
        // shifts the image by 150 - 2×150 = -150 and 100 - 2×100 = -100. The drag then adds (10,
        // 20), giving -140 and -80. The 2 is stored under the X and Y keys, and the shifts under
        // the ScaleX and ScaleY keys.
        assertTrue(prefs.getBoolean("isImageBackground", false));
        assertEquals(2f, prefs.getFloat("setImagX", 0), 1e-4);
        assertEquals(2f, prefs.getFloat("setImagY", 0), 1e-4);
        assertEquals(-140f, prefs.getFloat("setImagScaleX", 0), 1e-4);
        assertEquals(-80f, prefs.getFloat("setImagScaleY", 0), 1e-4);
        // The saved image must be non-empty, and its path under the external storage directory
        // must be stored as setImagePath.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "WallImage/Image.jpg");
        assertTrue(saved.length() > 0);
        assertEquals(Environment.getExternalStorageDirectory() + "/Pictures/WallImage/Image.jpg", prefs.getString("setImagePath", null));
        assertTrue(activity.isFinishing());
    }
}
