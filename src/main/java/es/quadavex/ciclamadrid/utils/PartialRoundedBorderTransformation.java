/*
 * Redraws a Picasso bitmap through a rounded-rectangle path whose corners are rounded only where
 * the caller's flags are true. The four flags become x and y radius pairs for Path.addRoundRect.
 * The source pixels are painted into a new transparent bitmap through a shader, so everything
 * outside the path stays clear. The cache key includes the radius and every flag, so each
 * combination is cached separately.
 */
package es.quadavex.ciclamadrid.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

import java.util.Arrays;

/**
 * Picasso transformation that rounds only some corners of the image. The flags go clockwise
 * from the top left: top left, top right, bottom right, bottom left.
 */
public class PartialRoundedBorderTransformation implements Transformation {

    private final float radius;
    private final boolean[] corners;

    public PartialRoundedBorderTransformation(float radius, boolean[] corners) {
        this.radius = radius;
        this.corners = corners;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();

        // addRoundRect expects four x and y pairs in the same clockwise order as the flags, so
        // flag i fills entries 2i and 2i+1. For example, flags of true, true, false, false round
        // only the top edge. The flags array needs at least four entries.
        float[] radii = new float[8];
        for (int i = 0; i < 4; i++) {
            if (corners[i]) {
                radii[2 * i] = radius;
                radii[2 * i + 1] = radius;
            }
        }
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, width, height), radii, Path.Direction.CW);

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader fills the path with the source pixels at their own positions; the rest of the
        // ARGB_8888 output stays transparent.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawPath(path, paint);

        // Picasso's contract requires the source to be recycled when a transformation returns a
        // different bitmap.
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        return "partial_rounded(" + radius + ", " + Arrays.toString(corners) + ")";
    }
}
