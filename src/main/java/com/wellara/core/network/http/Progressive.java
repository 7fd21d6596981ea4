package com.wellara.core.network.http;

/**
 * Told how far an upload has come.
 */
public interface Progressive {

    void onProgress(long total, long current, boolean done, int id);
}
