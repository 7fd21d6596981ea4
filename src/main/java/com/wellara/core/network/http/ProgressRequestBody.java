/*
 * Streams a file as an OkHttp request body, copying it in chunks and reporting cumulative bytes
 * written to a Progressive listener tagged with id.
 */
package com.wellara.core.network.http;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ProgressRequestBody extends RequestBody {

    public File file;
    public MediaType contentType;
    public Progressive listener;
    public int id;


    public ProgressRequestBody(int id, MediaType contentType, File file, Progressive listener) {
        this.id = id;
        this.contentType = contentType;
        this.file = file;
        this.listener = listener;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public void writeTo(BufferedSink bufferedSink) throws IOException {

        // Length is read from the file once; done is reported only when the running total equals
        // it, and an empty file makes no callback at all.
        long contentLength = contentLength();
        Source source = null;

        try {
            source = Okio.source(file);
            Buffer buf = new Buffer();
            long total = 0;
            long read = 0;
            // Each read moves at most 2048 bytes: a 5000-byte file gives totals 2048, 4096 and
            // 5000, with done true only on the last.
            while ((read = source.read(buf, 2048)) != -1) {

                // Flushing each chunk makes progress follow bytes pushed out of the sink rather
                // than bytes waiting in its buffer.
                bufferedSink.write(buf, read);
                //每次写入后立即刷新
                bufferedSink.flush();
                total += read;
                if (listener != null) {
                    listener.onProgress(contentLength, total, total == contentLength, id);
                }

            }
        } catch (IOException e) {
            // A read or write failure is logged and passed on, so the caller sees the upload fail.
            e.printStackTrace();
            throw e;

        } finally {
            if (source != null) {
                source.close();
            }
        }
    }
}
