/*
 * Stream helpers used around HTTP reads: one closes without throwing, the other reads a whole
 * stream into memory.
 */
package com.privito.sdk.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils {

    private StreamUtils() {
    }

    /**
     * Closes the stream if there is one, ignoring a failure to close.
     */
    public static void closeQuietly(@Nullable Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // Nothing to do
            }
        }
    }

    /**
     * Reads the stream to its end; the caller closes it.
     */
    @NonNull
    public static byte[] toByteArray(@NonNull InputStream stream) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in 8 KiB chunks; the whole stream ends up in memory, so memory grows with the body
        // size.
        final byte[] buffer = new byte[8192];
        int count;
        // read may return fewer bytes than the buffer holds, so only count bytes are copied; -1
        // marks the end.
        while ((count = stream.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
