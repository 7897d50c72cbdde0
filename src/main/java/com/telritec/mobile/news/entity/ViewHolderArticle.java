package com.telritec.mobile.news.entity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.listener.OnArticleTemplateClickListener;

/**
 * View holder of an article cell (section lists, tiles, favorites, tablet list). Each view is
 * looked up by id in the cell layout; a view that the layout does not contain stays null.
 */
public class ViewHolderArticle extends RecyclerView.ViewHolder {

    /**
     * R.id.imageView_picture
     */
    public final ImageView imageViewPicture;
    /**
     * R.id.imageView_format: icon of the article format (image, video, chat).
     */
    public final ImageView imageViewFormat;
    /**
     * R.id.imageView_front_icon: premium logo in front of the title.
     */
    public final ImageView imageViewIcon;
    /**
     * R.id.imageView_favorite
     */
    public final ImageView imageViewFavorite;
    /**
     * R.id.imageView_shareCount
     */
    public final ImageView imageViewShareCount;
    /**
     * R.id.imageView_paid
     */
    public final ImageView imageViewPaid;
    /**
     * R.id.textView_title
     */
    public final TextView textViewTitle;
    /**
     * R.id.textView_chapo
     */
    public final TextView textViewChapo;
    /**
     * R.id.textView_meta: publication date and main destination.
     */
    public final TextView textViewMeta;
    /**
     * R.id.textView_shareCount
     */
    public final TextView textViewShareCount;

    /**
     * The click listener is set on the whole cell. It reads the Article from the item view tag,
     * which the adapters set when binding.
     */
    public ViewHolderArticle(View itemView, OnArticleTemplateClickListener onArticleTemplateClickListener) {
        super(itemView);
        imageViewPicture = itemView.findViewById(R.id.imageView_picture);
        imageViewFormat = itemView.findViewById(R.id.imageView_format);
        imageViewIcon = itemView.findViewById(R.id.imageView_front_icon);
        imageViewFavorite = itemView.findViewById(R.id.imageView_favorite);
        imageViewShareCount = itemView.findViewById(R.id.imageView_shareCount);
        imageViewPaid = itemView.findViewById(R.id.imageView_paid);
        textViewTitle = itemView.findViewById(R.id.textView_title);
        textViewChapo = itemView.findViewById(R.id.textView_chapo);
        textViewMeta = itemView.findViewById(R.id.textView_meta);
        textViewShareCount = itemView.findViewById(R.id.textView_shareCount);
        itemView.setOnClickListener(onArticleTemplateClickListener);
    }
}
