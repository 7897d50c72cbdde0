/*
 * Shows the thumbnail of one slideshow video. newInstance stores the Video in the arguments, and
 * onCreate reads it back. onCreateView loads the video's thumbnail URL into the image view with
 * Picasso.
 */
package com.telritec.mobile.news.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.editorial.Video;
import com.squareup.picasso.Picasso;

public class ArticleDetailSlideshowVideoFragment extends AbstractBaseFragment {

    public static String TAG = "ArticleDetailSlideshowVideoFragment";

    public static final String ARG__VIDEO = "arg.video";
    private Video mVideo;

    public static ArticleDetailSlideshowVideoFragment newInstance(final Video video) {
        Bundle args = new Bundle();
        args.putParcelable(ARG__VIDEO, video);

        ArticleDetailSlideshowVideoFragment fragment = new ArticleDetailSlideshowVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments built by newInstance; otherwise mVideo is null and onCreateView
        // throws.
        mVideo = getArguments().getParcelable(ARG__VIDEO);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_article_detail_slideshow_video, container, false);
        ImageView imageView = rootView.findViewById(R.id.imageView);

        // With no thumbnail URL nothing is loaded, and the image view keeps whatever the layout
        // gives it.
        if (!TextUtils.isEmpty(mVideo.getThumbnailUrl())) {
            Picasso.get().load(mVideo.getThumbnailUrl()).into(imageView);
        }

        return rootView;
    }
}
