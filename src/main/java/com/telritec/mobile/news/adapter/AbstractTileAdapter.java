/*
 * Feeds a RecyclerView grid of tiles for one section's articles. getItemViewType picks a cell type
 * per position. GALLERY is used for a gallery article that has pictures, LARGE_PLUS for position
 * 0, and STANDARD for every other position. onCreateViewHolder inflates the matching
 * subclass-supplied layout. Every cell is bound by displayStandardItem. That method sizes the
 * picture of each non-first cell from a cell width computed from the screen width, the column
 * count and the spacing. It then loads the article's first picture with Picasso and fills the
 * chapô and the format icon. Each holder's click listener calls back into onArticleClicked, which
 * forwards the section and both positions to LayoutHelper.
 */
package com.telritec.mobile.news.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.ViewHolderArticle;
import com.telritec.mobile.news.entity.ViewHolderLoadMore;
import com.telritec.mobile.news.entity.editorial.Article;
import com.telritec.mobile.news.entity.editorial.Picture;
import com.telritec.mobile.news.entity.editorial.Section;
import com.telritec.mobile.news.helper.LayoutHelper;
import com.telritec.mobile.news.interfaces.ISectionTemplateAdapter;
import com.telritec.mobile.news.listener.OnArticleTemplateClickListener;
import com.telritec.mobile.utils.helper.AppHelper;
import com.telritec.mobile.utils.helper.WindowHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public abstract class AbstractTileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        ISectionTemplateAdapter {

    /**
     * Cell types travel as ordinals, and onCreateViewHolder maps them back with
     * values()[viewType], so reordering these constants changes the view type integers.
     */
    enum CellType {
        LOAD_MORE, STANDARD, LARGE_PLUS, GALLERY
    }

    /**
     * Activity
     */
    Activity mActivity;

    /**
     * Articles displayed in articles view
     */
    private List<Article> mArticles = new ArrayList<>();

    /**
     * Section this Activity
     */
    private final Section mSection;

    /**
     * To know if we need to display load more cell
     */
    private final boolean mCanLoadMoreArticles = true;

    private final boolean mHasTimelineLive;

    /**
     * Default layout params for standard image, col size (see getColumnCount)
     */
    private ViewGroup.LayoutParams mLayoutParamsItemStandard;


    AbstractTileAdapter(Activity activity, Section section, boolean hasTimelineLive) {
        mActivity = activity;
        mSection = section;
        mHasTimelineLive = hasTimelineLive;
    }

    /**
     * The list is stored by reference, so a later addArticles appends into the caller's list. A
     * null list makes getItemCount throw.
     */
    public void setArticles(List<Article> articles) {
        mArticles = articles;
        this.notifyDataSetChanged();
    }

    /**
     * The current list must be mutable; appending to a fixed-size list such as one from
     * Arrays.asList throws UnsupportedOperationException.
     */
    public void addArticles(List<Article> articles) {
        mArticles.addAll(articles);
        this.notifyDataSetChanged();
    }

    /**
     * Suppose the resource gives 4 columns with a live timeline, in portrait: 4 - 1 - 1 = 2. With
     * 3 from the resource, in landscape and without a timeline, the result stays 3.
     */
    public int getColumnCount() {

        int columnCount = mActivity.getResources().getInteger(R.integer.sectionTemplateTileFragment__integer__nbrColumns);

        if (mHasTimelineLive) {
            columnCount--;
        }

        if (!AppHelper.isLandscape(mActivity)) {
            columnCount--;
        }

        // The result is never below 2, even when the resource value minus both deductions falls
        // lower.
        if (columnCount <= 2) {
            columnCount = 2;
        }

        return columnCount;
    }

    @Override
    public void onArticleClicked(Article article, int articleDisplayedPosition) {
        // The index is looked up in the full list with indexOf, so it is the first match for
        // duplicates and -1 if the article is absent. The displayed position is passed through
        // unchanged.
        LayoutHelper.onArticleTemplateSectionClicked(mActivity, mSection, article, mArticles.indexOf(article), articleDisplayedPosition);
    }

    @Override
    public int getItemCount() {
        return mArticles.size();
    }

    public boolean canLoadMoreArticles() {
        return mCanLoadMoreArticles;
    }

    public void hideLoadMore(boolean instantly) {
    }

    public void showLoadMore() {
    }

    @Override
    public long getItemId(int position) {
        return mArticles != null ? mArticles.get(position).hashCode() : 0;
    }

    @Override
    public int getItemViewType(int position) {

        Article article = mArticles.get(position);

        // The gallery check comes first, so a gallery article with pictures at position 0 gets
        // GALLERY, not LARGE_PLUS.
        if (Article.Type.GALLERY == article.getType() && CollectionUtils.isNotEmpty(article.getPictures())) {
            return CellType.GALLERY.ordinal();
        }

        // Position == 0 => get LARGE_PLUS else get STANDARD
        if (position == 0) {
            return CellType.LARGE_PLUS.ordinal();

        } else {
            return CellType.STANDARD.ordinal();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        final CellType cellType = CellType.values()[viewType];

        final LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        // Each holder gets its own listener wrapping this adapter, so its clicks reach
        // onArticleClicked.
        final OnArticleTemplateClickListener onArticleTemplateClickListener = new OnArticleTemplateClickListener(this);

        RecyclerView.ViewHolder viewHolder;
        if (CellType.LARGE_PLUS == cellType) {
            viewHolder = new ViewHolderArticle(inflater.inflate(getCellLargePlusResLayoutId(), viewGroup, false), onArticleTemplateClickListener);

        } else if (CellType.GALLERY == cellType) {
            viewHolder = new ViewHolderArticle(inflater.inflate(getCellGalleryResLayoutId(), viewGroup, false), onArticleTemplateClickListener);

        } else {
            // Any type other than LARGE_PLUS and GALLERY falls here, including LOAD_MORE, and gets
            // the standard layout.
            viewHolder = new ViewHolderArticle(LayoutInflater.from(viewGroup.getContext()).inflate(getCellStandardResLayoutId(), viewGroup, false), onArticleTemplateClickListener);

        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        final Article article = mArticles.get(position);
        // Gallery, large-plus and standard cells are all bound the same way. Only position 0
        // counts as first.
        if (viewHolder instanceof ViewHolderArticle) {
            displayStandardItem((ViewHolderArticle) viewHolder, article, (position == 0));
        }
    }

    private void displayLoadMoreItem(ViewHolderLoadMore viewHolder) {
        viewHolder.progressBar.setIndeterminate(true);
    }

    protected void displayStandardItem(ViewHolderArticle viewHolder, Article article, boolean isFirst) {

        viewHolder.itemView.setTag(article);

        // The first cell keeps its layout's own picture size. Other cells share one LayoutParams
        // object, computed once from the first non-first cell bound and then reused. It is not
        // recomputed while the adapter lives, even if the column count changes.
        if (!isFirst) {
            if (null == mLayoutParamsItemStandard) {
                mLayoutParamsItemStandard = getLayoutParamsStandardCell(viewHolder.imageViewPicture);
            }
            viewHolder.imageViewPicture.setLayoutParams(mLayoutParamsItemStandard);
        }

        // Picture
        if (LayoutHelper.isValidPicture(article)) {
            // Only the first picture is shown, in its MEDIUM preset.
            Picasso.get()
                    .load(article.getPictures().get(0).getPreset(Picture.PicturePreset.MEDIUM))
                    .into(viewHolder.imageViewPicture);

        } else {
            LayoutHelper.onPictureLoadingFailed(viewHolder.imageViewPicture, null, false, false);
        }

        // Then display chapô
        LayoutHelper.displayChapo(mActivity, article, viewHolder.textViewChapo);

        // Format icon
        LayoutHelper.displayFormatIcon(mActivity, article, viewHolder.imageViewFormat);
    }

    /**
     * Example: 400dp wide with a live timeline and weight 70 gives 280dp. With spacing 8 and 3
     * columns, 280 - 8 * 4 = 248dp, so each cell is about 82.67dp. With an image ratio of 1.5, the
     * height rounds to 55dp before conversion to pixels.
     */
    private ViewGroup.LayoutParams getLayoutParamsStandardCell(View view) {

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        double deviceWidthDp = WindowHelper.getDeviceWidthInDp(mActivity);

        double sizeGridLayout;

        if (mHasTimelineLive) {
            int ratio = mActivity.getResources().getInteger(R.integer.sectionTemplateTileFragment__integer__weight_articles);
            sizeGridLayout = deviceWidthDp * (0.01 * ratio);
        } else {
            sizeGridLayout = deviceWidthDp;
        }

        // Spacing is subtracted columns + 1 times, counting the gaps between cells and both outer
        // edges.
        sizeGridLayout -= mActivity.getResources().getInteger(R.integer.sectionTemplateTileFragment__integer__cellSpacing) * (getColumnCount() + 1);

        double cellSizeInDp = sizeGridLayout / getColumnCount();
        // Only the height is set; the width comes from the layout. The view's own LayoutParams
        // object is modified, and that same object is returned for reuse.
        int heightInPx = WindowHelper.convertDpToPixel((int) Math.round(cellSizeInDp / AppConfigurator.getDpiImageRatioMedium(view.getContext())));

        layoutParams.height = heightInPx;
        view.setLayoutParams(layoutParams);

        return layoutParams;
    }

    abstract int getCellLargePlusResLayoutId();

    abstract int getCellStandardResLayoutId();

    abstract int getCellGalleryResLayoutId();

}
