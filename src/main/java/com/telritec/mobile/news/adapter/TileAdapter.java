/*
 * Supplies the tile layouts for standard, large-plus and gallery cells to the base tile adapter.
 * On top of the base standard-item display, it redraws the title, meta, favourite icon and social
 * meta, then colours the cell by free or premium access. The text size and the second social-meta
 * argument depend on whether the item is large-plus.
 */
package com.telritec.mobile.news.adapter;

import android.app.Activity;

import androidx.cardview.widget.CardView;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.ViewHolderArticle;
import com.telritec.mobile.news.entity.editorial.Article;
import com.telritec.mobile.news.entity.editorial.Section;
import com.telritec.mobile.news.helper.LayoutHelper;
import com.telritec.mobile.news.listener.OnItemSectionFavoriteClickListener;

/**
 * Adapter used for tile section templates.
 */
public class TileAdapter extends AbstractTileAdapter {

    /**
     * hasTimelineLive is handed to the base adapter unchanged.
     */
    public TileAdapter(Activity activity, Section section, boolean hasTimelineLive) {
        super(activity, section,hasTimelineLive);
    }

    @Override
    int getCellStandardResLayoutId() {
        return R.layout.item_section_template_tile_article_standard;
    }

    @Override
    int getCellLargePlusResLayoutId() {
        return R.layout.item_section_template_tile_article_largeplus;
    }

    @Override
    int getCellGalleryResLayoutId() {
        return R.layout.item_section_template_tile_article_gallery_default;
    }


    @Override
    protected void displayStandardItem(ViewHolderArticle viewHolderArticle, Article article, boolean itemIsLargePlus) {
        // The base binding runs first, so each call below replaces whatever it set on the same
        // views.
        super.displayStandardItem(viewHolderArticle, article, itemIsLargePlus);
        LayoutHelper.displayTitle(mActivity, article, viewHolderArticle.textViewTitle, viewHolderArticle.imageViewIcon, false, 0);
        // Large-plus tiles get 18.0f and 26; all other tiles get 15.0f and 20.
        LayoutHelper.displaySocialMeta(mActivity, article, viewHolderArticle, itemIsLargePlus ? 18.0f : 15.0f, itemIsLargePlus ? 26 : 20);

        LayoutHelper.displayMeta(mActivity, article, viewHolderArticle, true);
        // A new favourite listener is attached on every bind, so a recycled view acts on the
        // article it now shows.
        viewHolderArticle.imageViewFavorite.setOnClickListener(new OnItemSectionFavoriteClickListener(mActivity, viewHolderArticle.imageViewFavorite, article));
        LayoutHelper.displayFavoriteIcon(mActivity, article, viewHolderArticle);

        // Free articles use the free background and text colours and all others the premium ones.
        // The background is set on the CardView's first child, so itemView must be a CardView with
        // at least one child.
        if (article.isFreeAccess()) {
            ((CardView) viewHolderArticle.itemView).getChildAt(0).setBackgroundColor(mActivity.getResources().getColor(R.color.itemArticle__free_bgColor));
            viewHolderArticle.textViewTitle.setTextColor(mActivity.getResources().getColor(R.color.itemArticle__free_textColor));
            viewHolderArticle.textViewChapo.setTextColor(mActivity.getResources().getColor(R.color.itemArticle__free_textColor));
            viewHolderArticle.textViewMeta.setTextColor(mActivity.getResources().getColor(R.color.itemArticle__free_textColor));

        } else {
            ((CardView) viewHolderArticle.itemView).getChildAt(0).setBackgroundColor(mActivity.getResources().getColor(R.color.itemArticle__premium_bgColor));
            viewHolderArticle.textViewTitle.setTextColor(mActivity.getResources().getColor(R.color.itemArticle__premium_textColor));
            viewHolderArticle.textViewChapo.setTextColor(mActivity.getResources().getColor(R.color.itemArticle__premium_textColor));
            viewHolderArticle.textViewMeta.setTextColor(mActivity.getResources().getColor(R.color.itemArticle__premium_textColor));
        }
    }
}
