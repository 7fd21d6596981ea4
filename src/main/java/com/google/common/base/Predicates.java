package com.google.common.base;

import android.content.Context;
import android.content.pm.PackageManager;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Collection;
import java.util.zip.GZIPInputStream;

import app.common.env.download.DownloadCallback;
import app.json.adapter.JsonUtil;
import app.kit.common.device.util.HashUtils;
import app.solmevan.probe.HttpRttReport;
import app.serviceinfo.ServiceInfoCallback;
import app.serviceinfo.ServiceInfoCheckedCallback;
import app.storage2.StoragePaths;
import com.quavatro.ingkee.serviceinfo.ServiceInfoManager;
import e.k.b.l.network.HttpClientHolder;
import okhttp3.Request;
import okhttp3.Response;
import rx.Subscriber;
import support.kit.base.files.walk.visitor.DeleteFileVisitor;

/**
 * The app's own small helpers (closing, hashing, files, text); not Guava.
 */
public class Predicates {

    /** The short-video cache in use: its directory, size limit (bytes), c/e_4/a_5 its other limits, and the video id. */
    public static String shortVideoCacheDir;
    public static long shortVideoCacheMaxBytes;
    public static long c;
    public static long e_4;
    public static long a_5;
    public static String shortVideoId;

    /** Whether the app is debuggable; null until someone has looked. */
    public static Boolean debuggable;

    /** Closes quietly; null is allowed. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            // Catches Exception, so runtime failures thrown by close are dropped as well.
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Downloads the URL into the file on the calling thread; the callback hears the file's path, or
     * why it failed (the partial file is removed).
     */
    public static void download(String url, File file, DownloadCallback callback) {
        // Runs synchronously, and Android refuses network calls on the main thread.
        Request request = new Request.Builder().url(url).build();
        try (Response response = HttpClientHolder.getClient().newCall(request).execute()) {
            // At this point no file has been opened, and the callback gets only the HTTP code.
            if (!response.isSuccessful() || response.body() == null) {
                callback.onFailure("HTTP " + response.code());
                return;
            }
            // Creates or truncates the file. The outer try closes the response.
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (Exception e) {
            // Removes the partial file. Whether the delete worked is not checked.
            file.delete();
            callback.onFailure(String.valueOf(e.getMessage()));
            return;
        }
        // Reached only after the whole body was written and both streams closed.
        callback.onSuccess(file.getAbsolutePath());
    }

    /** A new digest of the named algorithm; throws when the platform has none. */
    public static MessageDigest digest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            // Wrapped as unchecked so callers need no catch. Java requires MD5, SHA-1 and SHA-256
            // on every platform.
            throw new IllegalArgumentException(e);
        }
    }

    /** Creates the file, with its folders. */
    public static void createFile(File file) throws IOException {
        // A bare file name has no parent, so no folders are made.
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // An existing file is left as it is. If the folders could not be made, createNewFile
        // throws an IOException.
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("can't create " + file);
        }
    }

    /** A measurement as the network monitor prints it: three decimals. */
    public static String format(double value) {
        // Locale.US keeps the decimal point a dot whatever the device locale. For example, 0.1234
        // gives "0.123".
        return String.format(java.util.Locale.US, "%.3f", value);
    }

    public static String format(int value) {
        return String.valueOf(value);
    }

    /**
     * The score between top and top - span that value earns on the range from low to high, falling
     * linearly: linearScore(100, 10, 20, 0, 40) is 95.
     */
    public static double linearScore(int top, int span, double value, int low, int high) {
        // When high equals low, the double division gives infinity or NaN rather than throwing.
        return top - span * (value - low) / (high - low);
    }

    /** How much a sample taken at time counts at now: 1 when fresh, falling to 0.1 over 15 s. */
    public static double sampleWeight(String protocol, long now, long time) {
        // A sample 6 s old weighs 1 - 6000/15000 = 0.6, and from 13.5 s on it stays at the 0.1
        // floor. A time later than now gives a weight above 1.
        return Math.max(0.1, 1.0 - (now - time) / 15000.0);
    }

    /**
     * An HTTP probe's score from its wait time, on the network monitor's own scale (100 under
     * 40 ms down to 0 from 2 s); -1 for a failed request.
     */
    public static int httpScore(HttpRttReport report) {
        double wait = report.waitTime;
        // Any 4xx or 5xx status, or a negative wait, counts as failed.
        if (report.statusCode >= 400 || wait < 0) {
            return -1;
        }
        // Each row is top, span, low, high. A wait of 500 ms scores 50 - 40 * 100 / 600, about 43.
        int[][] steps = {{100, 10, 0, 40}, {90, 10, 40, 120}, {80, 10, 120, 240}, {70, 20, 240, 400},
                {50, 40, 400, 1000}, {10, 10, 1000, 2000}};
        for (int[] step : steps) {
            // Rows are checked in order and each low equals the previous high, so the upper end of
            // a row is exclusive.
            if (wait < step[3]) {
                // The cast truncates, so 95.9 becomes 95.
                return (int) linearScore(step[0], step[1], wait, step[2], step[3]);
            }
        }
        // Waits of 2000 ms or more score 0.
        return 0;
    }

    /** Adds the item and drops the oldest ones beyond max. */
    public static <T> void addBounded(T item, java.util.Queue<T> queue, int max) {
        // Drops from the head, which holds the oldest item only in a FIFO queue. A max of 0 or
        // less empties the queue.
        queue.add(item);
        while (queue.size() > max) {
            queue.poll();
        }
    }

    /** The network monitor's log. */
    public static void logNetwork(String message) {
        android.util.Log.w("NetworkQualityMonitor", message);
    }

    /** Whether the app with this package is installed. */
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The two values as a pair. */
    public static <A, B> android.util.Pair<A, B> pair(A first, B second) {
        return android.util.Pair.create(first, second);
    }

    /** A new MD5 digest. */
    public static MessageDigest md5Digest() {
        return digest("MD5");
    }

    /** The MD5 of the stream's remaining bytes as lower-case hex, or "" when it can't be read. */
    public static String md5Hex(InputStream in) {
        // Reads the stream to its end but does not close it; the caller owns it.
        try {
            MessageDigest digest = md5Digest();
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                digest.update(buffer, 0, length);
            }
            return HashUtils.toHex(digest.digest());
        } catch (IOException e) {
            return "";
        }
    }

    /** The MD5 of the text's UTF-8 bytes as lower-case hex. */
    public static String md5Hex(String text) {
        // A null text throws a NullPointerException.
        return HashUtils.toHex(md5Digest().digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** The file's text (UTF-8), or null when it can't be read. */
    public static String readText(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the length read once, so a file that grows meanwhile is cut
            // at that length.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                // A file that shrank ends early, and only the bytes actually read are decoded.
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Walks the tree under root, contents before their folder, and hands the visitor every entry
     * whose depth (root = 0) lies between minDepth and maxDepth.
     */
    public static void walk(File root, int minDepth, int maxDepth, DeleteFileVisitor visitor) throws IOException {
        // The root itself is at depth 0.
        walk(root, 0, minDepth, maxDepth, visitor);
    }

    public static void walk(File file, int depth, int minDepth, int maxDepth, DeleteFileVisitor visitor) throws IOException {
        // Deeper entries are never listed, so maxDepth also bounds the work.
        if (depth > maxDepth) {
            return;
        }
        // A plain file lists as null and has no children.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                walk(child, depth + 1, minDepth, maxDepth, visitor);
            }
        }
        // Visiting after the children lets a deleting visitor empty a folder before removing it.
        if (depth >= minDepth) {
            // An IOException from the visitor ends the whole walk.
            visitor.visit(file);
        }
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** The source scaled to cover the target, kept at the target's top-left corner (right/bottom are width/height). */
    public static media.player.camera.FloatRect cover(media.player.camera.FloatRect source, media.player.camera.FloatRect target) {
        float sourceWidth = source.right - source.left;
        float sourceHeight = source.bottom - source.top;
        float targetWidth = target.right - target.left;
        float targetHeight = target.bottom - target.top;
        // Any side of zero size gives an empty rect instead of an infinite or NaN scale.
        if (sourceWidth == 0.0F || sourceHeight == 0.0F || targetWidth == 0.0F || targetHeight == 0.0F) {
            return new media.player.camera.FloatRect(0.0F, 0.0F, 0.0F, 0.0F);
        }
        // The larger ratio makes the source cover the target and spill past one side. A 100x50
        // source over a 200x200 target scales by 4, to 400x200.
        float scale = Math.max(targetWidth / sourceWidth, targetHeight / sourceHeight);
        return new media.player.camera.FloatRect(target.left, target.top, sourceWidth * scale, sourceHeight * scale);
    }

    /** The app's version name, or "" when the package can't be read. */
    public static String versionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Inflates a gzip body. */
    public static byte[] gunzip(byte[] compressed) throws IOException {
        // The constructor reads the gzip header and throws when the bytes are not gzip.
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(compressed));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return out.toByteArray();
        } finally {
            closeQuietly(in);
        }
    }

    /** The RSA public key whose X.509 encoding the text holds in base64. */
    public static PublicKey publicKey(String base64) throws Exception {
        // DEFAULT accepts line breaks in the text. Malformed base64 throws
        // IllegalArgumentException.
        byte[] encoded = Base64.decode(base64, Base64.DEFAULT);
        // A key that is not X.509-encoded fails with InvalidKeySpecException.
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * The primary service-info fetch: the service-info URL asked with the md5 the app holds. With
     * no URL set it completes empty, so the backup fetch runs.
     */
    public static void fetchServiceInfo(String md5, Subscriber subscriber) {
        String url = ServiceInfoManager.serviceInfoUrl;
        if (url == null) {
            subscriber.onCompleted();
            return;
        }
        // Uses & when the URL already has a query, so base?x=1 becomes base?x=1&md5=...
        Request request = new Request.Builder().url(url + (url.contains("?") ? "&" : "?") + "md5=" + md5).get().build();
        // Asynchronous: the checked callback reports to the subscriber on OkHttp's thread.
        HttpClientHolder.getClient().newCall(request).enqueue(new ServiceInfoCheckedCallback(subscriber));
    }

    /** The backup service-info fetch: a plain GET of the URL. */
    public static void fetchServiceInfoBackup(String url, Subscriber subscriber) {
        Request request = new Request.Builder().url(url).get().build();
        // Unlike the primary fetch, this sends no md5 and uses the unchecked callback.
        HttpClientHolder.getClient().newCall(request).enqueue(new ServiceInfoCallback(subscriber));
    }

    /** The object the JSON file holds, or null when there is none. */
    public static <T> T readJson(String path, Class<T> type) {
        String text = readText(new File(path));
        // A missing or unreadable file gives null without calling the parser.
        return text == null ? null : JsonUtil.fromJson(text, type);
    }

    /** Deletes the file. */
    public static boolean deleteFile(String path) {
        // Unlike FileUtils.deleteFile, a file that is already gone counts as a failure here, as
        // does a folder that is not empty.
        return new File(path).delete();
    }

    /** Where the logged-in user's login result is kept. */
    public static String loginResultPath() {
        // userPath is read at each call, so later changes to it are followed.
        return StoragePaths.userPath + File.separator + "loginresult.cache";
    }

    /** The Spine gift bundle at the path. */
    public static com.ingkee.gift.spine.model.SpineHeadModel spineHeadModel(String bundlePath) {
        return new com.ingkee.gift.spine.model.SpineHeadModel(bundlePath);
    }

    /** The avatar at the URL, loaded off the main thread; null without a URL or when it can't be read. */
    public static rx.Observable<android.graphics.Bitmap> loadAvatar(final String url) {
        // In RxJava 1 a null is emitted as an ordinary value, so subscribers have to expect it.
        return rx.Observable.fromCallable(() -> isEmpty(url) ? null : app.kit.base.common.util.image.BitmapLoader.load(url, 0, 0))
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    /** The heads to show in the bundle: the sender's and the receiver's avatars, those that loaded. */
    public static java.util.List heads(com.ingkee.gift.spine.model.SpineHeadModel model, android.graphics.Bitmap sender,
                                       android.graphics.Bitmap receiver) {
        // The sender comes before the receiver. A missing bitmap drops its entry, so the list may
        // be empty.
        java.util.List<org.cocos2dx.lib.SpineHeadEntity> heads = new java.util.ArrayList<>();
        if (sender != null) {
            heads.add(new org.cocos2dx.lib.SpineHeadEntity("sender", sender));
        }
        if (receiver != null) {
            heads.add(new org.cocos2dx.lib.SpineHeadEntity("receiver", receiver));
        }
        return heads;
    }

    /** Unzips the archive into the folder, keeping its folders. */
    public static void unzip(String zipPath, String dirPath) throws IOException {
        java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new FileInputStream(zipPath));
        try {
            byte[] buffer = new byte[8192];
            for (java.util.zip.ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File target = new File(dirPath, entry.getName());
                // Every entry's canonical path has to stay inside the folder, so a name using ..
                // is rejected. The folder itself is allowed.
                String dir = new File(dirPath).getCanonicalPath();
                String path = target.getCanonicalPath();
                if (!path.equals(dir) && !path.startsWith(dir + File.separator)) {
                    throw new IOException("entry outside folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // An entry can come before its folder's own entry, so the parent folders are made
                // here.
                target.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(target);
                try {
                    // Reading stops at the end of the current entry, and getNextEntry moves to the
                    // next.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    closeQuietly(out);
                }
            }
        } finally {
            closeQuietly(in);
        }
    }

    /** Writes the object as JSON to the file, making its folder. */
    public static boolean writeJson(String path, Object value) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            // The file is truncated first, so a failed write leaves it empty or partial.
            out = new FileOutputStream(file);
            out.write(JsonUtil.toJson(value).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /** A blurred copy of the picture (scaled down eightfold and back), for a page's background. */
    public static android.graphics.Bitmap blur(Context context, android.graphics.Bitmap bitmap) {
        // Math.max keeps each side at least 1 pixel, so a 7x7 bitmap shrinks to 1x1 before being
        // scaled back.
        android.graphics.Bitmap small = android.graphics.Bitmap.createScaledBitmap(bitmap,
                Math.max(1, bitmap.getWidth() / 8), Math.max(1, bitmap.getHeight() / 8), true);
        // The result has the original size, and the source bitmap is left unchanged.
        return android.graphics.Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }
}
