/*
 * Runs one mediation call for an ad place as a Loader.Loadable. The public constructor turns the
 * BannerConfig's unit id, type and size into a GetAdRequest. load executes that request on the
 * worker thread and stores the result, while other threads read the result through getResponse or
 * set the cancel flag.
 */
package com.privito.sdk.network.response;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.annotation.WorkerThread;

import com.privito.sdk.banner.BannerConfig;
import com.privito.sdk.network.GetAdRequest;
import com.privito.sdk.network.Loader;

import java.io.IOException;

/**
 * Fetches one ad through a GetAdRequest; the result is read back with getResponse after load
 * returns.
 */
public class AdLoader implements Loader.Loadable {

    @NonNull
    private final Context context;
    @NonNull
    private final GetAdRequest mediationCall;
    /**
     * Volatile because load runs on a worker thread while getResponse and cancel may be called
     * from others.
     */
    @Nullable
    private volatile GetAdResult response;
    private volatile boolean cancelled;

    public AdLoader(@NonNull Context context, @NonNull BannerConfig adPlaceConfig) {
        this(context, new GetAdRequest(adPlaceConfig.getAdUnitId(), adPlaceConfig.getType(), adPlaceConfig.getSize()));
    }

    /**
     * Lets tests supply a ready GetAdRequest; the public constructor also ends up here.
     */
    @VisibleForTesting
    AdLoader(@NonNull Context context, @NonNull GetAdRequest mediationCall) {
        this.context = context;
        this.mediationCall = mediationCall;
    }

    @Nullable
    public GetAdResult getResponse() {
        // Null until a load has finished; a failing execute throws and leaves any earlier value in
        // place.
        return response;
    }

    //
    // Loadable
    //

    @Override
    public void cancel() {
        // Only sets the flag; a request already running in load is not stopped here.
        cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    @WorkerThread
    public void load() throws IOException, InterruptedException {
        // IOException and InterruptedException from the request pass straight up to the Loader;
        // the cancelled flag is not read here.
        response = mediationCall.execute(context);
    }
}
