/*
 * Thin wrapper over BitmapFactory.decodeStream that turns a whole input stream into one bitmap; it
 * does not close the stream and does not scale the image.
 */
package com.privito.sdk.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.InputStream;

public class BitmapDecoder {

    /**
     * Null when the stream holds no decodable image.
     */
    @Nullable
    public static Bitmap decode(@NonNull InputStream stream) {
        return BitmapFactory.decodeStream(stream);
    }
}
