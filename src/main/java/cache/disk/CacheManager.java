package cache.disk;

public class CacheManager {

    /** The cache folders under management. */
    public static final java.util.List<CacheDir> registered = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Takes the folder under management; what its strategies expire is cleared now. */
    public static void register(CacheDir dir) {
        // The list is copy-on-write, so registering while another thread iterates never throws.
        // Duplicates are kept.
        registered.add(dir);
        dir.getDir();
    }

    /** Wall-clock time in milliseconds, the clock cache records are stamped with. */
    public static long getNow() {
        return System.currentTimeMillis();
    }
}
