/*
 * Lists the user's favorite articles as standard cells in a RecyclerView. The cells are bound
 * through SmartphoneAdapter's displayStandardItem. A click opens ArticlesNewsActivity and passes
 * it the favorites title, the clicked article's index, the FAVORITES context ordinal and the whole
 * article list. From these the detail screen can open on the clicked article.
 */
package com.telritec.mobile.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.ArticlesNewsActivity;
import com.telritec.mobile.news.entity.ViewHolderArticle;
import com.telritec.mobile.news.entity.editorial.Article;
import com.telritec.mobile.news.listener.OnArticleTemplateClickListener;

import java.util.ArrayList;

public class FavoritesAdapter extends SmartphoneAdapter {

    public FavoritesAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {

        // Every cell is STANDARD
        return CellType.STANDARD.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        final LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        return new ViewHolderArticle(inflater.inflate(R.layout.item_section_template_smartphone_article_standard, viewGroup, false), new OnArticleTemplateClickListener(this));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast to Article holds because assignItemsPositions fills the positions with articles
        // only.
        displayStandardItem((ViewHolderArticle) viewHolder, (Article) mItemsPositions.get(position), position);
    }

    @Override
    protected void assignItemsPositions() {

        // A new list is built on each call, one entry per article in order, so positions line up
        // with mArticles.
        mItemsPositions = new ArrayList<>();
        mItemsPositions.addAll(mArticles);
    }

    @Override
    public void onArticleClicked(Article article, int articleDisplayedPosition) {

        String activityTitle = mContext.getString(R.string.activityTitle_favoritesActivity);
        // The context is sent as an ordinal, so the receiver must read it back with the same enum
        // order.
        int articleContextValue = ArticlesNewsActivity.ArticlesNewsActivityContext.FAVORITES.ordinal();

        Bundle extras = new Bundle();

        // Put the article where the user has clicked with the extra.article_position
        Intent articleDetailsActivityIntent = new Intent(mContext, ArticlesNewsActivity.class);
        extras.putString("extra.toolbar_title", activityTitle);
        // This is the first matching index, or -1 if the article is not in the list.
        extras.putInt("extra.article_position", mArticles.indexOf(article));
        extras.putInt("extra.articles_context", articleContextValue);
        // The whole list goes into the bundle. The cast requires mArticles to be an ArrayList at
        // runtime.
        extras.putParcelableArrayList("extra.articles", (ArrayList<? extends Parcelable>) mArticles);
        articleDetailsActivityIntent.putExtras(extras);
        mContext.startActivity(articleDetailsActivityIntent);
    }
}
