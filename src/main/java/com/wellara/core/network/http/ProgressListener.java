package com.wellara.core.network.http;

/**
 * An upload's start, progress, end and failure.
 */
public interface ProgressListener extends Progressive {

    void onStart();

    void onFinished();

    void onFailure(int errorCode, String msg);
}
