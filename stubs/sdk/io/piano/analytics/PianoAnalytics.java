// Stand-in for the Piano Analytics SDK (io.piano.analytics), not the vendor's code: written from
// this app's calls (PianoAnalyticsImpl, PianoDidomiImpl) because no registry serves the SDK.
package io.piano.analytics;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends each event as an HTTP POST to http://&lt;collect domain&gt;/event?s=&lt;site&gt; (the collect
 * domain may carry its own scheme), on a background thread, with the JSON body
 * {"events":[{"name":..., "data":{...}}]}.
 * <p>
 * Privacy modes: in "optin" (the default) every event and property is sent. In any other mode
 * ("exempt", "optout", ...) only the events and properties included for that mode with
 * privacyIncludeEvents() / privacyIncludeProperties(), less those excluded with
 * privacyExcludeProperty(), are sent; a mode with no included events sends nothing. A name
 * ending with "*" matches every name starting with what comes before it.
 */
public class PianoAnalytics {

    private static final String TAG = "PianoAnalytics";
    private static final String MODE_OPTIN = "optin";
    private static final String USER_ID = "user_id";
    private static final String USER_CATEGORY = "user_category";

    private static PianoAnalytics sInstance;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, TAG);
        thread.setDaemon(true);
        return thread;
    });

    private Configuration mConfiguration;
    private String mUserId;
    private String mUserCategory;
    private final Map<String, Object> mPersistentProperties = new LinkedHashMap<>();
    private final Map<String, Object> mNextEventProperties = new LinkedHashMap<>();
    private String mPrivacyMode = MODE_OPTIN;
    private final Map<String, Set<String>> mIncludedProperties = new HashMap<>();
    private final Map<String, Set<String>> mExcludedProperties = new HashMap<>();
    private final Map<String, Set<String>> mIncludedEvents = new HashMap<>();

    public static synchronized PianoAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PianoAnalytics();
        }
        return sInstance;
    }

    public synchronized void setConfiguration(Configuration configuration) {
        mConfiguration = configuration;
    }

    /**
     * Adds the user to every following event (properties user_id and user_category). The user is
     * kept in memory only.
     *
     * @param userId        the user id
     * @param userCategory  the user category
     * @param enableStorage whether the user may be stored on the device (the stand-in never stores it)
     */
    public synchronized void setUser(String userId, String userCategory, boolean enableStorage) {
        mUserId = userId;
        mUserCategory = userCategory;
    }

    public synchronized void deleteUser() {
        mUserId = null;
        mUserCategory = null;
    }

    /**
     * @param properties the properties to add to events
     * @param persistent true to add them to every following event, false to the next event only
     */
    public synchronized void setProperties(Map<String, Object> properties, boolean persistent) {
        (persistent ? mPersistentProperties : mNextEventProperties).putAll(properties);
    }

    /**
     * @param mode the privacy mode, e.g. "optin" or "exempt"
     */
    public synchronized void privacySetMode(String mode) {
        mPrivacyMode = mode;
    }

    public synchronized void privacyIncludeProperties(String[] propertyKeys, String[] modes) {
        for (String mode : modes) {
            for (String key : propertyKeys) {
                add(mIncludedProperties, mode, key);
            }
        }
    }

    public synchronized void privacyExcludeProperty(String propertyKey, String[] modes) {
        for (String mode : modes) {
            add(mExcludedProperties, mode, propertyKey);
        }
    }

    public synchronized void privacyIncludeEvents(String[] eventNames, String[] modes) {
        for (String mode : modes) {
            for (String name : eventNames) {
                add(mIncludedEvents, mode, name);
            }
        }
    }

    /**
     * Sends the event with the stored properties and user, as the privacy mode allows. Nothing is
     * sent before setConfiguration().
     *
     * @param event the event
     */
    public synchronized void sendEvent(Event event) {
        Map<String, Object> data = new LinkedHashMap<>(mPersistentProperties);
        data.putAll(mNextEventProperties);
        mNextEventProperties.clear();
        data.putAll(event.getData());
        if (mUserId != null) {
            data.put(USER_ID, mUserId);
            data.put(USER_CATEGORY, mUserCategory);
        }

        if (mConfiguration == null) {
            return;
        }
        if (!MODE_OPTIN.equals(mPrivacyMode)) {
            if (!matches(mIncludedEvents.get(mPrivacyMode), event.getName())) {
                return;
            }
            Set<String> included = mIncludedProperties.get(mPrivacyMode);
            Set<String> excluded = mExcludedProperties.get(mPrivacyMode);
            data.keySet().removeIf(key -> !matches(included, key) || matches(excluded, key));
        }

        final String body;
        try {
            JSONObject jsonEvent = new JSONObject();
            jsonEvent.put("name", event.getName());
            jsonEvent.put("data", new JSONObject(data));
            body = new JSONObject().put("events", new JSONArray().put(jsonEvent)).toString();
        } catch (JSONException e) {
            Log.w(TAG, "Event not sent: " + e.getMessage());
            return;
        }
        String domain = mConfiguration.getCollectDomain();
        final String url = (domain.contains("://") ? domain : "http://" + domain) + "/event?s=" + mConfiguration.getSite();
        mExecutor.execute(() -> post(url, body));
    }

    private static void post(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code >= 400) {
                Log.w(TAG, "Hit refused by " + url + ": HTTP " + code);
            }
        } catch (IOException e) {
            Log.w(TAG, "Hit not sent to " + url + ": " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void add(Map<String, Set<String>> byMode, String mode, String name) {
        Set<String> names = byMode.get(mode);
        if (names == null) {
            names = new HashSet<>();
            byMode.put(mode, names);
        }
        names.add(name);
    }

    /**
     * @return true if one of the patterns matches the name; a pattern ending with "*" matches
     * every name that starts with the rest of the pattern
     */
    private static boolean matches(Set<String> patterns, String name) {
        if (patterns == null) {
            return false;
        }
        for (String pattern : patterns) {
            if (pattern.endsWith("*") ? name.startsWith(pattern.substring(0, pattern.length() - 1)) : pattern.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
