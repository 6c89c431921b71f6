/*
 * Crops a bitmap to its largest centred square, then paints that square through a clamped shader
 * as an anti-aliased circle on a new ARGB_8888 bitmap whose corners stay transparent; the source
 * is recycled in every case.
 */
package es.quadavex.ciclamadrid.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops the image to a centred circle (user pictures).
 */
public class RoundedTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // For a 300x200 source: size 200, x 50, y 0, so 50 pixels are trimmed from each side.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        // createBitmap can hand back source itself when the square is the whole image, and
        // recycling it here would free the pixels the shader still needs.
        if (squared != source) {
            source.recycle();
        }

        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);

        squared.recycle();
        return output;
    }

    @Override
    public String key() {
        // Picasso builds its cache key from this, and the crop takes no parameters, so one
        // constant key is enough.
        return "circle";
    }
}
