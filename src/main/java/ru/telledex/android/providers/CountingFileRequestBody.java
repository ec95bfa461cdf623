/*
 * OkHttp request body that uploads a file in reads of up to 8192 bytes. After each read it calls
 * the listener with the bytes sent so far and the file's total length, so an upload can show
 * progress.
 */
package ru.telledex.android.providers;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * A request body that streams a file and reports to the listener how many bytes have been written.
 */
public class CountingFileRequestBody extends RequestBody {
    private static final int SEGMENT_SIZE = 8 * 1024;

    private final File file;
    private final MediaType contentType;
    private final ProgressListener listener;

    public CountingFileRequestBody(File file, MediaType contentType, ProgressListener listener) {
        this.file = file;
        this.contentType = contentType;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    /**
     * Each read goes into the sink's buffer and is flushed before the listener is told, so the
     * count covers bytes handed on, not just read. A 20480-byte file with full reads reports 8192,
     * 16384, then 20480 of 20480.
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = contentLength();
        long uploaded = 0;
        try (Source source = Okio.source(file)) {
            long read;
            while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                uploaded += read;
                sink.flush();
                listener.onProgressChange(uploaded, total);
            }
        }
    }
}
