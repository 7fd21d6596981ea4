package cache.disk;

public class CacheManager {

    /** Wall-clock time in milliseconds, the clock cache records are stamped with. */
    public static long getNow() {
        return System.currentTimeMillis();
    }
}
