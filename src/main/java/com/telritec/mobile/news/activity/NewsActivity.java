/*
 * Hosts the news sections in a swipeable pager, one fragment per section, beside a navigation
 * drawer that the home button opens and closes. The section list reaches the pager through
 * onGetMenu. The activity registers itself with ArticlesManager as an IArticlesManager, whose
 * statusUpdated callback feeds the toolbar progress update. A clicked section, or one carried by a
 * new intent, either moves the pager to that section's page or, when the current list lacks it,
 * replaces the adapter with the sections of that section's level from MenuManager. Each page
 * change reports the new section and sends swipe analytics.
 */
package com.telritec.mobile.news.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.editorial.Section;
import com.telritec.mobile.news.fragment.AbstractSectionFragment;
import com.telritec.mobile.news.interfaces.manager.IArticlesManager;
import com.telritec.mobile.news.manager.analytics.AnalyticsManager;
import com.telritec.mobile.news.manager.analytics.EPEvent;
import com.telritec.mobile.news.manager.analytics.sdk.PianoAnalyticsImpl;
import com.telritec.mobile.news.manager.dpi.ArticlesManager;
import com.telritec.mobile.news.manager.dpi.MenuManager;
import com.telritec.mobile.news.strategy.TemplateSectionStrategy;
import com.telritec.mobile.utils.animation.ZoomOutPageTransformer;
import com.telritec.mobile.utils.widget.RegisteredFragmentVisibilityStatePagerAdapter;

import java.util.List;

public class NewsActivity extends AbstractMenuActivity implements IArticlesManager {
    /**
     * Key of the Parcelable Section that onNewIntent routes to onSectionClicked.
     */
    public static final String EXTRA__SECTION = "extra.section";
    
    public static String TAG = NewsActivity.class.getSimpleName();

    private ViewPager mViewPager;
    private SectionsFragmentPagerAdapter mSectionsFragmentPagerAdapter;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_news);
        
        mViewPager = findViewById(R.id.viewPager);
        mSectionsFragmentPagerAdapter = new SectionsFragmentPagerAdapter(getSupportFragmentManager());
        
        ArticlesManager.registerIArticlesManager(this);
        
        // ViewPager - Transformer - Listener - Adapter.
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        mViewPager.addOnPageChangeListener(new OnSectionChangedListener());
        // Set last, after the listener; the adapter has no sections yet, so the pager has zero
        // pages until onGetMenu fills it.
        mViewPager.setAdapter(mSectionsFragmentPagerAdapter);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating items, so the toolbar gets no option entries; the home
        // button still arrives in onOptionsItemSelected.
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                return menuHome();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Home toggles the drawer instead of navigating up, and the event counts as handled.
     */
    @Override
    protected boolean menuHome() {
        if (mDrawerLayout.isDrawerOpen(mViewDrawer)) {
            mDrawerLayout.closeDrawer(mViewDrawer);
        } else {
            mDrawerLayout.openDrawer(mViewDrawer);
        }
        return true;
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Extras are taken from getIntent(); a missing key or a null Section is ignored, otherwise
        // the section is handled as a click.
        final Bundle extras = getIntent().getExtras();
        
        // Section : 
        if (extras != null && extras.containsKey(NewsActivity.EXTRA__SECTION)) {
            final Section section = extras.getParcelable(NewsActivity.EXTRA__SECTION);
            if (section != null) {
                onSectionClicked(section);
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after the base onPostCreate lets the drawer toggle icon match the drawer's
        // restored open or closed state.
        mActionBarDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mActionBarDrawerToggle.onConfigurationChanged(newConfig);
    }
    
    /**
     * Back order: an open drawer closes; otherwise a page past the first jumps to page 0; on page
     * 0 the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(mViewDrawer)) {
            mDrawerLayout.closeDrawer(mViewDrawer);
        } else {
            if (mViewPager.getCurrentItem() == 0) {
                finish();
                super.onBackPressed();
            } else {
                mViewPager.setCurrentItem(0);
            }
        }
    }

    @Override
    protected void onNetworkAvailable() {
        this.displayMenuNews(false);
    }

    @Override
    protected boolean hasMenu() {
        return true;
    }

    @Override
    protected MenuManager.MenuContext getMenuContext() {
        return MenuManager.MenuContext.NEWS;
    }

    @Override
    public void statusUpdated(Section section, ArticlesManager.SectionStatus status) {
        updateToolbarProgressBar(section, status);
    }
    
    /**
     * Example with pager sections [A, B, C]: clicking B gives getItemPosition(B) = 1 and the pager
     * animates to page 1. Clicking D, absent from the list, gives CHANGE_LEVEL. A new adapter is
     * then built from MenuManager.getSectionsFromLevel(D), set on the pager and moved to D's index
     * there, and D is marked selected in the drawer adapter. Matching relies on Section.equals
     * through List.contains and indexOf. In any branch the drawer ends closed.
     */
    @Override
    public void onSectionClicked(Section section) {
        drawToolbar(section);

        final MenuManager.MenuContext menuContext = getMenuContext();
        if (MenuManager.MenuContext.NEWS == menuContext) {
            final int position = mSectionsFragmentPagerAdapter.getItemPosition(section);
            if (SectionsFragmentPagerAdapter.CHANGE_LEVEL != position) {
                mViewPager.setCurrentItem(position, true);
            } else {
                mSectionsFragmentPagerAdapter = null;
                mSectionsFragmentPagerAdapter = new SectionsFragmentPagerAdapter(getSupportFragmentManager());
                mSectionsFragmentPagerAdapter.setSections(MenuManager.getSectionsFromLevel(section));

                mViewPager.setAdapter(mSectionsFragmentPagerAdapter);
                // If MenuManager's list lacks the section, CHANGE_LEVEL (negative) is passed here and
                // ViewPager clamps it to page 0.
                mViewPager.setCurrentItem(mSectionsFragmentPagerAdapter.getItemPosition(section), true);
                mMenuNewsAdapter.setSelectedItem(section);
            }
        } else {
            super.onSectionClicked(section);
        }
        mDrawerLayout.closeDrawer(mViewDrawer);
    }

    /**
     * Swaps the list on the current adapter and keeps the pager's adapter instance, unlike a level
     * change in onSectionClicked.
     */
    public void onGetMenu(List<Section> sections) {
        mSectionsFragmentPagerAdapter.setSections(sections);
    }

    /**
     * Reads the section's current status from ArticlesManager and sends it down the same toolbar
     * update path as statusUpdated.
     */
    public void onSectionDisplayed(Section section) {
        updateToolbarProgressBar(section, ArticlesManager.getStatus(section));
    }
    
    /**
     * Sends a SWIPE_PAGE event with the given direction through the AnalyticsManager singleton.
     */
    private void trackingSection(final PianoAnalyticsImpl.EPEventDirection direction) {
        // TRACKING : SECTION
        AnalyticsManager.Companion.getInstance().track(this, EPEvent.SWIPE_PAGE, direction);
    }

    private class OnSectionChangedListener implements ViewPager.OnPageChangeListener {
        private static final int FIRST_POSITION = 0;
        /**
         * Index of the last selected page, compared with each new one to pick the swipe direction;
         * it starts at 0, the pager's first page.
         */
        private int currentPosition = FIRST_POSITION;

        public OnSectionChangedListener() {
            // Nothing to do.
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Nothing to do.
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Nothing to do.
        }

        /**
         * Example: moving from page 2 to 3 tracks RIGHT, from 3 to 1 tracks LEFT, and reselecting
         * the same index tracks no direction. The section-list tracking call runs on each
         * selection, after currentPosition is updated.
         */
        @Override
        public void onPageSelected(int position) {
            onSectionSwiped(mSectionsFragmentPagerAdapter.getSection(position));

            // TRACKING : SECTION
            if (currentPosition < position) {
                trackingSection(PianoAnalyticsImpl.EPEventDirection.RIGHT);
            } else if (currentPosition > position) {
                trackingSection(PianoAnalyticsImpl.EPEventDirection.LEFT);
            }
            currentPosition = position;
            trackingSection(mSectionsFragmentPagerAdapter.getSections(), position);
        }
    }
    
    private void updateToolbarProgressBar(final Section selectedSection, final ArticlesManager.SectionStatus status) {
    }
    
    /**
     * CHANGE_LEVEL is POSITION_NONE: when the pager itself calls getItemPosition (with its
     * fragments, never sections), its pages are rebuilt for the new sections.
     */
    private class SectionsFragmentPagerAdapter extends RegisteredFragmentVisibilityStatePagerAdapter {
        static final int CHANGE_LEVEL = POSITION_NONE;
        private List<Section> sections;

        SectionsFragmentPagerAdapter(final FragmentManager fm) {
            super(fm);
        }
        
        /**
         * Keeps the given list itself, not a copy; notifyDataSetChanged makes the pager query the
         * count and page positions again.
         */
        void setSections(final List<Section> pSections) {
            this.sections = pSections;
            notifyDataSetChanged();
        }

        public List<Section> getSections() {
            return sections;
        }

        Section getSection(int position) {
            return sections.get(position);
        }

        /**
         * False when the pager, the list or the argument is null; otherwise compares the ids of
         * the section on the pager's current page and of the given one.
         */
        boolean isCurrentSectionDisplayed(final Section selectedSection) {
            return mViewPager != null 
                    && sections != null 
                    && selectedSection != null 
                    && getSection(mViewPager.getCurrentItem()).getId().equals(selectedSection.getId());
        }

        @Override
        public AbstractSectionFragment getItem(int position) {
            // Builds the fragment for a page from its section and index through
            // TemplateSectionStrategy.
            return TemplateSectionStrategy.instantiateSectionFragment(sections.get(position), position);
        }

        @Override
        public int getCount() {
            // Zero pages before any list is set.
            return sections != null ? sections.size() : 0;
        }

        /**
         * Also called by onSectionClicked with a Section, where the index or CHANGE_LEVEL tells
         * whether the section is in the current list.
         */
        @Override
        public int getItemPosition(Object object) {
            if (sections != null && sections.contains(object)) {
                return sections.indexOf(object);
            } else {
                return CHANGE_LEVEL;
            }
        }
    }
}
