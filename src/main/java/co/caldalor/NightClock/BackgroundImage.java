/*
 * Lets the user position a chosen picture as the clock background and saves the result. onCreate
 * turns the media URI stored under "setImagPath" into a file path with a CursorLoader and decodes
 * it into the ImageView. It then adds a touch listener that rebuilds currentMatrix from
 * savedMatrix on each move: one finger drags, two fingers scale about their midpoint, and rotation
 * is added while three pointers are down. Either button calls saveWallpaper. That stores the
 * matrix entries and an "isImageBackground" flag in the "PREFS_NAME" preferences, writes the
 * view's drawing cache as a JPEG through saveImage, and closes the screen.
 */
package co.caldalor.NightClock;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

public class BackgroundImage extends AppCompatActivity {

    private ImageView imageView;


    private Button saveButton;

    //Touch state used to move, scale and rotate the image
    float pointerDistance;
    /**
     * currentMatrix is what the view shows, and savedMatrix is a snapshot taken when a gesture
     * starts. Each move recomputes from the snapshot, so deltas do not compound across events.
     */
    private Matrix currentMatrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ROTATION_ZOOM = 2;
    /**
     * Holds NONE, DRAG or ROTATION_ZOOM and decides what ACTION_MOVE does with the pointers.
     */
    private int touchMode = NONE;
    // Point data to keep the movement of the image that is finger touching
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    /**
     * Finger distance at the last second-pointer down; each scaling move divides the current
     * distance by it.
     */
    private float startSpacing = 1f;
    /**
     * Angle between the first two pointers at the last pointer down; rotation applies the
     * difference from it.
     */
    private float startAngle = 0f;
    private float currentAngle = 0f;
    /**
     * Coordinates of the first two pointers at pointer down, stored as x0, x1, y0, y1. The move
     * handler reads it only as non-null, meaning a multi-pointer gesture is active.
     */
    private float[] lastPointers = null;


    /**
     * Both are assigned in onCreate, so saveImage and saveWallpaper depend on onCreate having
     * completed.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    /*
Method to save the Image as JPEG.
 */
    private void saveImage(Bitmap finalBitmap) {
        Bitmap image;

        image = finalBitmap;

        //Directory to save the Image
        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        System.out.println(root + " Root value in saveImage Function");
        // Images go to a WallImage folder under the public Pictures directory, which is created on
        // first save.
        File mediaDir;
        mediaDir = new File(root + "/WallImage");

        if (!mediaDir.exists()) {
            mediaDir.mkdirs();
        }


        // The file name is fixed, so each save writes over the same file.
        File myImg = new File(mediaDir, "Image" + ".jpg");

        if (myImg.exists() && !mediaDir.toString().contains("WallImage"))
            myImg.delete();
        try {
            FileOutputStream mOutput = new FileOutputStream(myImg);
            try {
                // JPEG at quality 60; the finally block closes the stream even if compress or
                // flush throws.
                image.compress(Bitmap.CompressFormat.JPEG, 60, mOutput);
                mOutput.flush();
            } finally {
                mOutput.close();
            }

            // Asks the media scanner to index the new file so gallery apps can see it; the
            // callback only logs.
            MediaScannerConnection.scanFile(this,
                    new String[]{
                            myImg.toString()
                    }, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);

                        }
                    });

            String path = Environment.getExternalStorageDirectory() + "/Pictures/WallImage/Image.jpg";
            // Records the saved image's location under "setImagePath" for other screens to read.
            editor.putString("setImagePath", path);
            editor.commit();
        } catch (Exception e) {
            // Any failure is only printed, and the path preference is then not written.
            e.printStackTrace();

        }

    }

    // Angle in degrees of the line between the first two pointers
    private float getRotationAngle(MotionEvent event) {
        // atan2 of the vector from pointer 1 to pointer 0 gives degrees in the range -180 to 180.
        // For example, pointer 0 at (100,100) and pointer 1 at (0,0) give atan2(100,100) = 45
        // degrees.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /*Find the center point*/
    private void setMidPoint(PointF point, MotionEvent event) {
        // Averages the first two pointers; (0,0) and (200,100) give (100,50).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    // Determine the scale
    private float getSpacing(MotionEvent event) {
        // Euclidean distance between the first two pointers; (0,0) and (30,40) give 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * MSCALE_X, MSCALE_Y, MTRANS_X and MTRANS_Y are stored under setImagX, setImagY, setImagScaleX
     * and setImagScaleY.
     */
    private void saveWallpaper() {
        // Reads the 3x3 matrix as nine floats and picks out the X/Y scale and translation entries.
        float[] imageData = new float[9];
        currentMatrix.getValues(imageData);
        float imageScaleX = imageData[Matrix.MSCALE_X];
        float imageScaleY = imageData[Matrix.MSCALE_Y];
        float imageTranslateX = imageData[Matrix.MTRANS_X];
        float imageTranslateY = imageData[Matrix.MTRANS_Y];
        // With the cache enabled, getDrawingCache in saveImage returns the view as displayed, with
        // the matrix applied.
        imageView.setDrawingCacheEnabled(true);
        editor.putFloat("setImagX", imageScaleX);
        editor.putFloat("setImagY", imageScaleY);
        editor.putFloat("setImagScaleX", imageTranslateX);
        editor.putFloat("setImagScaleY", imageTranslateY);
        editor.putBoolean("isImageBackground", true);
        editor.commit();
        saveImage(imageView.getDrawingCache());
        // The preferences are committed before the image is written, and the screen closes even
        // when saveImage fails.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_image);

        try {


            int currentapiVersion = android.os.Build.VERSION.SDK_INT;
            // On KitKat and later the window is allowed to extend beyond the screen decorations.
            if (currentapiVersion >= android.os.Build.VERSION_CODES.KITKAT) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }

            prefs = getSharedPreferences("PREFS_NAME", Context.MODE_PRIVATE);
            editor = prefs.edit();
            imageView = (ImageView) findViewById(R.id.imageView);

            saveButton = (Button) findViewById(R.id.btnSaveWallpaper);
            // The stored value is parsed as a content URI and queried for its DATA column, giving
            // a file path that BitmapFactory can decode.
            String[] proj = {MediaStore.Images.Media.DATA};
            CursorLoader cursorLoader = new CursorLoader(
                    this,
                    Uri.parse(prefs.getString("setImagPath", "default")), proj, null, null, null);
            // Calling loadInBackground directly runs the query synchronously on this thread.
            Cursor cursor = cursorLoader.loadInBackground();
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Only the first row is read.
            cursor.moveToFirst();

            String filePath = cursor.getString(column_index);
            cursor.close();
            Bitmap selectedImage = BitmapFactory.decodeFile(filePath);
            imageView.setImageBitmap(selectedImage);
            imageView.invalidate();

            // Every event ends by applying the matrix to the view and returning true, so the view
            // keeps receiving the whole gesture.
            imageView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    ImageView imgview = (ImageView) v;
                    float scale = 0.0f;

                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            // Snapshots the matrix and the first finger's position; moves then
                            // translate by the offset from here.
                            savedMatrix.set(currentMatrix);
                            startPoint.set(event.getX(), event.getY());
                            touchMode = DRAG;
                            lastPointers = null;

                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:
                            startSpacing = getSpacing(event);
                            // If the second finger is within 10 px of the first, the previous mode
                            // is kept, but the pointers and angle below are still recorded.
                            if (startSpacing > 10f) {
                                savedMatrix.set(currentMatrix);
                                setMidPoint(midPoint, event);
                                touchMode = ROTATION_ZOOM;
                            }
                            lastPointers = new float[4];
                            lastPointers[0] = event.getX(0);
                            lastPointers[1] = event.getX(1);
                            lastPointers[2] = event.getY(0);
                            lastPointers[3] = event.getY(1);
                            startAngle = getRotationAngle(event);

                            break;

                        case MotionEvent.ACTION_POINTER_UP:
                        case MotionEvent.ACTION_UP:
                            // Lifting any finger ends the gesture, and remaining fingers move
                            // nothing until the next down event.
                            touchMode = NONE;
                            lastPointers = null;

                            break;

                        case MotionEvent.ACTION_MOVE:
                            if (touchMode == DRAG) {
                                // Example: a drag started at (50,50) with the finger now at
                                // (80,40) translates the saved matrix by (30,-10).
                                currentMatrix.set(savedMatrix);
                                float dx = event.getX() - startPoint.x;
                                float dy = event.getY() - startPoint.y;
                                currentMatrix.postTranslate(dx, dy);

                            } else if (touchMode == ROTATION_ZOOM) {
                                pointerDistance = getSpacing(event);

                                if (pointerDistance > 10f) {
                                    currentMatrix.set(savedMatrix);
                                    // Scale is relative to the start distance, applied about the
                                    // start midpoint. For example, 100 px at the start and 150 px
                                    // now gives 1.5.
                                    scale = (pointerDistance / startSpacing);
                                    currentMatrix.postScale(scale, scale, midPoint.x, midPoint.y);

                                }
                                // Rotation is layered on the freshly scaled matrix only while
                                // exactly three pointers are down.
                                if (lastPointers != null && event.getPointerCount() == 3) {

                                    currentAngle = getRotationAngle(event);
                                    float deltaAngle = currentAngle - startAngle;
                                    float[] values = new float[9];
                                    currentMatrix.getValues(values);
                                    float imageXPosition = values[Matrix.MTRANS_X];
                                    float imageYPosition = values[Matrix.MTRANS_Y];
                                    float imageCurrentScale = values[Matrix.MSCALE_X];
                                    // The pivot is the matrix translation plus half the view size
                                    // multiplied by the X scale.
                                    float imageXScale = (imgview.getWidth() / 2) * imageCurrentScale;
                                    float imageYScale = (imgview.getHeight() / 2) * imageCurrentScale;
                                    currentMatrix.postRotate(deltaAngle, imageXPosition + imageXScale, imageYPosition + imageYScale);


                                }

                            }

                            break;

                        default:
                            break;
                    }
                    imgview.setImageMatrix(currentMatrix);
                    return true;

                }
            });

            ImageButton btnWallImage = (ImageButton) findViewById(R.id.btnWallImage);

            btnWallImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    saveWallpaper();
                }
            });

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveWallpaper();
                }
            });
        } catch (Exception e) {
            Log.e("Error", e.toString());
            e.printStackTrace();
        }

    }


}
