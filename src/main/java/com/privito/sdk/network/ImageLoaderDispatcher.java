/*
 * Loads bitmaps one at a time on a single Loader and keeps requests that arrive mid-load in a FIFO
 * deque. Every finished load, whether it succeeds, yields a null bitmap, is cancelled or fails,
 * notifies that request's listener and then calls playNext. playNext starts the oldest queued
 * request or, once the queue is empty, releases the loader and drops it. The next enqueue then
 * creates a fresh loader through getLoader.
 */
package com.privito.sdk.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

public class ImageLoaderDispatcher {

    @NonNull
    private final Deque<Request> queue = new ArrayDeque<>();

    @NonNull
    private final Context context;

    @Nullable
    private Loader loader;

    public ImageLoaderDispatcher(@NonNull Context context) {
        this.context = context;
    }

    /**
     * An idle loader starts the request at once. Otherwise the request joins the tail of the
     * queue, behind any earlier ones.
     */
    public synchronized void enqueue(@NonNull String url, @NonNull final ImageListener imageListener) {
        final Request request = new Request(url, imageListener);
        if (getLoader().isLoading()) {
            queue.add(request);
        } else {
            startLoad(request);
        }
    }

    /**
     * Queued requests are dropped without any listener callback. Only the in-flight request can
     * hear of the cancel, through onLoadCanceled.
     */
    public synchronized void cancel() {
        queue.clear();
        if (loader != null) {
            loader.cancelLoading();
        }
    }

    private void playNext() {
        if (queue.isEmpty()) {
            // The loader is nulled after release so that getLoader builds a new one instead of
            // reusing a released instance.
            if (loader != null) {
                loader.release();
                loader = null;
            }
        } else {
            // pollFirst takes the oldest request, which keeps loads in the order they were
            // enqueued.
            final Request request = queue.pollFirst();
            startLoad(request);
        }
    }

    private void startLoad(@NonNull final Request request) {
        getLoader().startLoading(new BitmapLoadable(context, request.url), new Loader.LoadCallback() {

            @Override
            public void onLoadCompleted(@NonNull Loader.Loadable loadable) {
                Bitmap bitmap = ((BitmapLoadable) loadable).getBitmap();
                // A load that completes without a bitmap is reported as a failure instead of
                // passing null to onBitmapLoaded.
                if (bitmap == null) {
                    request.listener.onLoadFailed(new IOException("Bitmap in null"));
                    playNext();
                } else {
                    request.listener.onBitmapLoaded(bitmap);
                    playNext();
                }
            }

            @Override
            public void onLoadCanceled(@NonNull Loader.Loadable loadable) {
                request.listener.onLoadFailed(new IOException("Load canceled"));
                playNext();
            }

            @Override
            public void onLoadError(@NonNull Loader.Loadable loadable, @NonNull IOException exception) {
                request.listener.onLoadFailed(exception);
                playNext();
            }

        });
    }

    @NonNull
    private Loader getLoader() {
        if (loader == null) {
            loader = new Loader("Privito_Loader_BatchImage");
        }
        return loader;
    }

    private static final class Request {

        @NonNull
        private final String url;

        @NonNull
        private final ImageListener listener;

        private Request(@NonNull String url, @NonNull ImageListener listener) {
            this.url = url;
            this.listener = listener;
        }
    }

    public interface ImageListener {

        void onBitmapLoaded(@NonNull Bitmap bitmap);

        void onLoadFailed(@NonNull IOException exception);

    }
}
