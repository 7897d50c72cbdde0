/*
 * Shows the pictures from the intent extras full screen in a pager, one SlideshowFragment each,
 * with an alpha page transition, a circle indicator and the toolbar hidden. The start page comes
 * from the "extra.selected_picture" extra unless saved state holds one from before a recreation.
 */
package com.telritec.mobile.news.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.editorial.Picture;
import com.telritec.mobile.news.fragment.SlideshowFragment;
import com.telritec.mobile.utils.animation.AlphaPageTransformer;
import com.telritec.mobile.utils.animation.viewpagerindicator.CirclePageIndicator;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class SlideshowActivity extends AbstractBaseActivity {
    public static String TAG = SlideshowActivity.class.getSimpleName();
    /**
     * Extra : the list of pictures.
     */
    public static final String EXTRA__PICTURES = "extra.pictures";
    /**
     * Saved State : the id of the current displayed picture.
     */
    private static final String STATE__SELECTED_PICTURE_ID = "state.selected_picture_id";

    /**
     * Set only in onCreate; swiping does not change it, so saved state holds the page the activity
     * opened on.
     */
    private int mSelectedPicture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_slideshow);
        final CirclePageIndicator circlePageIndicator = findViewById(R.id.circlePageIndicator);
        final ViewPager viewPager = findViewById(R.id.viewPager);

        //noinspection ConstantConditions
        final Bundle extras = getIntent().getExtras();
        //noinspection unchecked
        final List<Picture> pictures = extras.getParcelableArrayList(EXTRA__PICTURES);
        // getInt gives 0, the first page, when this key is absent; the launching intent must carry
        // extras for these reads to run.
        mSelectedPicture = extras.getInt("extra.selected_picture");

        final PictureVisibilityFragmentPagerAdapter pagerAdapter =
                new PictureVisibilityFragmentPagerAdapter(getSupportFragmentManager(), pictures);

        if (savedInstanceState != null && savedInstanceState.containsKey(STATE__SELECTED_PICTURE_ID)) {
            mSelectedPicture = savedInstanceState.getInt(STATE__SELECTED_PICTURE_ID);
        }

        // Toolbar.
        hideToolbar();

        viewPager.setAdapter(pagerAdapter);
        // ViewPager clamps the index into range, e.g. 5 with three pictures opens page 2.
        viewPager.setCurrentItem(mSelectedPicture);
        viewPager.setPageTransformer(true, new AlphaPageTransformer());

        // - Page Indicator.
        if (CollectionUtils.isNotEmpty(pictures) && pictures.size() == 1) {
            circlePageIndicator.setVisibility(View.GONE);
        }
        // Linked once the pager has its adapter, then moved to the same start page.
        circlePageIndicator.setViewPager(viewPager);
        circlePageIndicator.setCurrentItem(mSelectedPicture);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE__SELECTED_PICTURE_ID, mSelectedPicture);
    }

    private static class PictureVisibilityFragmentPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Picture> mPictures;

        PictureVisibilityFragmentPagerAdapter(final FragmentManager fm, final List<Picture> pictures) {
            super(fm);
            mPictures = pictures;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentStatePagerAdapter may destroy and rebuild these fragments as pages scroll
            // out of reach.
            return SlideshowFragment.newInstance(mPictures.get(position));
        }

        @Override
        public int getCount() {
            // A null list yields an empty pager.
            return mPictures != null ? mPictures.size() : 0;
        }
    }
}
