/*
 * Loads feed photos for image views on two shared background threads and hands each decoded bitmap
 * back to the main thread. bindPhoto clears the view and tags it with the URL it now waits for.
 * The main-thread step sets the bitmap only if the tag still matches. loadBitmap is also called
 * directly by the wallpaper action.
 */
package calvator.flower.wallpapers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches and decodes photos off the main thread, then sets them on their views.
 */
public class DefaultItemBindingUtils implements ItemBindingUtils {
    /**
     * Static, so every instance and screen shares the same two loader threads; at most two photos
     * load at once and the rest queue.
     */
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    @Override
    public void bindPhoto(final ImageView view, final String photoUrl) {
        // The tag marks the photo the view waits for: a recycled cell must not get an older photo.
        view.setTag(photoUrl);
        // Clearing first keeps a recycled cell from showing its previous photo while the new one
        // loads.
        view.setImageDrawable(null);
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                try {
                    bitmap = loadBitmap(photoUrl);
                } catch (IOException e) {
                    // A failed fetch leaves the view empty; nothing retries it.
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (photoUrl.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /** Fetches and decodes a photo; call it off the main thread. */
    public static Bitmap loadBitmap(String photoUrl) throws IOException {
        try (InputStream in = RSSActivityBase.openStream(photoUrl, true)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data it cannot decode; turning that into an
            // IOException lets callers treat a bad image like a failed fetch.
            if (bitmap == null) {
                throw new IOException("Not an image: " + photoUrl);
            }
            return bitmap;
        }
    }
}
