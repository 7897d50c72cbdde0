package com.telritec.mobile.news.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.ViewHolderArticle;
import com.telritec.mobile.news.entity.ViewHolderLoadMore;
import com.telritec.mobile.news.entity.editorial.Article;
import com.telritec.mobile.news.entity.editorial.Picture;
import com.telritec.mobile.news.entity.editorial.Section;
import com.telritec.mobile.news.helper.LayoutHelper;
import com.telritec.mobile.news.interfaces.ISectionTemplateAdapter;
import com.telritec.mobile.news.listener.OnArticleTemplateClickListener;
import com.telritec.mobile.news.listener.OnItemSectionFavoriteClickListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Article list of a section. Position 0 is a FakeItem placeholder, then the articles follow, then
 * an optional null entry that stands for the load-more row.
 */
public class SmartphoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ISectionTemplateAdapter {
    public static String TAG = "SmartphoneAdapter";

    public static final String EXTRA__IS_LINK = "extra.is_link";
    /**
     * List of the {@link Article} to display.
     */
    List<Article> mArticles = new ArrayList<>();
    /**
     * Items/Position with the {@link Article} to be displayed (with "loadmore" item).
     */
    ArrayList<Object> mItemsPositions = new ArrayList<>();
    /**
     * Is this {@link Section} has {@link Article} to load.
     */
    boolean mCanLoadMoreArticles = true;
    /**
     * {@link Context}.
     */
    Context mContext;
    /**
     * The {@link Section} displayed.
     */
    Section mSection;

    /**
     * Article cell type.
     */
    enum CellType {
        /**
         * "Fake" cell.
         */
        FAKE_ITEM,

        /**
         * "LoadMore" cell.
         */
        LOAD_MORE,

        /**
         * "standard" cell.
         */
        STANDARD,

        /**
         * "largePlus" cell.
         */
        LARGE_PLUS
    }

    /**
     * Items Adapter.
     *
     * @param context {@link Context}
     */
    public SmartphoneAdapter(Context context) {
        mContext = context;
    }

    public SmartphoneAdapter(Context context, Section section) {
        mContext = context;
        mSection = section;
    }

    /**
     * Set a new {@link Article} list into the current list (EG: refresh).
     *
     * @param articles {@link List<Article>} to set
     */
    public void setArticles(List<Article> articles) {
        // A null list is ignored and the current items stay. Otherwise the list is kept by
        // reference, so addArticles later appends into the caller's list.
        if (articles != null) {
            mArticles = articles;
            mCanLoadMoreArticles = true;
            assignItemsPositions();
            notifyDataSetChanged();

        }
    }

    protected void assignItemsPositions() {
        // Rebuilt from scratch, which also drops any load-more marker.
        mItemsPositions = new ArrayList<Object>(mArticles);
        mItemsPositions.add(0, new FakeItem());
    }

    //*****************************************************************************
    // Items
    //*****************************************************************************

    /**
     * Add new {@link Article} to the existing (EG: loadmore).
     *
     * @param articles {@link List<Article>} to add
     */
    public void addArticles(List<Article> articles) {
        // Both lists grow by the same articles so positions keep matching mArticles. articles must
        // not be null.
        mArticles.addAll(articles);
        mItemsPositions.addAll(articles);
        notifyDataSetChanged();
    }

    public List<Article> getArticles() {
        return mArticles;
    }

    //*****************************************************************************
    // Load More
    //*****************************************************************************

    /**
     * @return True if this {@link Section} can load again (EG: display "loadmore" item).
     */
    public boolean canLoadMoreArticles() {
        return mCanLoadMoreArticles;
    }

    /**
     * Display "loadmore" item.
     */
    public void showLoadMore() {
        // Posted to this thread's looper so the marker is added and its insert notified after the
        // current callback, such as a scroll or layout pass, during which RecyclerView rejects
        // structural changes.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Adds the marker only when the last entry is not already null, so repeated calls
                // add at most one. Needs a non-empty list, which the FakeItem from setArticles
                // provides.
                if (mItemsPositions.get(mItemsPositions.size() - 1) != null) {
                    if (mCanLoadMoreArticles) {
                        mItemsPositions.add(null);
                        notifyItemInserted(mItemsPositions.size() - 1);
                    }
                }
            }
        });
    }

    /**
     * Hide "loadmore" item.
     *
     * @param allArticlesDisplayed if all {@link Article} are displayed.
     */
    public void hideLoadMore(boolean allArticlesDisplayed) {
        // Precondition: the last entry is the load-more marker added by showLoadMore. That entry
        // is removed without checking its type.
        mCanLoadMoreArticles = !allArticlesDisplayed;

        mItemsPositions.remove(mItemsPositions.size() - 1);
        notifyItemRemoved(mItemsPositions.size());
    }


    //*****************************************************************************
    // Listener
    //*****************************************************************************

    /**
     * Template clicked management.
     *
     * @param article  {@link Article} to display
     * @param position The position of the view inside the adapter.
     */
    @Override
    public void onArticleClicked(Article article, int position) {
        // Passes two positions: the index in mArticles, found by equals and -1 when absent, and
        // the adapter position, which is one higher because of the FakeItem. For example, article
        // 2 sits at position 3.
        onDefaultArticleClickedListener(mSection, article, mArticles.indexOf(article), position);
    }

    /**
     * Launcher when clicking on an {@link Article}.
     *
     * @param section  {@link Section} the {@link Section} was clicked from
     * @param article  {@link Article} clicked
     * @param position int representing the position of the {@link Article} in the article list
     * @param index    int representing the position of the view in the {@link SmartphoneAdapter}
     */
    void onDefaultArticleClickedListener(Section section, Article article, int position, int index) {
        LayoutHelper.onArticleTemplateSectionClicked(mContext, section, article, position, index);
    }

    //*****************************************************************************
    // Adapter
    //*****************************************************************************



    @Override
    public int getItemCount() {
        return mItemsPositions != null ? mItemsPositions.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the entry's hashCode, so equal articles share an id.
        return mItemsPositions != null ? mItemsPositions.get(position).hashCode() : 0;
    }

    /**
     * @return an int used to know what kind of {@link View} to display ("loadmore", "standard", "largePlus"...).
     */
    @Override
    public int getItemViewType(int position) {
        // The order of checks matters: null is the load-more marker, LARGE_PLUS applies only to
        // articles, and anything else that is not a FakeItem is standard. The returned ordinal is
        // turned back into a CellType in onCreateViewHolder.
        Object object = mItemsPositions.get(position);
        if (object == null) {
            return CellType.LOAD_MORE.ordinal();
        }
        if (object instanceof Article) {
            if (isLargePlus((Article) object)) {
                return CellType.LARGE_PLUS.ordinal();
            }
        }
        if (object instanceof FakeItem) {
            return CellType.FAKE_ITEM.ordinal();
        }
        return CellType.STANDARD.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is a CellType ordinal from getItemViewType, so the enum order defines the view
        // types.
        CellType cellType = CellType.values()[viewType];
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final OnArticleTemplateClickListener onArticleTemplateClickListener = new OnArticleTemplateClickListener(this);

        if (CellType.FAKE_ITEM == cellType) {
            return new ViewHolderFake(inflater.inflate(R.layout.item_section_template_smartphone_fake, parent, false));
        }
        if (CellType.LOAD_MORE == cellType) {
            return new ViewHolderLoadMore(inflater.inflate(com.telritec.mobile.utils.R.layout.item_load_more, parent, false));
        }
        if (CellType.LARGE_PLUS == cellType) {
            return new ViewHolderArticle(inflater.inflate(getCellLargePlusResLayoutId(), parent, false), onArticleTemplateClickListener);
        }
        return new ViewHolderArticle(LayoutInflater.from(parent.getContext()).inflate(getCellStandardResLayoutId(), parent, false), onArticleTemplateClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The placeholder row holds no data.
        if (holder instanceof ViewHolderFake) {
            return;
        }

        if (holder instanceof ViewHolderLoadMore) {
            displayLoadMoreItem((ViewHolderLoadMore) holder);
        } else {
            // Every non-null entry that is not a FakeItem is an Article, so this cast holds.
            Article article = (Article) mItemsPositions.get(position);
            if (isLargePlus(article)) {
                displayLargePlusItem((ViewHolderArticle) holder, article, position);
            } else {
                displayStandardItem((ViewHolderArticle) holder, article, position);
            }
        }
    }

    boolean isLargePlus(Article article) {
        // Every fourth article, starting with the first, is large: indices 0, 4, 8 sit at adapter
        // positions 1, 5, 9. An article missing from mArticles gives -1 % 4 = -1 and so counts as
        // standard.
        return (mArticles.indexOf(article) % 4) == 0;
    }

    /**
     * @return Resource layoutID to use as "standard" template
     */
    protected int getCellStandardResLayoutId() {
        return R.layout.item_section_template_smartphone_article_standard;
    }

    /**
     * @return Resource layoutID to use as "largePlus" template (a big thumbnail, one in four)
     */
    protected int getCellLargePlusResLayoutId() {
        return R.layout.item_section_template_smartphone_article_largeplus;
    }

    /**
     * Display loadmore item.
     *
     * @param viewHolderLoadMore {@link RecyclerView.ViewHolder} with the "loadmore" {@link View}
     */
    private void displayLoadMoreItem(ViewHolderLoadMore viewHolderLoadMore) {
        viewHolderLoadMore.progressBar.setIndeterminate(true);
    }

    //*****************************************************************************
    //************************ Item display management ****************************
    //*****************************************************************************

    /**
     * Display "standard" item.
     *
     * @param viewHolderArticle {@link ViewHolderArticle} with the "standard" {@link Article} {@link View}
     * @param article           {@link Article} related to the {@link ViewHolderArticle}
     */
    void displayStandardItem(ViewHolderArticle viewHolderArticle, Article article, int position) {
        commonDisplay(viewHolderArticle, article);
        // Standard rows use the SMALL preset and show the default picture when there is none.
        displayPicture(viewHolderArticle, article, Picture.PicturePreset.SMALL, true);
        LayoutHelper.displaySocialMeta(mContext, article, viewHolderArticle, 14.0f, 20);
    }

    /**
     * Display "largePlus" item.
     *
     * @param viewHolderArticle {@link ViewHolderArticle} with the "largePlus" {@link Article} {@link View}
     * @param article           {@link Article} related to the {@link ViewHolderArticle}
     * @param position          int representing the position
     */
    void displayLargePlusItem(ViewHolderArticle viewHolderArticle, Article article, int position) {
        commonDisplay(viewHolderArticle, article);
        // Large rows use the MEDIUM preset and get no default picture.
        displayPicture(viewHolderArticle, article, Picture.PicturePreset.MEDIUM, false);
        LayoutHelper.displaySocialMeta(mContext, article, viewHolderArticle, 16.0f, 25);
    }

    /**
     * Display common data to {@link ViewHolderArticle} (title...).
     *
     * @param viewHolderArticle {@link ViewHolderArticle} with the {@link Article} {@link View}
     * @param article           {@link Article} related to the {@link ViewHolderArticle}
     */
    private void commonDisplay(ViewHolderArticle viewHolderArticle, Article article) {
        viewHolderArticle.itemView.setTag(article);

        LayoutHelper.displayTitle(mContext, article, viewHolderArticle.textViewTitle, viewHolderArticle.imageViewIcon, false, 0);

        LayoutHelper.displayChapo(mContext, article, viewHolderArticle.textViewChapo);

        LayoutHelper.displayFormatIcon(mContext, article, viewHolderArticle.imageViewFormat);

        LayoutHelper.displayMeta(mContext, article, viewHolderArticle, true);

        // A new listener is set on each bind so a recycled row marks the article it now shows.
        viewHolderArticle.imageViewFavorite.setOnClickListener(new OnItemSectionFavoriteClickListener(mContext, viewHolderArticle.imageViewFavorite, article));
        LayoutHelper.displayFavoriteIcon(mContext, article, viewHolderArticle);

        // Both branches set all four colours so a recycled row does not keep the free or premium
        // look of its previous article.
        if (article.isFreeAccess()) {
            viewHolderArticle.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.itemArticle__free_bgColor));
            viewHolderArticle.textViewTitle.setTextColor(mContext.getResources().getColor(R.color.itemArticle__free_textColor));
            viewHolderArticle.textViewChapo.setTextColor(mContext.getResources().getColor(R.color.itemArticle__free_textColor));
            viewHolderArticle.textViewMeta.setTextColor(mContext.getResources().getColor(R.color.itemArticle__free_textColor));
        } else {
            viewHolderArticle.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.itemArticle__premium_bgColor));
            viewHolderArticle.textViewTitle.setTextColor(mContext.getResources().getColor(R.color.itemArticle__premium_textColor));
            viewHolderArticle.textViewChapo.setTextColor(mContext.getResources().getColor(R.color.itemArticle__premium_textColor));
            viewHolderArticle.textViewMeta.setTextColor(mContext.getResources().getColor(R.color.itemArticle__premium_textColor));
        }
    }

    /**
     * Display picture, or the fallback when no valid picture is available.
     *
     * @param viewHolderArticle           {@link ViewHolderArticle}
     * @param article                     {@link Article}
     * @param picturePreset               {@link com.telritec.mobile.news.entity.editorial.Picture.PicturePreset}
     * @param shouldDisplayDefaultPicture {@link Boolean}
     */
    void displayPicture(ViewHolderArticle viewHolderArticle, Article article, Picture.PicturePreset picturePreset, boolean shouldDisplayDefaultPicture) {
        // Layouts without a picture view skip picture loading.
        if (viewHolderArticle.imageViewPicture == null) {
            return;
        }
        // Derived from the article's index, not from the preset passed in.
        boolean isStandard = !isLargePlus(article);
        if (LayoutHelper.isValidPicture(article)) {
            // Only the first picture of the article is shown.
            Picture picture = article.getPictures().get(0);
            String url = picture.getPreset(picturePreset);
            Picasso.get().load(url).into(viewHolderArticle.imageViewPicture);
        } else {
            LayoutHelper.onPictureLoadingFailed(viewHolderArticle.imageViewPicture, null, isStandard, shouldDisplayDefaultPicture);
        }
    }

    /**
     * Fake item view holder
     */
    private class ViewHolderFake extends RecyclerView.ViewHolder {

        ViewHolderFake(View itemView) {
            super(itemView);
        }
    }

    /**
     * Fake item
     */
    class FakeItem { }
}
