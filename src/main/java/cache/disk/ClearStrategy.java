package cache.disk;

import java.io.File;

/**
 * Removes what a cache folder should no longer hold.
 */
public interface ClearStrategy {

    /**
     * Runs on every getDir call, so it has to cope with a missing folder and stay cheap.
     */
    void clear(File dir);
}
