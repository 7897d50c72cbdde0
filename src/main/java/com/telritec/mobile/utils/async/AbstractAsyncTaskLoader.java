package com.telritec.mobile.utils.async;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

/**
 * Keeps the last delivered result so a restarted loader hands it back at once instead of loading
 * again. Subclasses free whatever a result holds in onReleaseResources.
 */
public abstract class AbstractAsyncTaskLoader<T> extends AsyncTaskLoader<T> {

    private T mResult = null;

    public AbstractAsyncTaskLoader(final Context context) {
        super(context);
    }

    @Override protected void onStartLoading() {
            /* If we have a result available, deliver it immediately */
        if (mResult != null) {
            this.deliverResult(mResult);
        }
            /* If the content changed or it's not been loaded yet, we force a load */
        if (this.takeContentChanged() || mResult == null) {
            this.forceLoad();
        }
    }

    @Override protected void onStopLoading() {
            /* Attempt to cancel the current load task if possible */
        this.cancelLoad();
    }

    @Override public void onCanceled(final T data) {
        super.onCanceled(data);
            /* We release the resources and to prevent leaks, we pass the loader data */
        this.onReleaseResources(data);
    }

    @Override
    protected void onReset() {
        super.onReset();

        /* First we stop the loader */
        this.onStopLoading();

            /* If we have a result, release it */
        if (mResult != null) {
            // Clearing the cached result makes the next start force a fresh load.
            this.onReleaseResources(mResult);
            mResult = null;
        }
    }

    @Override
    public void deliverResult(final T data) {
        if (isReset()) {
            if (data != null) {
                this.onReleaseResources(data);
            }
            // A reset loader keeps no result, so its next start loads afresh.
            return;
        }
        // The previous result is released only after the new one is stored and delivered, and
        // never when the same object is delivered again.
        final T oldResult = mResult;
        mResult = data;

        if (isStarted()) {
          /* If the Loader has been started and has not been stopped, deliver the results to the client */
            super.deliverResult(data);
        }
          /* Release resources for the old result, since it is no longer referenced anywhere; we cannot release
          resources until delivery, since the client might still be using old data */
        if ((oldResult != null) && (oldResult != data)) {
            this.onReleaseResources(oldResult);
        }
    }

    /**
     * Releases the resources held by a loaded result. Does nothing by default.
     *
     * @param data The actual resource we loaded
     */
    protected void onReleaseResources(final T data) {
    }
}
