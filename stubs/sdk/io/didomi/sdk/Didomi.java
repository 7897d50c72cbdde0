// Stand-in for the Didomi consent SDK (io.didomi.sdk), not the vendor's code: written from this
// app's calls (DidomiManager, SettingsFragment) because no registry serves the SDK.
package io.didomi.sdk;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import io.didomi.sdk.events.ConsentChangedEvent;
import io.didomi.sdk.events.EventListener;
import io.didomi.sdk.exceptions.DidomiNotReadyException;
import io.didomi.sdk.models.CurrentUserStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Consent manager. It keeps the user's single choice (agree to / refuse all vendors) in
 * SharedPreferences, shows a plain notice dialog while no choice is stored and tells its
 * listeners when the choice changes. Calls are expected on the main thread.
 */
public class Didomi {

    private static final String PREFERENCES_NAME = "io.didomi.sdk.consent";
    private static final String KEY_CONSENT = "consent";

    private static final String NOTICE_TITLE = "Your privacy";
    private static final String NOTICE_MESSAGE = "We and our partners use trackers to measure the audience of the app "
            + "and to improve it. You can change your choice at any time in the settings.";
    private static final String NOTICE_AGREE = "Agree";
    private static final String NOTICE_REFUSE = "Refuse";

    private static final Didomi sInstance = new Didomi();

    private SharedPreferences mPreferences;
    private final List<Runnable> mReadyActions = new ArrayList<>();
    private final List<EventListener> mListeners = new ArrayList<>();

    public static Didomi getInstance() {
        return sInstance;
    }

    /**
     * Opens the stored consent; the SDK is ready when this returns.
     *
     * @param application the Application
     * @param parameters  the parameters (the stand-in has no remote configuration to load)
     */
    public void initialize(Application application, DidomiInitializeParameters parameters) {
        mPreferences = application.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        List<Runnable> actions = new ArrayList<>(mReadyActions);
        mReadyActions.clear();
        for (Runnable action : actions) {
            action.run();
        }
    }

    /**
     * @return true once initialize() has run
     */
    public boolean isReady() {
        return mPreferences != null;
    }

    /**
     * Runs the action now if the SDK is ready, else as soon as initialize() has run.
     *
     * @param action the action
     */
    public void onReady(Runnable action) {
        if (isReady()) {
            action.run();
        } else {
            mReadyActions.add(action);
        }
    }

    /**
     * @return true while the user has made no choice
     */
    public boolean isUserStatusPartial() {
        return !isReady() || !mPreferences.contains(KEY_CONSENT);
    }

    /**
     * Shows the consent notice on the activity when the SDK is ready and the user has made no
     * choice yet.
     *
     * @param activity the activity that shows the notice
     */
    public void setupUI(final AppCompatActivity activity) {
        onReady(() -> {
            if (isUserStatusPartial()) {
                showNotice(activity, false);
            }
        });
    }

    /**
     * Shows the consent notice again so that the user can change the choice.
     *
     * @param activity the activity that shows the notice
     * @throws DidomiNotReadyException if initialize() has not run
     */
    public void showPreferences(AppCompatActivity activity) throws DidomiNotReadyException {
        if (!isReady()) {
            throw new DidomiNotReadyException();
        }
        showNotice(activity, true);
    }

    public void addEventListener(EventListener listener) {
        mListeners.add(listener);
    }

    public void removeEventListener(EventListener listener) {
        mListeners.remove(listener);
    }

    /**
     * @return the status built from the stored choice (no choice counts as refused)
     * @throws DidomiNotReadyException if initialize() has not run
     */
    public CurrentUserStatus getCurrentUserStatus() throws DidomiNotReadyException {
        if (!isReady()) {
            throw new DidomiNotReadyException();
        }
        return new CurrentUserStatus(mPreferences.getBoolean(KEY_CONSENT, false));
    }

    private void showNotice(AppCompatActivity activity, boolean cancelable) {
        new AlertDialog.Builder(activity)
                .setTitle(NOTICE_TITLE)
                .setMessage(NOTICE_MESSAGE)
                .setPositiveButton(NOTICE_AGREE, (dialog, which) -> saveChoice(true))
                .setNegativeButton(NOTICE_REFUSE, (dialog, which) -> saveChoice(false))
                .setCancelable(cancelable)
                .show();
    }

    /**
     * Stores the choice and, when it differs from the stored one, tells the listeners.
     */
    private void saveChoice(boolean enabled) {
        boolean changed = isUserStatusPartial() || mPreferences.getBoolean(KEY_CONSENT, false) != enabled;
        mPreferences.edit().putBoolean(KEY_CONSENT, enabled).apply();
        if (changed) {
            for (EventListener listener : new ArrayList<>(mListeners)) {
                listener.consentChanged(new ConsentChangedEvent());
            }
        }
    }
}
