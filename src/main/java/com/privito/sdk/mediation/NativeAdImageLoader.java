/*
 * Turns image URLs into drawables through an ImageLoaderDispatcher, either one URL at a time or as
 * a batch that fills in the icon, main image and AdChoice icon of a native ad's data. A batch
 * lives in the adData field. Each loaded bitmap rebuilds that data with the drawable and its pixel
 * size, and the listener hears once: when hasAllImages() turns true, or at the first failure.
 * Clearing the field, on completion, failure or cancel(), is what turns every later callback for
 * the batch into a no-op.
 */
package com.privito.sdk.mediation;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.privito.sdk.network.ImageLoaderDispatcher;

import java.io.IOException;

public class NativeAdImageLoader {

    @NonNull
    private final ImageLoaderDispatcher imageLoader;
    /**
     * The batch in progress. It is null when no batch is pending or after completion, failure or
     * cancel(). A bitmap or failure that arrives while it is null is dropped.
     */
    @Nullable
    private NativeAdData.AdData adData;
    @NonNull
    private final Resources resources;

    public NativeAdImageLoader(@NonNull final Resources resources,
                               @NonNull final ImageLoaderDispatcher imageLoader) {
        this.resources = resources;
        this.imageLoader = imageLoader;
    }

    /**
     * Loads one image without touching the batch state, wrapping the bitmap in a BitmapDrawable
     * tied to the given resources. A null URL enqueues nothing, so the listener is never called.
     */
    public void load(@Nullable final String url, @NonNull final ImageLoadListener listener) {
        if (url != null) {
            imageLoader.enqueue(url, new ImageLoaderDispatcher.ImageListener() {
                @Override
                public void onBitmapLoaded(@NonNull final Bitmap bitmap) {
                    listener.onLoaded(new BitmapDrawable(resources, bitmap));
                }

                @Override
                public void onLoadFailed(@NonNull final IOException e) {
                    listener.onFailedToLoad(e);
                }
            });
        }
    }

    /**
     * Data that already has every image is reported at once, on the caller's thread, without
     * touching the dispatcher or the adData field. Otherwise one request is enqueued for each of
     * icon, image and AdChoice icon that has a non-empty URL; if none has one, nothing is enqueued
     * and the listener is not called. A second call before a batch ends replaces the stored data
     * that all pending callbacks read.
     */
    public void load(@NonNull final NativeAdData.AdData adData, @NonNull final NativeAdImageLoader.Listener listener) {
        if (adData.hasAllImages()) {
             listener.onAllImageLoaded(adData.newBuilder().build());
        } else {
            // Stored before any request is enqueued, so even a callback that arrives at once sees
            // the batch as pending.
            this.adData = adData;
            if ((adData.icon != null) && !TextUtils.isEmpty(adData.icon.url)) {
                imageLoader.enqueue(adData.icon.url, new ImageLoaderDispatcher.ImageListener() {
                    @Override
                    public void onBitmapLoaded(@NonNull final Bitmap bitmap) {
                        // The batch has already finished, failed or been cancelled. The late
                        // result is sent down the failure path, which drops it.
                        if (NativeAdImageLoader.this.adData == null) {
                            onLoadFailed(new IOException("AdData in null"));
                        } else {
                            // Each success replaces the stored data with a rebuilt value whose
                            // icon holds the drawable and the bitmap's width and height, so the
                            // images merge one by one into the same record.
                            NativeAdImageLoader.this.adData = NativeAdImageLoader.this.adData.newBuilder()
                                    .setIcon(new NativeAdData.Setter() {
                                        @Override
                                        public Object set(@NonNull final Object builder) {
                                            return buildImage((NativeAdData.AdData.Image.Builder) builder);
                                        }

                                        public NativeAdData.AdData.Image.Builder buildImage(@NonNull final NativeAdData.AdData.Image.Builder builder) {
                                            return builder.setDrawable(new android.graphics.drawable.BitmapDrawable(resources, bitmap))
                                                    .setSizePixels(new NativeAdData.AdData.Image.SizePixels.Builder()
                                                            .setWidth(bitmap.getWidth())
                                                            .setHeight(bitmap.getHeight()));
                                        }
                                    }).build();
                            // With icon and image both requested, the first bitmap to arrive
                            // leaves hasAllImages() false and nothing is reported; the second
                            // makes it true, and only then is the listener called.
                            if (NativeAdImageLoader.this.adData.hasAllImages()) {
                                listener.onAllImageLoaded(NativeAdImageLoader.this.adData.newBuilder().build());
                                // Cleared so success is reported at most once. Any later callback
                                // for this batch is then dropped.
                                NativeAdImageLoader.this.adData =  null;
                            }
                        }
                    }

                    @Override
                    public void onLoadFailed(@NonNull final IOException e) {
                        // The first failure drops the batch and cancels every request still queued
                        // in the dispatcher, then reports once. A failure after the batch has
                        // finished, failed or been cancelled is dropped.
                        if (NativeAdImageLoader.this.adData == null) {
                            return;
                        }
                        NativeAdImageLoader.this.adData = null;
                        imageLoader.cancel();
                        listener.onFailedToLoad(e);
                    }
                });
            }
            if ((adData.image != null) && !TextUtils.isEmpty(adData.image.url)) {
                // Handled like the icon request, but the bitmap fills the main image slot.
                imageLoader.enqueue(adData.image.url, new ImageLoaderDispatcher.ImageListener() {
                    @Override
                    public void onBitmapLoaded(@NonNull final Bitmap bitmap) {
                        if (NativeAdImageLoader.this.adData == null) {
                            // As with the icon, a bitmap that arrives with no batch pending goes
                            // to onLoadFailed, which returns at once because the field is null.
                            onLoadFailed(new IOException("Bitmap is null"));
                        } else {
                            NativeAdImageLoader.this.adData = NativeAdImageLoader.this.adData.newBuilder()
                                    .setImage(new NativeAdData.Setter() {
                                        @Override
                                        public Object set(@NonNull final Object builder) {
                                            return buildImage((NativeAdData.AdData.Image.Builder) builder);
                                        }

                                        public NativeAdData.AdData.Image.Builder buildImage(@NonNull final NativeAdData.AdData.Image.Builder builder) {
                                            return builder.setDrawable(new android.graphics.drawable.BitmapDrawable(resources, bitmap))
                                                    .setSizePixels(new NativeAdData.AdData.Image.SizePixels.Builder()
                                                            .setWidth(bitmap.getWidth())
                                                            .setHeight(bitmap.getHeight()));
                                        }
                                    })
                                    .build();

                            if (NativeAdImageLoader.this.adData.hasAllImages()) {
                                listener.onAllImageLoaded(NativeAdImageLoader.this.adData.newBuilder().build());
                                NativeAdImageLoader.this.adData =  null;
                            }
                        }
                    }


                    @Override
                    public void onLoadFailed(@NonNull final IOException e) {
                        if (NativeAdImageLoader.this.adData == null) {
                            return;
                        }
                        NativeAdImageLoader.this.adData = null;
                        imageLoader.cancel();
                        listener.onFailedToLoad(e);
                    }
                });
            }

            if ((adData.adChoice != null) && !TextUtils.isEmpty(adData.adChoice.icon.url)) {
                // The AdChoice slot holds its icon inside an AdChoice builder, so the drawable is
                // set through two Setter levels instead of one.
                imageLoader.enqueue(adData.adChoice.icon.url, new ImageLoaderDispatcher.ImageListener() {
                    @Override
                    public void onBitmapLoaded(@NonNull final Bitmap bitmap) {
                        if (NativeAdImageLoader.this.adData == null) {
                            onLoadFailed(new IOException("AdData is null"));
                        } else {
                            NativeAdImageLoader.this.adData = NativeAdImageLoader.this.adData.newBuilder()
                                    .setAdChoice(new NativeAdData.Setter() {
                                        @Override
                                        public Object set(@NonNull final Object o) {
                                            return buildAdChoice((NativeAdData.AdData.AdChoice.Builder) o);
                                        }

                                        public NativeAdData.AdData.AdChoice.Builder buildAdChoice(@NonNull final NativeAdData.AdData.AdChoice.Builder builder) {
                                            return builder.setIcon(new NativeAdData.Setter() {
                                                @Override
                                                public Object set(@NonNull final Object builder) {
                                                    return buildImage((NativeAdData.AdData.Image.Builder) builder);
                                                }

                                                public NativeAdData.AdData.Image.Builder buildImage(@NonNull final NativeAdData.AdData.Image.Builder builder) {
                                                    return builder.setDrawable(new android.graphics.drawable.BitmapDrawable(resources, bitmap))
                                                            .setSizePixels(new NativeAdData.AdData.Image.SizePixels.Builder()
                                                                    .setWidth(bitmap.getWidth())
                                                                    .setHeight(bitmap.getHeight()));
                                                }
                                            });
                                        }
                                    })
                                    .build();

                            // Whichever of the up to three requests finishes last triggers the
                            // single success report, whatever order the bitmaps arrive in.
                            if (NativeAdImageLoader.this.adData.hasAllImages()) {
                                listener.onAllImageLoaded(NativeAdImageLoader.this.adData.newBuilder().build());
                                NativeAdImageLoader.this.adData =  null;
                            }
                        }
                    }


                    @Override
                    public void onLoadFailed(@NonNull final IOException e) {
                        if (NativeAdImageLoader.this.adData == null) {
                            return;
                        }
                        NativeAdImageLoader.this.adData = null;
                        imageLoader.cancel();
                        listener.onFailedToLoad(e);
                    }
                });
            }
        }
    }

    /**
     * Drops the pending batch and its queued requests. Callbacks already in flight then find
     * adData null and are dropped.
     */
    public void cancel() {
        adData = null;
        imageLoader.cancel();
    }

    /**
     * Batch callbacks. onAllImageLoaded receives the result of newBuilder().build() on the stored
     * record, not the stored instance itself.
     */
    public interface Listener {
        void onAllImageLoaded(@NonNull final NativeAdData.AdData adData);
        void onFailedToLoad(@NonNull final IOException e);
    }

    /**
     * Callbacks for the single-URL load(), which reports every result because it has no batch
     * state to drop late ones.
     */
    public interface ImageLoadListener {
        void onLoaded(@NonNull final Drawable drawable);
        void onFailedToLoad(@NonNull final IOException e);
    }
}
