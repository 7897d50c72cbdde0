/*
 * Shows a list of articles in an AdapterView, using subclass-supplied layouts and view holders.
 * Subclasses provide the row layout through getItemResId and a fresh holder through getViewHolder.
 * getView inflates that layout only when no recycled view is passed in, and stores the holder as
 * the view's tag. getView binds no article data, so filling the row is left to overriding code.
 * setArticles replaces the backing list only when the new one is non-empty.
 */
package com.telritec.mobile.news.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telritec.mobile.news.entity.editorial.Article;

import java.util.ArrayList;

import org.apache.commons.collections4.CollectionUtils;

public abstract class AbstractBaseArticlesAdapter extends BaseAdapter {

    public static String TAG = "AbstractBaseArticlesAdapter";

    public static final int NO_PICTURE_POSITION = -1;

    /**
     * The articles
     */
    protected ArrayList<Article> mArticles = new ArrayList<>();

    /**
     * Layout inflater
     */
    private final LayoutInflater mLayoutInflater;

    /**
     * The activity attached
     */
    protected Activity mActivity;


    public AbstractBaseArticlesAdapter(Activity activity) {
        mActivity = activity;
        mLayoutInflater = LayoutInflater.from(activity);
    }

    /**
     * A null or empty list is ignored, so the previous articles stay on screen and no refresh is
     * triggered. A non-empty list is stored by reference and is not copied.
     */
    public void setArticles(ArrayList<Article> newArticles) {
        if(CollectionUtils.isNotEmpty(newArticles)){
            mArticles = newArticles;
            this.notifyDataSetChanged();
        }
    }

    public ArrayList<Article> getArticles() {
        return mArticles;
    }

    @Override
    public int getCount() {
        return mArticles != null ? mArticles.size() : 0;
    }

    @Override
    public Article getItem(int position) {
        return mArticles != null ? mArticles.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The item id is the article's hashCode, so two articles with equal hashes share an id. A
        // position past the list size throws.
        return mArticles != null ? mArticles.get(position).hashCode() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View viewToReturn = convertView;

        final Article article = getItem(position);
        // A null article returns the recycled view unchanged, and that view may itself be null.
        if (article == null) {
            return viewToReturn;
        }

        // A new holder is created and tagged only for a freshly inflated row; a recycled row keeps
        // the holder it already carries.
        if (viewToReturn == null) {
            viewToReturn = mLayoutInflater.inflate(getItemResId(), parent, false);
            viewToReturn.setTag(getViewHolder());
        }

        return viewToReturn;
    }

    public abstract int getItemResId();

    public abstract BaseArticleViewHolder getViewHolder();

    public class BaseArticleViewHolder {

        /** Position of the article */
        public int articlePosition = 0;

        /** List of articles*/
        public ArrayList<Article> articles;

        public BaseArticleViewHolder(){}
    }
}
