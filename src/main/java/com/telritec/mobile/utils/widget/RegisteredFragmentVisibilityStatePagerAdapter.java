package com.telritec.mobile.utils.widget;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * FragmentStatePagerAdapter that keeps its instantiated fragments registered by position, so the
 * fragment of a page (e.g. the current one) can be reached with getRegisteredFragment.
 * <p>
 * Visibility: built with BEHAVIOR_SET_USER_VISIBLE_HINT, the adapter calls
 * setUserVisibleHint(false) on every fragment it instantiates and on the page that stops being
 * the current one, and setUserVisibleHint(true) on the new current page. Fragments such as
 * AbstractVisibleFragment rely on these calls to know when they are shown.
 */
public abstract class RegisteredFragmentVisibilityStatePagerAdapter extends FragmentStatePagerAdapter {

    private final SparseArray<Fragment> mRegisteredFragments = new SparseArray<>();

    @SuppressWarnings("deprecation")
    public RegisteredFragmentVisibilityStatePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mRegisteredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        mRegisteredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * @param position the page position
     * @return the fragment instantiated for this page, or null if the page is not instantiated
     */
    public Fragment getRegisteredFragment(int position) {
        return mRegisteredFragments.get(position);
    }
}
