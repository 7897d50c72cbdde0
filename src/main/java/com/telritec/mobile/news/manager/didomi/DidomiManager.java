/*
 * Sets up the Didomi consent SDK and keeps each vendor integration in line with the user's
 * consent. initialize() starts the SDK and at once makes only the integrations that report
 * isRequired(). activate() waits until the SDK is ready, then makes every integration and attaches
 * the consent UI to the activity. It makes them all again on each consent change. The singleton
 * holds the integration list in mFactories, and hasConsent() turns the SDK's vendor status into a
 * yes or no that the integrations read from inside make().
 */
package com.telritec.mobile.news.manager.didomi;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.interfaces.IDidomiCallback;
import com.telritec.mobile.news.manager.didomi.sdk.GemiusDidomiImpl;
import com.telritec.mobile.news.manager.didomi.sdk.GoogleDidomiImpl;
import com.telritec.mobile.news.manager.didomi.sdk.PianoDidomiImpl;
import com.telritec.mobile.utils.helper.AppHelper;

import io.didomi.sdk.Didomi;
import io.didomi.sdk.DidomiInitializeParameters;
import io.didomi.sdk.events.ConsentChangedEvent;
import io.didomi.sdk.events.EventListener;
import io.didomi.sdk.exceptions.DidomiNotReadyException;
import io.didomi.sdk.models.CurrentUserStatus;

import java.util.ArrayList;

public class DidomiManager {
    public enum Vendor {
        /**
         * Each id is the key that hasConsent() looks up in the SDK's map of vendor statuses, so it
         * must match the vendor key known to the SDK exactly.
         */
        PIANO("pianohybr-R3VKC2r4"), GEMIUS("gemius"), GOOGLE("google");

        private final String id;

        private Vendor(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static final String TAG =  DidomiManager.class.getSimpleName();

    /**
     * The instance is created eagerly, so every caller shares one integration list.
     */
    private static final DidomiManager sInstance = new DidomiManager();

    // ===========================================================
    // Members
    // ===========================================================

    private ArrayList<IDidomi> mFactories = new ArrayList<>();

    // ===========================================================
    // Static
    // ===========================================================

    public static DidomiManager getInstance() {
        return sInstance;
    }

    // ===========================================================
    // Methods
    // ===========================================================

    public void initialize(Application application) {
        try {
            // A failed SDK start is only logged, so the integrations below are still built; until
            // the SDK is ready, hasConsent() answers false for every vendor.
            Didomi.getInstance().initialize(application, new DidomiInitializeParameters(AppConfigurator.getLegalDidomiApiKey(application), null, null, null, false, AppHelper.getLang(application)));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        setFactories(application);
    }

    public void setFactories(Context context) {
        // Each call builds new instances and replaces the list that makeAll() walks, so any state
        // held in the old instances is dropped.
        mFactories = getImplementations();
        for (IDidomi factory : mFactories) {
            // Integrations that are not required wait until activate() calls makeAll().
            if (factory.isRequired()) {
                factory.make(context);
            }
        }
    }

    public void activate(final AppCompatActivity activity, final IDidomiCallback iDidomiCallback) {
        try {
            // The block runs once the SDK is ready; only an exception thrown while registering it
            // reaches the catch below.
            Didomi.getInstance().onReady(() -> {
                // If the user status is still partial, nothing is made here and the integrations
                // wait for the consent-change listener below.
                if (Didomi.getInstance().isUserStatusPartial() == false) {
                    makeAll(activity);
                }
                Didomi.getInstance().setupUI(activity);

                // The callback fires only on a consent change, not merely because the SDK became
                // ready. Each activate() call adds a listener, removed when its activity is destroyed.
                final EventListener listener = new EventListener() {
                    @Override
                    public void consentChanged(ConsentChangedEvent event) {
                        makeAll(activity);
                        iDidomiCallback.onFinished();
                    }
                };
                Didomi.getInstance().addEventListener(listener);
                activity.getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        Didomi.getInstance().removeEventListener(listener);
                    }
                });
            });
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Calls make() on every integration, required or not, so each one can apply the current
     * consent again; the order is the one given by getImplementations().
     */
    private void makeAll(Context context) {
        for (IDidomi factory : mFactories) {
            factory.make(context);
        }
    }

    /**
     * Answers false when the SDK is not ready, when the vendor id has no entry in the status map,
     * or when the SDK throws DidomiNotReadyException; otherwise it returns the vendor's enabled
     * flag. For example, GEMIUS with no "gemius" entry gives false.
     */
    public boolean hasConsent(Vendor vendor) {
        try {
            if (Didomi.getInstance().isReady()) {
                CurrentUserStatus userStatus = Didomi.getInstance().getCurrentUserStatus();
                CurrentUserStatus.VendorStatus vendorStatus = userStatus.getVendors().get(vendor.getId());
                if (vendorStatus != null) {
                    return vendorStatus.getEnabled();
                }
            }
        } catch (DidomiNotReadyException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return false;
    }

    /**
     * Protected so a subclass can supply another list; the order here is the order in which make()
     * is called.
     */
    protected ArrayList<IDidomi> getImplementations() {
        ArrayList<IDidomi> list = new ArrayList<>();
        list.add(new GoogleDidomiImpl());
        list.add(new GemiusDidomiImpl());
        list.add(new PianoDidomiImpl());
        return list;
    }
}
