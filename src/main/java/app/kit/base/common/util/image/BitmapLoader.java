package app.kit.base.common.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.InputStream;

import e.k.b.l.network.HttpClientHolder;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads a picture from a URL (or a local path) on the calling thread, scaled to the given size (a
 * size of 0 keeps the picture's own).
 */
public class BitmapLoader {

    /** Null when there is no URL, the fetch fails or the bytes are no picture. */
    public static Bitmap load(String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Bitmap bitmap;
        // Any URL starting with http, https included, is fetched; everything else is read as a
        // file path.
        if (url.startsWith("http")) {
            // A blocking network call, which Android forbids on the main thread.
            try (Response response = HttpClientHolder.getClient().newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    return null;
                }
                // Try-with-resources closes the stream and the response, even when decoding
                // throws.
                try (InputStream in = response.body().byteStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } catch (Exception e) {
                return null;
            }
        } else {
            // decodeFile gives null for a missing or unreadable file.
            bitmap = BitmapFactory.decodeFile(url);
        }
        // Scaling ignores aspect ratio: e.g. 400x300 asked as 100x100 comes out square. Either
        // size at 0 or below keeps the original.
        return bitmap == null || width <= 0 || height <= 0 ? bitmap : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
