/*
 * Scales bitmaps with a matrix and decodes images from streams or HTTP URLs, shrinking them so the
 * decoded size fits given view bounds. downloadBitmap opens a connection and hands its stream to
 * decodeStream. decodeStream copies the whole stream into memory, reads only the image dimensions,
 * picks a power-of-two sample size, then decodes the byte array with it. Read errors, unreadable
 * dimensions and out-of-memory on the final decode all give null rather than an exception.
 */
package app.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

/**
 * 对图片下载、缩放等操作的封装
 */

public class BitmapUtils {
    /**
     * Not used by decodeStream, which reads through a buffer of its own on each call.
     * 2 << 10 is 2048 bytes.
     */
    public static final byte[] buffer = new byte[2 << 10];

    /**
     * Each axis scales by target over source, so 200x100 into 100x100 gives factors 0.5 and 1.0
     * and a bitmap filtered over the whole source area.
     */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        float scaleWidth  = ((float) width  / bitmap.getWidth());
        float scaleHeight = ((float) height / bitmap.getHeight());

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizeBmp;
    }

    public static Bitmap decodeStream(InputStream stream, boolean closeStream, Pair<Integer, Integer> viewBounds) {
        byte[] iconArray = null;
        // The initial capacity is 10 << 10, which is 10240 bytes, and it grows as the image data
        // needs.
        ByteArrayOutputStream os = new ByteArrayOutputStream(10 << 10);
        try {
            try {
                byte[] buffer = new byte[2 << 10];
                int length = -1;
                // read returns -1 at end of stream, which ends the loop.
                while ((length = stream.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                }
            } finally {
                os.flush();
            }
            iconArray = os.toByteArray();
        } catch (IOException e) {
            // 读取图片数据失败
            return null;
        } finally {
            // This finally block also runs on the early null return, and with closeStream false
            // the caller's stream is left open.
            if (closeStream) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }

            try {
                os.close();
            } catch (IOException ignore) {
            }
        }

        if (iconArray == null) {
            return null;
        }

        InputStream readBoundStream = new ByteArrayInputStream(iconArray);
        BitmapFactory.Options options = new BitmapFactory.Options();
        ByteBuffer tempStorage = ByteBuffer.allocate(6 << 10);
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels; -1 in
        // either means the header could not be decoded.
        options.inJustDecodeBounds = true;
        Pair<Integer, Integer> bitmapBounds = null;
        try {
            options.inTempStorage = tempStorage.array();
            BitmapFactory.decodeStream(readBoundStream, null, options);
            if (options.outWidth != -1 && options.outHeight != -1) {
                bitmapBounds = new Pair<>(options.outWidth, options.outHeight);
            }
        } finally {
            tempStorage.clear();
        }

        // 解析图片宽高失败
        if (bitmapBounds == null) {
            return null;
        }

        // The sample size starts at 1 and doubles until both integer-divided sides fit the view,
        // e.g. 4000x3000 into 1080x1920: 4000 and 2000 exceed 1080, and at 4 it is 1000x750, so 4
        // is used.
        int inSampleSize = 2 >> 1;
        while (bitmapBounds.first / inSampleSize > viewBounds.first ||
                bitmapBounds.second / inSampleSize > viewBounds.second) {
            inSampleSize = inSampleSize << 1;
        }

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = false;
        bitmapOptions.inDither = false;
        bitmapOptions.inSampleSize = inSampleSize;
        // ARGB_8888 takes four bytes per pixel in the decoded bitmap.
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        try {
            return BitmapFactory.decodeByteArray(iconArray, 0, iconArray.length, bitmapOptions);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Errors from connecting or reading are printed and leave the result null; the stream is
     * closed here whatever closeStream says, and the connection is then disconnected.
     */
    public static Bitmap downloadBitmap(
            String url, boolean closeStream, Pair<Integer, Integer> viewBounds) {
        Bitmap result = null;
        InputStream inputStream = null;
        HttpURLConnection connection = null;
        try {
            URL aURL = new URL(url);
            connection = (HttpURLConnection)aURL.openConnection();
            connection.connect();
            inputStream = connection.getInputStream();
            result = decodeStream(inputStream, closeStream, viewBounds);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        return result;
    }
}
