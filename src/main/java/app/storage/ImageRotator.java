package app.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageRotator {

    public static final CharSequence RES_SUFFIX = "_RES";
    private final static int MIN_SIDE = 75;

    /**
     * A path already containing _RES anywhere, folders included, is returned unchanged. Otherwise
     * this returns the new _RES file, the original when that file already exists or when the image
     * can't be decoded or written, or null on I/O failure.
     */
    public static File correctOrientation(File imageFile, int quality) {
        try {
            if (!imageFile.getAbsolutePath().contains(RES_SUFFIX)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the dimensions; no pixels are decoded.
                options.inJustDecodeBounds = true;
                options.inSampleSize = 6;
                final String specialPath = imageFile.getAbsolutePath()
                        .substring(0, imageFile.getAbsolutePath().lastIndexOf(".")) +
                        RES_SUFFIX + imageFile.getAbsolutePath().substring(imageFile.getAbsolutePath().lastIndexOf("."));
                final File resImageFile = new File(specialPath);
                FileInputStream fileInputStream = new FileInputStream(imageFile);

                BitmapFactory.decodeStream(fileInputStream, null, options);
                fileInputStream.close();

                int sampleSize = 1;
                // Doubles the sample size while both halved sides stay at least MIN_SIDE (75)
                // pixels. For 4000×3000 it ends at 32, decoding about 125×93.
                while ((options.outWidth / sampleSize / 2) >= MIN_SIDE
                        && (options.outHeight / sampleSize / 2) >= MIN_SIDE) {
                    sampleSize *= 2;
                }

                BitmapFactory.Options options2 = new BitmapFactory.Options();
                options2.inSampleSize = sampleSize;

                fileInputStream = new FileInputStream(imageFile);
                Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream
                        , null, options2);
                fileInputStream.close();
                if (bitmap == null)
                    return imageFile;

                final ExifInterface exif = new ExifInterface(imageFile);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                // EXIF orientation codes: 6 = 90°, 3 = 180°, 8 = 270°
                int rotate = 0;
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotate = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotate = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotate = 270;
                        break;
                }

                // Any orientation value other than 6, 3 or 8 leaves rotate at 0, giving an
                // unrotated copy.
                Matrix matrix = new Matrix();
                matrix.setRotate(rotate, bitmap.getWidth() / 2.0F, bitmap.getHeight() / 2.0F);

                final Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                        options2.outWidth, options2.outHeight,
                        matrix, true);

                if (resImageFile.createNewFile()) {

                    // The original is deleted only once the image was written into the new _RES
                    // file and that file closed. A failed write removes the _RES file instead.
                    boolean written;
                    try (FileOutputStream resOutput =
                            new FileOutputStream(resImageFile)) {
                        written = rotatedBitmap.compress(Bitmap.CompressFormat.JPEG,
                                quality, resOutput);
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                        written = false;
                    }
                    if (written) {
                        imageFile.delete();
                        return resImageFile;
                    }
                    resImageFile.delete();
                }
            }
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
            return null;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return null;
        }

        return imageFile;
    }

}
