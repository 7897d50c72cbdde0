/*
 * Shows a section as a grid of article tiles in column 0 and, when the section has a timeline
 * live, a vertical list in column 1. These overrides are hooks of AbstractSectionFragment.
 * onPrepare must run before configureTemplateView and loadView because both read mHasTimelineLive.
 * initRequiredViews registers each column's container, loading, no-content and swipe-refresh views
 * under positions 0 and 1. configureTemplateView builds the adapters and the grid. loadView
 * requests page 0 of each column, and the results come back through onTemplateDisplayed. With
 * infinite scroll enabled, a scroll listener requests later pages for column 0 only. Subclasses
 * choose the tile adapter through getAdapter.
 */
package com.telritec.mobile.news.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.adapter.AbstractTileAdapter;
import com.telritec.mobile.news.adapter.SmartphoneAdapter;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.editorial.Article;
import com.telritec.mobile.news.entity.editorial.Section;
import com.telritec.mobile.news.manager.dpi.ArticlesManager;
import com.telritec.mobile.utils.adapter.RecyclerGridViewItemDecoration;

import java.util.ArrayList;
import java.util.Objects;

public abstract class AbstractSectionTemplateTileFragment extends AbstractSectionFragment {
    public static String TAG = "AbstractSectionTemplateTileFragment";

    private RecyclerView mRecyclerViewMain;
    private AbstractTileAdapter mArticlesAdapter;
    private SmartphoneAdapter mTimelineLiveAdapter;

    private Button mButtonRefreshSectionAfterInternetAvailable;

    /**
     * Decides whether column 1 is in use: it gates creation of mTimelineLiveAdapter and the
     * column-1 load, so the two stay in step.
     */
    private boolean mHasTimelineLive = false;

    @Override
    void onPrepare() {
        // Reads mMainSection, so the section must already be set when this hook runs.
        mHasTimelineLive = mMainSection.getTimelineLive() != null;
    }

    @Override
    void inflateMainView(ViewGroup parent) {
        mMainView = getLayoutInflater().inflate(R.layout.fragment_section_template_tile, parent, false);
    }

    @Override
    void initRequiredViews() {
        // mViews for first column
        mViewsArticlesContainer.put(0, mMainView.findViewById(R.id.frameLayout_articles));
        mViewsArticlesLoading.put(0, mMainView.findViewById(R.id.progress_view_articles));
        mViewsArticlesNoContent.put(0, mMainView.findViewById(R.id.view_no_internet));
        mSwipeRefreshLayouts.put(0, mMainView.findViewById(R.id.swipeRefreshLayout_articles));

        // mViews for second column
        mViewsArticlesContainer.put(1, mMainView.findViewById(R.id.container_timelineLive));
        mViewsArticlesLoading.put(1, mMainView.findViewById(R.id.progress_view_rightSection));
        mViewsArticlesNoContent.put(1, mMainView.findViewById(R.id.textView_no_rightSection));
        mSwipeRefreshLayouts.put(1, mMainView.findViewById(R.id.swipeRefreshLayout_rightSection));
    }

    @Override
    void initTemplateViews(ViewGroup rootView, Bundle savedInstanceState) {
        mRecyclerViewMain = mMainView.findViewById(R.id.recyclerView_main);
        // The refresh button lives inside column 0's no-internet view, the same view registered as
        // that column's no-content view.
        mButtonRefreshSectionAfterInternetAvailable = mMainView.findViewById(R.id.view_no_internet).findViewById(R.id.button_refresh_no_internet);
    }

    @Override
    void configureTemplateView() {
        // The flag lets the subclass shape the tile grid around the presence of a second column.
        mArticlesAdapter = getAdapter(mMainSection, mHasTimelineLive);
        mRecyclerViewMain.setAdapter(mArticlesAdapter);

        // The span count equals the adapter's column count. For example, with 3 columns item 0
        // spans 3 and the rest span 1, so a full-width lead tile is followed by rows of three.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), mArticlesAdapter.getColumnCount());
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The first item spans the whole row
                if (position == 0) {
                    return mArticlesAdapter.getColumnCount();
                } else {
                    return 1;
                }
            }
        });
        mRecyclerViewMain.setLayoutManager(layoutManager);
        mRecyclerViewMain.addItemDecoration(
                new RecyclerGridViewItemDecoration(
                        getResources().getInteger(R.integer.sectionTemplateTileFragment__integer__cellSpacing)));

        // Force the articles container to full width
        ViewGroup.LayoutParams layoutParams = Objects.requireNonNull(mViewsArticlesContainer.get(0)).getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        Objects.requireNonNull(mViewsArticlesContainer.get(0)).setLayoutParams(layoutParams);

        mButtonRefreshSectionAfterInternetAvailable.setOnClickListener(new OnRefreshSectionAfterInternetBecomesAvailable());

        // Without a timeline live, mTimelineLiveAdapter stays null, and nothing may request column
        // 1 in that case.
        if (mHasTimelineLive) {
            final RecyclerView recyclerViewTimelineLive = mMainView.findViewById(R.id.recyclerView_timelineLive);
            recyclerViewTimelineLive.setLayoutManager(new LinearLayoutManager(getActivity()));
            mTimelineLiveAdapter = new SmartphoneAdapter(getActivity(), mMainSection.getTimelineLive());
            recyclerViewTimelineLive.setAdapter(mTimelineLiveAdapter);
        }

        if (AppConfigurator.isFeatureNewsInfiniteScrollEnabled(requireContext())) {
            mRecyclerViewMain.addOnScrollListener(new LoadMoreArticlesOnScrollListener(layoutManager));
        }
    }

    /**
     * Requests the next page of column 0 as the user nears the end of the grid.
     */
    private class LoadMoreArticlesOnScrollListener extends RecyclerView.OnScrollListener {
        private final GridLayoutManager mLayoutManager;

        LoadMoreArticlesOnScrollListener(GridLayoutManager layoutManager) {
            mLayoutManager = layoutManager;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            final int visibleItemCount = recyclerView.getChildCount();
            final int totalItemCount = mLayoutManager.getItemCount();
            final int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();

            // For example, with 20 items and 6 attached children, loadMoreIndex is 14, so a load
            // is triggered once the first visible position reaches 12.
            final int loadMoreIndex = totalItemCount - visibleItemCount;
            // onScrolled fires many times per gesture. Requiring the IDLE status keeps a second
            // request from starting while a page is still loading.
            if (loadMoreIndex <= (firstVisibleItemPosition + 2) && ArticlesManager.SectionStatus.IDLE == ArticlesManager.getStatus(getSection(0))) {
                if (AbstractSectionTemplateTileFragment.this.mArticlesAdapter != null && AbstractSectionTemplateTileFragment.this.mArticlesAdapter.canLoadMoreArticles()) {
                    // The load-more indicator is shown before the request;
                    // onLoadMoreArticlesFailed hides it again if the request fails.
                    AbstractSectionTemplateTileFragment.this.mArticlesAdapter.showLoadMore();
                    // The next page follows the latest one downloaded: after pages 0 and 1 it
                    // requests 2, always from the network.
                    final int pageToLoad = ArticlesManager.getLatestDownloadedPage(getSection(0)) + 1;
                    loadArticles(0, pageToLoad, /*from cache*/false);
                }
            }
        }
    }

    @Override
    void loadView() {
        // Each column decides separately whether its first page may come from cache.
        loadArticles(0, 0, getFromCache(mMainSection));
        if (mHasTimelineLive) {
            loadArticles(1, 0, getFromCache(mMainSection.getTimelineLive()));
        }
    }

    @Override
    void onTemplateDisplayed(ArrayList<Article> articles, int position, int pageToLoad, boolean fromCache) {
        // Page 0 replaces the tile adapter content only for column 0; column 1's page 0 goes to
        // the timeline live list. Later pages are always appended, and only column 0 requests
        // them here.
        if (pageToLoad == 0) {
            // Column 1 only reaches this branch when mHasTimelineLive is true, since loadView
            // requests it only then, so mTimelineLiveAdapter is set.
            if (position == 0) mArticlesAdapter.setArticles(articles);
            else if (position == 1) mTimelineLiveAdapter.setArticles(articles);
        } else {
            mArticlesAdapter.addArticles(articles);
        }
    }

    @Override
    void onLoadMoreArticlesFailed(int position) {
        if (mArticlesAdapter != null) {
            mArticlesAdapter.hideLoadMore(true);
        }
    }

    @Override
    int getCountItems(int position) {
        // Column 0 reports the tile adapter's item count, or 0 before configureTemplateView.
        // Column 1 always reports 0, even when the timeline list holds articles.
        int count = 0;
        switch (position) {
            case 0:
                if (mArticlesAdapter != null) {
                    count = mArticlesAdapter.getItemCount();
                }
                break;
            case 1:
                count = 0;
                break;
        }
        return count;
    }

    @Override
    protected void onArticleFavoriteUpdated() {
        // Rebinds every tile so that each one shows its current favorite state.
        if (mArticlesAdapter != null)
            mArticlesAdapter.notifyDataSetChanged();
    }

    abstract AbstractTileAdapter getAdapter(Section section, boolean hasTimelineLive);

    @Override
    int getChildSectionPosition() {
        // Always 0, the tile column.
        return 0;
    }
}
