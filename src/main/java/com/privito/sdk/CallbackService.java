/*
 * Reports ad events (impression, click, video completion and mediation adapter status) to the
 * server from a background IntentService, so callers never block on the network. Each static post
 * method builds an explicit intent through createActionIntent and starts the service. The system
 * then calls onHandleIntent on the service's worker thread, one intent at a time. It reads the
 * extras back, drops the event if any shared identifier is missing, and sends the request that
 * matches the action. Impressions and clicks then also call every extra tracking URL. Error
 * responses and I/O failures are logged, not rethrown.
 */
package com.privito.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.privito.sdk.consts.BannerType;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.InvalidConfigurationException;
import com.privito.sdk.mediation.ResponseStatus;
import com.privito.sdk.network.DoNotDisturbException;
import com.privito.sdk.network.HandshakeRequest;
import com.privito.sdk.network.ImpressionRequest;
import com.privito.sdk.network.MediationRequest;
import com.privito.sdk.network.VideoCompletedRequest;
import com.privito.sdk.network.http.HttpClient;
import com.privito.sdk.network.http.HttpRequest;
import com.privito.sdk.network.response.Response;
import com.privito.sdk.utils.PrivitoLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CallbackService extends IntentService {

    /**
     * These action strings are both the intent action and the dispatch key in onHandleIntent, so a
     * sender and the handler must use the same constant.
     */
    private static final String ACTION_IMPRESSION = "com.privito.sdk.action.IMPRESSION";
    private static final String ACTION_CLICK = "com.privito.sdk.action.CLICK";
    private static final String ACTION_VIDEO_COMPLETED = "com.privito.sdk.action.VIDEO_COMPLETED";
    private static final String ACTION_EXTERNAL_NETWORK = "com.privito.sdk.action.EXTERNAL_NETWORK";

    /**
     * Each extra key is written by createActionIntent or a post method and read back in
     * onHandleIntent; renaming one side only makes the handler see null and drop the event.
     */
    private static final String EXTRA_UNIT_ID = "com.privito.sdk.extra.UNIT_ID";
    private static final String EXTRA_BANNER_TYPE = "com.privito.sdk.extra.BANNER_TYPE";
    private static final String EXTRA_HANDSHAKE_KEY = "com.privito.sdk.extra.HANDSHAKE_KEY";
    private static final String EXTRA_NETWORK_ID = "com.privito.sdk.extra.NETWORK_ID";
    private static final String EXTRA_MEDIATION_TOKEN = "com.privito.sdk.extra.MEDIATION_TOKEN";
    private static final String EXTRA_STATUS = "com.privito.sdk.extra.STATUS";
    private static final String EXTRA_URLS = "com.privito.sdk.extra.URLS";

    public CallbackService() {
        super("CallbackService");
    }

    public static void postImpression(@NonNull Context context, @NonNull String unitId,
            @NonNull BannerType bannerType, @NonNull String handshakeKey, @NonNull String networkId,
            @NonNull String mediationToken, @NonNull List<String> urls) {
        // The URLs are copied into an ArrayList because getStringArrayListExtra can only read back
        // an ArrayList<String> extra.
        final Intent intent = createActionIntent(context, ACTION_IMPRESSION, unitId, bannerType,
                handshakeKey, networkId, mediationToken)
                .putExtra(EXTRA_URLS, new ArrayList<>(urls));
        context.startService(intent);
    }

    public static void postClick(@NonNull Context context, @NonNull String unitId,
            @NonNull BannerType bannerType, @NonNull String handshakeKey, @NonNull String networkId,
            @NonNull String mediationToken, @NonNull List<String> urls) {
        final Intent intent = createActionIntent(context, ACTION_CLICK, unitId, bannerType,
                handshakeKey, networkId, mediationToken)
                .putExtra(EXTRA_URLS, new ArrayList<>(urls));
        context.startService(intent);
    }

    public static void postVideoCompleted(@NonNull Context context, @NonNull String unitId,
            @NonNull BannerType bannerType, @NonNull String handshakeKey, @NonNull String networkId,
            @NonNull String mediationToken) {
        // No URL extra is added, and the video-completed branch never calls sendUrls.
        final Intent intent = createActionIntent(context, ACTION_VIDEO_COMPLETED, unitId,
                bannerType, handshakeKey, networkId, mediationToken);
        context.startService(intent);
    }

    public static void postExternalNetwork(@NonNull Context context, @NonNull String unitId,
            @NonNull BannerType bannerType, @NonNull String handshakeKey, @NonNull String networkId,
            @NonNull String mediationToken, @NonNull AdapterStatus status) {
        // The status travels as its enum name and is parsed back with AdapterStatus.parse; if
        // parse returns null, no request is sent.
        final Intent intent = createActionIntent(context, ACTION_EXTERNAL_NETWORK, unitId,
                bannerType, handshakeKey, networkId, mediationToken)
                .putExtra(EXTRA_STATUS, status.name());
        context.startService(intent);
    }

    @NonNull
    private static Intent createActionIntent(@NonNull Context context, @NonNull String action,
            @NonNull String unitId, @NonNull BannerType bannerType, @NonNull String handshakeKey,
            @NonNull String networkId, @NonNull String mediationToken) {
        // The banner type is stored by name() and rebuilt with BannerType.parse, so a null result
        // there makes the handler drop the intent.
        return createIntent(context, action)
                .putExtra(EXTRA_UNIT_ID, unitId)
                .putExtra(EXTRA_BANNER_TYPE, bannerType.name())
                .putExtra(EXTRA_HANDSHAKE_KEY, handshakeKey)
                .putExtra(EXTRA_NETWORK_ID, networkId)
                .putExtra(EXTRA_MEDIATION_TOKEN, mediationToken);
    }

    @NonNull
    private static Intent createIntent(@NonNull Context context, @NonNull String action) {
        // An explicit component intent, so only this service receives it.
        return new Intent(context, CallbackService.class)
                .setAction(action);
    }

    /**
     * Sends one plain request per non-empty URL through a single HttpClient, in list order, and
     * ignores the responses. An IOException on one URL skips the rest and reaches the catch in
     * onHandleIntent; a missing or empty list sends nothing.
     */
    private static void sendUrls(@NonNull Intent intent) throws IOException {
        ArrayList<String> urls = intent.getStringArrayListExtra(EXTRA_URLS);
        if (urls != null && !urls.isEmpty()) {
            HttpClient httpClient = new HttpClient();
            for (String url : urls) {
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                HttpRequest request = new HttpRequest.Builder()
                        .setUrl(url)
                        .build();
                httpClient.execute(request);
            }
        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The parameter is Nullable, so a null intent is ignored instead of failing on getAction.
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        try {
            final String unitId = intent.getStringExtra(EXTRA_UNIT_ID);
            final BannerType bannerType = BannerType.parse(intent.getStringExtra(EXTRA_BANNER_TYPE));
            final String handshakeKey = intent.getStringExtra(EXTRA_HANDSHAKE_KEY);
            final String networkId = intent.getStringExtra(EXTRA_NETWORK_ID);
            final String mediationToken = intent.getStringExtra(EXTRA_MEDIATION_TOKEN);
            // All five shared extras are required; an intent with, say, an empty networkId is
            // dropped without any log.
            if (TextUtils.isEmpty(unitId) || bannerType == null || TextUtils.isEmpty(handshakeKey)
                    || TextUtils.isEmpty(networkId) || TextUtils.isEmpty(mediationToken)) {
                return;
            }
            Response response = null;
            if (ACTION_IMPRESSION.equals(action)) {
                response = new ImpressionRequest(unitId, bannerType, handshakeKey, networkId, mediationToken)
                        .execute(this);
                // The URLs go out only after the server request returns; if execute throws
                // IOException, no URL is called for this event.
                sendUrls(intent);
            } else if (ACTION_CLICK.equals(action)) {
                // The HandshakeRequest, VideoCompletedRequest and MediationRequest constructors
                // take mediationToken before networkId, while ImpressionRequest takes networkId
                // first; keep each call matched to its own constructor.
                response = new HandshakeRequest(unitId, bannerType, handshakeKey, mediationToken, networkId)
                        .execute(this);
                sendUrls(intent);
            } else if (ACTION_VIDEO_COMPLETED.equals(action)) {
                response = new VideoCompletedRequest(unitId, bannerType, handshakeKey, mediationToken, networkId)
                        .execute(this);
            } else if (ACTION_EXTERNAL_NETWORK.equals(action)) {
                final AdapterStatus status = AdapterStatus.parse(intent.getStringExtra(EXTRA_STATUS));
                // A status that parses to null leaves response null, so nothing is sent or logged.
                if (status != null) {
                    response = new MediationRequest(unitId, bannerType, handshakeKey, mediationToken, networkId, status)
                            .execute(this);
                }
            }
            // The response stays null for an unknown action, and only an ERROR status is logged;
            // other statuses pass silently.
            if (response != null && response.getStatus() == ResponseStatus.ERROR) {
                PrivitoLogger.error("Error response received from server with message: " + response.getMessage());
            }
        } catch (DoNotDisturbException e) {
            // DoNotDisturbException is logged by its message alone, without the stack trace.
            PrivitoLogger.error(e.getMessage());
        } catch (IOException e) {
            PrivitoLogger.error("Failed to send network request", e);
        }
    }

    /**
     * Checks if {@link CallbackService} is available.
     *
     * @throws InvalidConfigurationException if service is unavailable
     * @return true if service is available
     */
    public static boolean checkIfServiceAvailable(@NonNull Context context)
            throws InvalidConfigurationException {
        // Uses the PackageManager to check that CallbackService is declared in the manifest and
        // enabled. It never returns false: it either returns true or throws
        // InvalidConfigurationException.
        final PackageManager packageManager = context.getPackageManager();
        final Intent serviceIntent = new Intent(context, CallbackService.class);
        final ResolveInfo resolveInfo = packageManager.resolveService(serviceIntent, 0);
        // A missing ResolveInfo means no manifest entry matched; a service that is declared but
        // disabled is rejected too.
        if (resolveInfo == null || resolveInfo.serviceInfo == null || !resolveInfo.serviceInfo.enabled) {
            throw new InvalidConfigurationException("You must add CallbackService in your manifest.");
        }
        return true;
    }
}
