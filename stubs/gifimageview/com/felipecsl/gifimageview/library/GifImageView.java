// Stand-in for the com.felipecsl:gifimageview library, which no registry here serves (see the class comment).
package com.felipecsl.gifimageview.library;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

/**
 * A small stand-in for the GifImageView of com.felipecsl:gifimageview, which no registry here
 * serves. setBytes shows the GIF's first frame and startAnimation plays its frames in a loop.
 */
public class GifImageView extends ImageView {
    private static final String TAG = "GifImageView";
    private Movie movie;
    private long movieStart;
    private boolean animating;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Like the library, a GIF that cannot be read is only logged. A new GIF stays still until
     * startAnimation.
     */
    public void setBytes(byte[] bytes) {
        animating = false;
        try {
            setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            movie = Movie.decodeByteArray(bytes, 0, bytes.length);
            movieStart = 0;
        } catch (Exception e) {
            movie = null;
            Log.e(TAG, e.getMessage() + "");
        }
    }

    public void startAnimation() {
        animating = movie != null && movie.duration() > 0;
        if (animating) {
            // Movie draws only on a software canvas.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!animating) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        movie.setTime((int) ((now - movieStart) % movie.duration()));
        canvas.save();
        canvas.scale(getWidth() / (float) movie.width(), getHeight() / (float) movie.height());
        movie.draw(canvas, 0, 0);
        canvas.restore();
        invalidate();
    }
}
