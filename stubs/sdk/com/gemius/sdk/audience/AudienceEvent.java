// Stand-in for the Gemius SDK (com.gemius.sdk), not the vendor's code: written from this app's
// calls (GemiusHelper) because no registry serves the SDK.
package com.gemius.sdk.audience;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.gemius.sdk.Config;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An audience hit. sendEvent() sends it, on a background thread, as an HTTP GET to
 * &lt;hit collector host&gt;/hit?id=&lt;script identifier&gt;&amp;et=&lt;event type&gt;&amp;app=..&amp;ver=..
 * followed by the extra parameters. The Java system property "gemius.host.override" (e.g.
 * "127.0.0.1:18089"), when set, replaces the configured host; a host without a scheme is reached
 * over http. Nothing is sent while Config's user tracking is disabled.
 */
public class AudienceEvent extends BaseEvent {

    private static final String TAG = "AudienceEvent";
    public static final String HOST_OVERRIDE_PROPERTY = "gemius.host.override";

    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, TAG);
        thread.setDaemon(true);
        return thread;
    });

    private final Map<String, String> mExtraParameters = new LinkedHashMap<>();

    /**
     * @param context the Context the event is sent from
     */
    public AudienceEvent(Context context) {
    }

    /**
     * @param key   the parameter name
     * @param value the value; null is sent empty
     */
    public void addExtraParameter(String key, String value) {
        mExtraParameters.put(key, value);
    }

    public void sendEvent() {
        if (!Config.isUserTrackingEnabled()) {
            return;
        }
        String host = System.getProperty(HOST_OVERRIDE_PROPERTY, AudienceConfig.getSingleton().getHitCollectorHost());
        if (host == null) {
            return;
        }
        Uri.Builder builder = Uri.parse(host.contains("://") ? host : "http://" + host).buildUpon()
                .appendPath("hit")
                .appendQueryParameter("id", orEmpty(AudienceConfig.getSingleton().getScriptIdentifier()))
                .appendQueryParameter("et", getEventType() == null ? "" : getEventType().name().toLowerCase(Locale.ROOT))
                .appendQueryParameter("app", orEmpty(Config.getAppName()))
                .appendQueryParameter("ver", orEmpty(Config.getAppVersion()));
        for (Map.Entry<String, String> parameter : mExtraParameters.entrySet()) {
            builder.appendQueryParameter(parameter.getKey(), orEmpty(parameter.getValue()));
        }
        final String url = builder.build().toString();
        sExecutor.execute(() -> get(url));
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    private static void get(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            int code = connection.getResponseCode();
            if (Config.isLoggingEnabled()) {
                Log.d(TAG, "Hit " + url + ": HTTP " + code);
            }
        } catch (IOException e) {
            Log.w(TAG, "Hit not sent to " + url + ": " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
