/*
 * Calls onFragmentVisibleToUser when the fragment becomes visible to the user. If it is not
 * attached at that moment, a flag defers the call to the next onResume, where the check is
 * retried.
 */
package com.telritec.mobile.news.fragment;

public abstract class AbstractVisibleFragment extends AbstractBaseFragment {
    /**
     * Set when visibility arrived before attachment, and cleared before the retry so it fires
     * once.
     */
    private boolean mForceCallVisibleUserMethod = false;

    @Override
    public void onResume() {
        super.onResume();
        if (mForceCallVisibleUserMethod) {
            mForceCallVisibleUserMethod = false;
            tryIsVisibleToUser();
        }
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            tryIsVisibleToUser();
        }
    }

    private void tryIsVisibleToUser() {
        if (isAdded() && !isDetached()) {
            onFragmentVisibleToUser();
        } else {
            mForceCallVisibleUserMethod = true;
        }
    }

    public abstract void onFragmentVisibleToUser();
}
