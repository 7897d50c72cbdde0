package com.telritec.mobile.news.fragment;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.adapter.SmartphoneAdapter;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.editorial.Article;
import com.telritec.mobile.news.entity.editorial.Section;
import com.telritec.mobile.news.manager.dpi.ArticlesManager;
import com.telritec.mobile.news.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Fragment abstrait de section smartphone.
 * <p>
 * Cette classe sera à hériter par le fragment de section template smartphone et gérera les traitements généraux de
 * celui-ci.
 */
public abstract class AbstractSectionTemplateSmartphoneFragment extends AbstractSectionFragment {

    public static String TAG = "AbstractSectionTemplateSmartphoneFragment";

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private final List<SmartphoneAdapter> mAdapters = new ArrayList<>();
    private Button mButtonRefreshSectionAfterInternetAvailable;

    @Override
    void onPrepare() {
        // Do nothing
    }

    @Override
    public void inflateMainView(ViewGroup container) {
        // attachToRoot is false because the fragment returns this view itself from onCreateView.
        mMainView = getLayoutInflater().inflate(R.layout.fragment_section_template_smartphone, container, false);
    }

    @Override
    public void initRequiredViews() {
        // This template has a single position, so every view map holds only key 0.
        mViewsArticlesContainer.put(0, mMainView.findViewById(R.id.view_articles));
        mViewsArticlesLoading.put(0, mMainView.findViewById(R.id.progress_view));
        // The no-content view is the no-internet view, which also holds the refresh button looked
        // up in initTemplateViews.
        mViewsArticlesNoContent.put(0, mMainView.findViewById(R.id.view_no_internet));
        mSwipeRefreshLayouts.put(0, mMainView.findViewById(R.id.swipeRefreshLayout));
    }

    @Override
    public void initTemplateViews(ViewGroup container, Bundle savedInstanceState) {
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView = mMainView.findViewById(R.id.recyclerView);
        mButtonRefreshSectionAfterInternetAvailable = mMainView.findViewById(R.id.view_no_internet).findViewById(R.id.button_refresh_no_internet);
    }

    @Override
    public void configureTemplateView() {
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        // Exactly one adapter is added, at index 0. It is the main-section adapter only when this
        // fragment sits at position 0.
        mAdapters.add(getAdapter(mMainSection, mMainSectionPosition == 0));
        mButtonRefreshSectionAfterInternetAvailable.setOnClickListener(new OnRefreshSectionAfterInternetBecomesAvailable());

        // on infinite scroll...
        if (AppConfigurator.isFeatureNewsInfiniteScrollEnabled(requireActivity())) {
            // Pages after the first are requested only when infinite scroll is enabled.
            mRecyclerView.addOnScrollListener(new LoadMoreArticlesOnScrollListener(mLayoutManager));
        }
    }

    @Override
    public void loadView() {
        // ArticlesManager decides whether this first page may come from the cache.
        loadArticles(0, 0, getFromCache(mMainSection));
    }

    @Override
    public void onTemplateDisplayed(final ArrayList<Article> articles, final int sectionPosition, final int page, final boolean fromCache) {
        // Only index 0 exists, because configureTemplateView adds a single adapter.
        SmartphoneAdapter adapter = mAdapters.get(sectionPosition);
        if (page == 0) {
            adapter.setArticles(articles);
            // Page 0 replaces the articles and attaches the adapter to the list.
            mRecyclerView.setAdapter(adapter);
        } else {
            adapter.hideLoadMore(false);
            adapter.addArticles(articles);
        }
    }

    @Override
    void onLoadMoreArticlesFailed(final int sectionPosition) {
        SmartphoneAdapter adapter = mAdapters.get(sectionPosition);
        if (adapter != null) {
            adapter.hideLoadMore(true);
        }
    }

    @Override
    int getCountItems(final int sectionPosition) {
        SmartphoneAdapter adapter = mAdapters.get(sectionPosition);
        return adapter != null ? adapter.getItemCount() : 0;
    }

    @Override
    protected void onArticleFavoriteUpdated() {
        if (CollectionUtils.isNotEmpty(mAdapters)) {
            mAdapters.get(0).notifyDataSetChanged();
        }
    }

    /**
     * Obtenir un adaptateur de section.
     * <p>
     * L'adapter est ici un RecyclerView Adapter et non un simple ListViewAdapter.
     * <p>
     * Un tel adaptateur hérite de "{@link SmartphoneAdapter}",
     * une étape qui permet de centraliser certaines tâches quotidiennes.
     * <p>
     * Dans cette configuration d'adaptateur, on ne se souci à mettre des données dans les vues, afin de les afficher
     * à la manière d'une ListView quand on défile un contenu.
     * @param section la section associée.
     * @param isMainSection <code>true</code> si on récupère l'adapter pour la section principale, sinon <code>false</code>.
     * @return l'adapter de section.
     */
    abstract SmartphoneAdapter getAdapter(final Section section, final boolean isMainSection);

    @Override
    int getChildSectionPosition() {
        // With a single position, the child position is always 0.
        return 0;
    }

    /**
     * Callback pour gérer le défilement du contenu.
     * <p>
     * Cela permet de gérer la récupération automatique d'articles supplémentaires pour l'utilisateur.
     */
    private class LoadMoreArticlesOnScrollListener extends RecyclerView.OnScrollListener {

        private final LinearLayoutManager mLinearLayoutManager;

        LoadMoreArticlesOnScrollListener(LinearLayoutManager linearLayoutManager) {
            mLinearLayoutManager = linearLayoutManager;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int visibleItems = recyclerView.getChildCount();
            int totalItems = mLinearLayoutManager.getItemCount();
            int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
            SmartphoneAdapter adapter;
            // On anticipe de 2 éléments l'arrivée de l'utilisateur en bas de la liste.
            if ((totalItems) <= ((firstVisibleItem + 2) + visibleItems)) {
                // Requiring IDLE stops scrolling from requesting another page while a network load
                // for the section is running.
                if (ArticlesManager.SectionStatus.IDLE == ArticlesManager.getStatus(getSection(0))) {
                    adapter = mAdapters.get(0);
                    if (adapter != null && adapter.canLoadMoreArticles()) {
                        adapter.showLoadMore();
                        // The next page follows the latest downloaded one, so after page 2 this
                        // requests page 3.
                        int page = ArticlesManager.getLatestDownloadedPage(getSection(0)) + 1;
                        // With fromCache false the section becomes DOWNLOADING, which blocks
                        // further requests until the load finishes.
                        loadArticles(0, page, false);
                    }
                }
            }
        }
    }
}
