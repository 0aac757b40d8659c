/*
 * Static helpers built on Matrix rotation; decodeForFrame reads the EXIF orientation tag from the
 * photo's file and applies one of three turns.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Bitmap turns: by degrees, and upright by a photo's EXIF orientation.
 */
public class BitmapUtils {

    public static Bitmap rotate(float degrees, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Returns a new bitmap whose width and height swap for 90 and 270 degrees; filter true
        // smooths the resampling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Turns a photo loaded from path upright as its EXIF orientation says; without one it is
     * returned as it is.
     */
    public static Bitmap decodeForFrame(Bitmap bitmap, String path) {
        int orientation;
        try {
            // A file without the tag gives ORIENTATION_NORMAL, and an unreadable one throws
            // IOException; both leave the bitmap as it is.
            orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            return bitmap;
        }
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotate(90f, bitmap);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotate(180f, bitmap);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotate(270f, bitmap);
            // Flipped and transposed orientations also land here and return the bitmap unchanged.
            default:
                return bitmap;
        }
    }
}
