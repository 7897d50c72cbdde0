package com.telritec.mobile.news.entity;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder of the "load more" cell at the end of a list (utils layout item_load_more).
 */
public class ViewHolderLoadMore extends RecyclerView.ViewHolder {

    /**
     * R.id.progressBar of the utils layout item_load_more.
     */
    public final ProgressBar progressBar;

    public ViewHolderLoadMore(View itemView) {
        super(itemView);
        progressBar = itemView.findViewById(com.telritec.mobile.utils.R.id.progressBar);
    }
}
