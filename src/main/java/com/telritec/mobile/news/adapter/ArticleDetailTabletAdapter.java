/*
 * Lists articles for the tablet article-detail screen. It is built on SmartphoneAdapter, but every
 * cell is STANDARD and uses the item_article_detail_tablet layout. The item positions are a copy
 * of the article list in the same order. Each cell shows only the title and a SMALL picture. A
 * click reports the article's index to the hosting activity through IArticlesActivity.
 */
package com.telritec.mobile.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.ViewHolderArticle;
import com.telritec.mobile.news.entity.editorial.Article;
import com.telritec.mobile.news.entity.editorial.Picture;
import com.telritec.mobile.news.interfaces.activity.IArticlesActivity;
import com.telritec.mobile.news.listener.OnArticleTemplateClickListener;

import java.util.ArrayList;

public class ArticleDetailTabletAdapter extends SmartphoneAdapter {

    private final IArticlesActivity mIArticlesActivity;

    /**
     * The context must implement IArticlesActivity, or the cast throws. Only a null context leaves
     * the field null.
     */
    public ArticleDetailTabletAdapter(Context context) {
        super(context);
        mIArticlesActivity = (IArticlesActivity) context;
    }

    @Override
    protected void assignItemsPositions() {
        // There is one entry per article in the same order, so a position maps straight to its
        // article. The Article cast in onBindViewHolder relies on this.
        mItemsPositions = new ArrayList<>(mArticles);
    }

    @Override
    public void onArticleClicked(Article article, int articleDisplayedPosition) {
        if (mIArticlesActivity != null) {
            // indexOf returns the first match for duplicate articles and -1 if the article is not
            // in the list.
            mIArticlesActivity.onItemClicked(mArticles.indexOf(article));
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Every cell is STANDARD
        return CellType.STANDARD.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        return new ViewHolderArticle(inflater.inflate(R.layout.item_article_detail_tablet, viewGroup, false), new OnArticleTemplateClickListener(this));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        displayStandardItem((ViewHolderArticle) viewHolder, (Article) mItemsPositions.get(position), position);
    }

    @Override
    void displayStandardItem(ViewHolderArticle viewHolder, Article article, int position) {

        viewHolder.itemView.setTag(article);

        // Title
        if (article == null || TextUtils.isEmpty(article.getTitle())) {
            viewHolder.textViewTitle.setVisibility(View.GONE);

        } else {
            viewHolder.textViewTitle.setVisibility(View.VISIBLE);
            viewHolder.textViewTitle.setText(article.getTitle());
        }

        // Picture
        displayPicture(viewHolder, article, Picture.PicturePreset.SMALL, true);
    }
}
