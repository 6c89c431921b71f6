package es.quadavex.ciclamadrid.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Picks an image from the gallery for the screens that upload one. It is a single shared
 * instance: the picked image's name and its JPEG as Base64 stay available until clean().
 */
public class ImageSelector {

    public static final int REQUEST_CODE = 333;
    private static final int THUMB_SIZE = 512;

    private static ImageSelector instance;

    private Uri imageUri;
    private String imageName = "";
    private byte[] imageJpeg;

    private ImageSelector() {
    }

    public static synchronized ImageSelector getInstance() {
        if (instance == null) {
            instance = new ImageSelector();
        }
        return instance;
    }

    /**
     * Opens the gallery; the answer comes to the activity's onActivityResult with code 333.
     */
    public void startIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Returns the picked image's Uri, or null when nothing was picked.
     */
    public Uri onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return null;
        }
        imageUri = data.getData();
        imageName = "IMG_" + System.currentTimeMillis();
        imageJpeg = null;
        return imageUri;
    }

    /**
     * Makes a centred square copy of the image (at most 512 px a side) as a JPEG in the cache
     * folder and returns its Uri; that JPEG is also the image getEncodedImage gives. Returns the
     * given Uri when the image cannot be read.
     */
    public Uri squaredThumb(Context context, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(context, uri, options);
            int side = Math.min(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (side / (options.inSampleSize * 2) >= THUMB_SIZE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = decode(context, uri, options);
            int size = Math.min(THUMB_SIZE, Math.min(bitmap.getWidth(), bitmap.getHeight()));
            Bitmap thumb = ThumbnailUtils.extractThumbnail(bitmap, size, size);

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
            imageJpeg = bytes.toByteArray();

            File file = new File(context.getCacheDir(), imageName + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            out.write(imageJpeg);
            out.close();
            return Uri.fromFile(file);
        } catch (Exception e) {
            Log.e("ImageSelector", "Could not make thumbnail: " + e.getMessage());
            return uri;
        }
    }

    private Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws Exception {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    public String getImageName() {
        return imageName;
    }

    /**
     * The picked image as a Base64 JPEG, or "" when there is none.
     */
    public String getEncodedImage() {
        if (imageJpeg == null) {
            return "";
        }
        return Base64.encodeToString(imageJpeg, Base64.DEFAULT);
    }

    public void clean() {
        imageUri = null;
        imageName = "";
        imageJpeg = null;
    }
}
