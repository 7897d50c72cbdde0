package com.telritec.mobile.utils.service;

import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.telritec.mobile.utils.helper.AppHelper;

/**
 * Implementation of an IntentService which creates a wake-lock so that the activity doesn't go to sleep while the service is completing it's work.
 * 
 * 
 */
public abstract class WakeLockIntentService extends IntentService {

    /**
     * One lock per process, shared by all subclasses and created on first use; reference counting
     * makes each acquire need its own release.
     */
    private static volatile PowerManager.WakeLock mLock = null;

    private static synchronized PowerManager.WakeLock getLock(Context context) {
        if (mLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, String.format(AppHelper.getLocale(context), "%s.%s", context.getPackageName(), WakeLockIntentService.class.getName()));
            mLock.setReferenceCounted(true);
        }
        return mLock;
    }

    /**
     * Start the work with an intent
     * 
     * @param context
     * @param intentService
     */
    public static void startWork(Context context, Intent intentService) {
        // Grab the wake lock so even if the user goes to sleep, it keeps going in the background.
        getLock(context.getApplicationContext()).acquire();
        context.startService(intentService);
    }

    /**
     * Start the work with class
     * 
     * @param context
     * @param classService
     */
    public static void startWork(Context context, Class<? extends Service> classService) {
        startWork(context, new Intent(context, classService));
    }

    public WakeLockIntentService(String name) {
        super(name);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // To make sure the wakelock gets shutdown we can acquire it here to make sure it is held.
        if (!getLock(this).isHeld()) {
            // IntentService.onStartCommand calls onStart for each delivery; acquiring here covers
            // starts that did not go through startWork.
            getLock(this).acquire();
        }
        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            doWork(intent);
        } finally {
            // At the end of the work, release the lock
            if (getLock(this).isHeld()) {
                // Released once per handled intent, matching the one acquire per startWork; isHeld
                // avoids releasing a reference-counted lock below zero, which throws.
                getLock(this).release();
            }
        }
    }

    /**
     * Do background work now to save battery. Release wake lock immediately after work finished.
     * It is ok to start a long term background work here because we can register a callback to release the mLock
     * 
     * @param intent
     */
    protected abstract void doWork(Intent intent);
}
