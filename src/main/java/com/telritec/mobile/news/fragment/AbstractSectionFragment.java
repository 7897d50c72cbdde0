package com.telritec.mobile.news.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telritec.mobile.news.activity.NewsActivity;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.editorial.Article;
import com.telritec.mobile.news.entity.editorial.Section;
import com.telritec.mobile.news.manager.ThemeManager;
import com.telritec.mobile.news.manager.dpi.ArticlesManager;
import com.telritec.mobile.utils.async.AbstractAsyncTaskLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.UUID;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Fragment abstrait de section.
 * <p>
 * Cette classe sera à hériter par le fragment de section et gérera les traitements généraux des sections.
 */
public abstract class AbstractSectionFragment extends AbstractVisibleFragment {

    public static String TAG = "AbstractSectionFragment";
    /**
     * onCreate reads both keys with no null check. The section must be present, while a missing
     * position reads as 0.
     */
    protected static final String ARG__SECTION = "arg.section";
    protected static final String ARG__POSITION = "arg.position";

    protected NewsActivity mNewsActivity;
    protected Section mMainSection;
    protected int mMainSectionColor;
    protected int mMainSectionPosition;
    protected View mMainView;

    /**
     * These maps are keyed by section position. The loops only visit keys 0 to size-1, so keys
     * must run from 0 with no gaps, or higher keys are never reached.
     */
    protected HashMap<Integer, View> mViewsArticlesContainer = new HashMap<>();
    protected HashMap<Integer, View> mViewsArticlesLoading = new HashMap<>();
    protected HashMap<Integer, View> mViewsArticlesNoContent = new HashMap<>();
    protected HashMap<Integer, SwipeRefreshLayout> mSwipeRefreshLayouts = new HashMap<>();

    /**
     * When true, every position shares the views stored under key 0, and the loader position comes
     * from getChildSectionPosition.
     */
    protected boolean mIsTheViewSameForAllArticles = false;
    /**
     * This is set only when a first page comes back non-empty, and it gates view tracking when the
     * fragment becomes visible.
     */
    private boolean mIsArticlesLoaded = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any broadcast with this action triggers onArticleFavoriteUpdated, whatever the intent
        // carries.
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(
                mFavoritesBroadcastReceiver, new IntentFilter("broadcast.favorites"));
        // This stays null when the host is not a NewsActivity, which is why
        // onFragmentVisibleToUser checks it.
        if (context instanceof NewsActivity) {
            mNewsActivity = (NewsActivity) context;
        }
    }

    @Override
    public void onDetach() {
        // The receiver registered in onAttach leaves with the fragment.
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(mFavoritesBroadcastReceiver);
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMainSection = getArguments().getParcelable(ARG__SECTION);
        mMainSectionPosition = getArguments().getInt(ARG__POSITION);
        // The section must be read first because its colour drives the toolbar colour.
        mMainSectionColor = ThemeManager.getToolbarBackgroundColor(getActivity(), mMainSection.getColor());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hook order matters. The main view must be inflated before initRequiredViews fills
        // the view maps, and loadView runs last because the display methods read those maps.
        onPrepare();

        inflateMainView(container);
        initRequiredViews();
        initTemplateViews(container, savedInstanceState);
        configureTemplateView();
        loadView();

        // Initialiser les swipeToRefresh s'il y en a.
        for (int i = 0; i < mSwipeRefreshLayouts.size(); i++) {
            // Positions without a swipe layout are skipped. Each listener keeps its own index so a
            // refresh reloads only that position.
            if (mSwipeRefreshLayouts.get(i) != null) {
                // The section colour is passed only when the toolbar section colour feature is on;
                // otherwise null is passed.
                String sectionColorHexa = AppConfigurator.isFeatureThemeToolbarSectionColor(requireActivity())
                        ? mMainSection.getColor() : null;
                Objects.requireNonNull(mSwipeRefreshLayouts.get(i))
                        .setColorSchemeColors(ThemeManager.getSwipeRefreshLayoutColor(getActivity(), sectionColorHexa));
                Objects.requireNonNull(mSwipeRefreshLayouts.get(i))
                        .setOnRefreshListener(new SectionRefreshListener(i));
            }
        }
        return mMainView;
    }

    @Override
    public void onFragmentVisibleToUser() {
        if (mNewsActivity != null) {
            mNewsActivity.onSectionDisplayed(getCurrentSection());
        }
        if (mIsArticlesLoaded) {
            trackView();
        }
    }

    /**
     * Fonction à appeler lors de la mise à jour d'un article susceptible d'appartenir à la section.
     * <p>
     * On lancera alors la mise à jour de la vue de l'article.
     */
    abstract void onArticleFavoriteUpdated();

    /**
     * Lancer les initialisations pre-traitements. S'il y en a.
     */
    abstract void onPrepare();

    /**
     * Inflater la vue principale s'occupant de l'article.
     * <p>
     * L'inflater permet de charger XML vers vue Android.
     * @param container parent.
     */
    abstract void inflateMainView(final ViewGroup container);

    /**
     * Initialiser les vues principales servant d'affichage pour les articles.
     * <p>
     * Principales car plus aucune vue ne changera une fois que vous les aurez implémentées,
     * à la différence des vues internes.
     */
    abstract void initRequiredViews();

    /**
     * Initialiser toutes les variables qui serviront à la configuration du template.
     * <p>
     * C'est ici que vous initialiserez vos vues et adapteurs.
     * @param container parent.
     * @param savedInstanceState l'objet de sauvegarde des anciennes données du fragment.
     */
    abstract void initTemplateViews(final ViewGroup container, final Bundle savedInstanceState);

    /**
     * Configurer le template. Implémentation sans valeurs par défaut à gérer.
     */
    abstract void configureTemplateView();

    /**
     * Lancer le chargement de la vue s'il y à lieu. S'il n'y pas de contenu grace à la condition cache, c'est ici.
     * <p>
     * En général c'est ici que vous procéderez à l'appel de {@link #loadArticles(int, int, boolean)},
     * dont la variable importante est la variable condition de chargement via le cache de données.
     * <p>
     * Pour le template composant avec cet objet uniquement, le chargement est en final et s'occupe de tout.
     */
    abstract void loadView();

    /**
     * Afficher la vue du template.
     * @param articles les articles sur la vue.
     * @param sectionPosition la position de la section.
     * @param page la page des articles.
     * @param isFromCache si les articles proviennent du cache.
     */
    abstract void onTemplateDisplayed(ArrayList<Article> articles, int sectionPosition, int page, boolean isFromCache);

    /**
     * Reprendre une insertion si cela arrive...
     * @param sectionPosition la position de la section.
     */
    abstract void onLoadMoreArticlesFailed(int sectionPosition);

    /**
     * Compter le nombre d'items du template de section.
     * @param sectionPosition la position de la section.
     * @return le nombre d'articles empalcés.
     */
    abstract int getCountItems(int sectionPosition);

    /**
     * La position de la section.
     * <p>
     * Puisque vous pouvez avoir plusieurs sous-sections, cette fonction retourne l'identifiant de la sous.
     * @return la position de la section.
     */
    abstract int getChildSectionPosition();

    /**
     * Lancer le chargement des articles de la section d'ID.
     * @param sectionPosition la position de la section.
     * @param page la page à charger.
     * @param fromCache si on charge les données depuis le cache.
     */
    protected void loadArticles (int sectionPosition, int page, boolean fromCache) {
        // With a shared view, the loader carries the child position, so getSection resolves the
        // child's section when results arrive.
        int loaderSectionPosition = sectionPosition;

        if (mIsTheViewSameForAllArticles) {
            loaderSectionPosition = getChildSectionPosition();
        }
        // Swipe-to-refresh stays disabled on every layout until onGetArticles re-enables it.
        enableSwipeToRefreshView(false);
        // A random id creates a new loader on each call instead of restarting an earlier one, so
        // overlapping loads each deliver their own result.
        getLoaderManager()
                .restartLoader(UUID.randomUUID().toString().hashCode(), null,
                        new ArticlesLoaderCallback(getActivity(), loaderSectionPosition, page, fromCache));
    }

    /**
     * Savoir si on peut charger le cache.
     * <p>
     * Ce qui veut dire si les articles ne sont pas expirés ou si peu qu'il charge les données dans le cache
     * pour afficher de façon "forcée" le cache.
     * @param section la section.
     * @return true si on peut charger le cache, sinon false.
     */
    protected boolean getFromCache(final Section section) {
        return ArticlesManager.getFromCache(getActivity(), section);
    }

    /**
     * Obtenir une section du tableau de l'article de position.
     * @param articlePosition la position de l'article
     * @return la section d'article d'indice.
     */
    protected Section getSection(final int articlePosition) {
        // Position 0 is the main section, and any other position is its live timeline. For
        // example, positions 1 and 5 both return getTimelineLive().
        return articlePosition == 0 ? mMainSection : mMainSection.getTimelineLive();
    }

    /**
     * Obtenir la section courante.
     * @return la section courante.
     */
    public Section getCurrentSection() {
        // The main section is returned unless the view is shared, in which case the child position
        // decides.
        int currentSectionPosition = 0;

        if (mIsTheViewSameForAllArticles) {
            currentSectionPosition = getChildSectionPosition();
        }
        return getSection(currentSectionPosition);
    }

    /**
     * Afficher la vue de chargement d'articles.
     * <p>
     * Vue sur la section entière.
     * @param sectionPosition la section à cacher la vue de chargement.
     */
    public void displayLoadingView(int sectionPosition) {
        // A shared view collapses every position to key 0.
        if (mIsTheViewSameForAllArticles) {
            sectionPosition = 0;
        }
        // The container map may be empty, in which case only the loading and no-content views are
        // toggled.
        if (!mViewsArticlesContainer.isEmpty()) {
            Objects.requireNonNull(mViewsArticlesContainer.get(sectionPosition)).setVisibility(View.GONE);
        }
        Objects.requireNonNull(mViewsArticlesNoContent.get(sectionPosition)).setVisibility(View.GONE);
        Objects.requireNonNull(mViewsArticlesLoading.get(sectionPosition)).setVisibility(View.VISIBLE);
    }

    /**
     * Afficher la vue d'articles vides.
     * @param sectionPosition la section à cacher la vue de chargement.
     */
    public void displayNoArticlesView(int sectionPosition) {
        if (mIsTheViewSameForAllArticles) {
            sectionPosition = 0;
        }
        // Unlike the loading and articles views, this requires a container entry for the position,
        // otherwise requireNonNull throws.
        Objects.requireNonNull(mViewsArticlesContainer.get(sectionPosition)).setVisibility(View.GONE);
        Objects.requireNonNull(mViewsArticlesLoading.get(sectionPosition)).setVisibility(View.GONE);
        Objects.requireNonNull(mViewsArticlesNoContent.get(sectionPosition)).setVisibility(View.VISIBLE);
    }

    /**
     * Afficher la vue d'articles non vides.
     * <p>
     * Vue sur la section.
     * @param sectionPosition la section à cacher la vue de chargement.
     */
    public void displayArticlesView(int sectionPosition) {
        if (mIsTheViewSameForAllArticles) {
            sectionPosition = 0;
        }
        if (!mViewsArticlesContainer.isEmpty()) {
            Objects.requireNonNull(mViewsArticlesContainer.get(sectionPosition)).setVisibility(View.VISIBLE);
        }
        Objects.requireNonNull(mViewsArticlesLoading.get(sectionPosition)).setVisibility(View.GONE);
        Objects.requireNonNull(mViewsArticlesNoContent.get(sectionPosition)).setVisibility(View.GONE);
    }

    /**
     * Cacher la vue de rafraichissement.
     * @param sectionPosition la section à cacher la vue de chargement.
     */
    private void hideSwipeToRefreshView(int sectionPosition) {
        if (mIsTheViewSameForAllArticles) {
            // A shared view always stops the spinner of layout 0.
            Objects.requireNonNull(mSwipeRefreshLayouts.get(0)).setRefreshing(false);
        } else {
            Objects.requireNonNull(mSwipeRefreshLayouts.get(sectionPosition)).setRefreshing(false);
        }
    }

    /**
     * Activer/désactiver la vue de rafraichissement.
     */
    private void enableSwipeToRefreshView(boolean enable) {
        for (int i = 0; i < mSwipeRefreshLayouts.size(); i++) {
            if (mSwipeRefreshLayouts.get(i) != null) {
                Objects.requireNonNull(mSwipeRefreshLayouts.get(i)).setEnabled(enable);
            }
        }
    }

    /**
     * Tracker la vue de l'utilisateur.
     */
    private void trackView() {
        String titlePage = "";

        if (mMainSection != null) {
            if (mMainSection.getLabel() != null && !"".equals(mMainSection.getLabel())) {
                titlePage = mMainSection.getLabel().replace(" ", "_");
            }
        }
    }

    /**
     * L'évènement lorsqu'on a reçu les articles.
     * @param articles liste des articles.
     * @param sectionPosition la section à cacher la vue de chargement.
     * @param page la page des articles.
     * @param fromCache si les articles proviennent du cache.
     */
    private void onGetArticles(final ArrayList<Article> articles, final int sectionPosition, final int page, final boolean fromCache) {

        // The refresh spinner is stopped and swiping re-enabled on every result, including empty
        // ones, balancing the disable done in loadArticles.
        hideSwipeToRefreshView(sectionPosition);
        enableSwipeToRefreshView(true);

        // Page 0 is a first load or refresh, while later pages append to what is already shown.
        if (page == 0) {
            if (CollectionUtils.isNotEmpty(articles)) {
                mIsArticlesLoaded = true;
                displayArticlesView(sectionPosition);
                onTemplateDisplayed(articles, sectionPosition, page, fromCache);
            } else {
                // An empty cache result with a network connection keeps the loading view. The
                // network load below follows only when the section cache has expired.
                if (isNetworkConnection() && fromCache) {
                    displayLoadingView(sectionPosition);
                } else {
                    // The no-content view appears only if the template is also empty, so articles
                    // already on screen stay when a refresh returns nothing.
                    if (getCountItems(sectionPosition) == 0) {
                        displayNoArticlesView(sectionPosition);
                    }
                }
            }
        } else {
            // For later pages, an empty result lets the template hide its load-more indicator.
            if (CollectionUtils.isNotEmpty(articles)) {
                onTemplateDisplayed(articles, sectionPosition, page, fromCache);
            } else {
                // FIXME : On pourrait eventuellement permettre d'afficher un bouton ou un petit
                // texte d'erreur permettant de recharger les infos. Lorsqu'on arrive en bas de la liste.
                onLoadMoreArticlesFailed(sectionPosition);
            }
        }

        // Lancer la mise à jour avec cache
        if (isNetworkConnection() && fromCache && page == 0 && ArticlesManager.isCacheExpired(getSection(sectionPosition))) {
            // Cached articles are shown first, then page 0 is reloaded from the network. With
            // fromCache false this branch cannot run again for that result.
            loadArticles(sectionPosition, 0, false);
        }
    }

    /**
     * Listener de rafraichissement de la sous-section via son ID {@link #mSwipeRefreshLayouts}.
     */
    private class SectionRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        /**
         * This is the key into mSwipeRefreshLayouts that was captured when the listener was
         * created.
         */
        private final int mSectionPosition;

        SectionRefreshListener(int sectionPosition) {
            mSectionPosition = sectionPosition;
        }

        @Override
        public void onRefresh() {
            // Without a network connection no load starts, so the spinner must be stopped here.
            if (!isNetworkConnection()) {
                showUserNetworkError();
                hideSwipeToRefreshView(mSectionPosition);
            } else {
                loadArticles(mSectionPosition, 0, false);
            }
        }
    }

    /**
     * Re-rafraichissement de la vue lorsqu'une connexion à Internet est possible.
     */
    class OnRefreshSectionAfterInternetBecomesAvailable implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // This reruns the whole loadView, including its choice to use the cache.
            loadView();
        }
    }

    /**
     * Callback du loader des articles	.
     */
    private class ArticlesLoaderCallback implements LoaderManager.LoaderCallbacks<ArrayList<Article>> {

        private final Activity mActivity;
        private final int mSectionPosition;
        private final int mPage;
        private final boolean mIsFromCache;

        ArticlesLoaderCallback(Activity activity, int sectionPosition, int page, boolean isFromCache) {
            mActivity = activity;
            mSectionPosition = sectionPosition;
            mPage = page;
            mIsFromCache = isFromCache;
        }

        @Override
        public Loader<ArrayList<Article>> onCreateLoader(int id, Bundle args) {
            // Only network loads mark the section DOWNLOADING. onLoadFinished sets it back to
            // IDLE, and the scroll listener waits for IDLE before paging.
            if (!mIsFromCache) {
                ArticlesManager.updateStatus(mActivity, getSection(mSectionPosition), ArticlesManager.SectionStatus.DOWNLOADING);
            }
            return new ArticlesLoaderAsync(mActivity, getSection(mSectionPosition), mPage, mIsFromCache);
        }

        @Override
        public void onLoadFinished(Loader<ArrayList<Article>> loader, ArrayList<Article> data) {
            // The view is updated before the status returns to IDLE.
            AbstractSectionFragment.this.onGetArticles(data, mSectionPosition, mPage, mIsFromCache);
            if (!mIsFromCache) {
                ArticlesManager.updateStatus(mActivity, getSection(mSectionPosition), ArticlesManager.SectionStatus.IDLE);
            }
        }

        @Override
        public void onLoaderReset(Loader<ArrayList<Article>> loader) {}
    }

    /**
     * Setter les Articles en tâche de fond.
     */
    private static class ArticlesLoaderAsync extends AbstractAsyncTaskLoader<ArrayList<Article>> {

        private final Activity mActivity;
        private final Section mSection;
        private final int mPage;
        private final boolean mIsFromCache;

        ArticlesLoaderAsync(Activity activity, Section section, int page, boolean isFromCache) {
            super(activity);
            mActivity = activity;
            mSection = section;
            mPage = page;
            mIsFromCache = isFromCache;
        }

        @Override
        public ArrayList<Article> loadInBackground() {
            // This runs off the main thread, with the section, page and cache choice fixed when
            // the loader was created.
            return ArticlesManager.getArticles(mActivity, mSection, mPage, mIsFromCache);
        }
    }

    /**
     * Le BroadcastReceiver pour vérifier la réception d'évènements rattachés aux favoris.
     */
    private final BroadcastReceiver mFavoritesBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            onArticleFavoriteUpdated();
        }
    };
}
