/*
 * Shows one slideshow picture with its caption. newInstance stores the Picture in the arguments,
 * and onCreate reads it back and keeps only the medium preset URL. onCreateView loads that URL
 * into the image with Picasso, or shows the loading-failure state when there is no URL. It then
 * renders the picture's formatted title as plain text, or hides the caption.
 */
package com.telritec.mobile.news.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.editorial.Picture;
import com.telritec.mobile.news.helper.LayoutHelper;
import com.telritec.mobile.utils.helper.APIUpgradeHelper;
import com.squareup.picasso.Picasso;

public class ArticleDetailSlideshowPictureFragment extends AbstractBaseFragment {

    public static String TAG = "ArticleDetailSlideshowPictureFragment";
    private static final String ARG__PICTURE = "arg.picture";

    private Picture mPicture;
    private String mPictureUrl;

    public static ArticleDetailSlideshowPictureFragment newInstance(final Picture picture) {
        Bundle args = new Bundle();
        args.putParcelable(ARG__PICTURE, picture);

        ArticleDetailSlideshowPictureFragment fragment = new ArticleDetailSlideshowPictureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments built by newInstance; without the picture, mPicture is null and the
        // calls below throw.
        mPicture = getArguments().getParcelable(ARG__PICTURE);

        // Only the medium preset is used. When it is empty, mPictureUrl stays null and
        // onCreateView takes the failure path.
        if (!TextUtils.isEmpty(mPicture.getPreset(Picture.PicturePreset.MEDIUM))) {
            mPictureUrl = mPicture.getPreset(Picture.PicturePreset.MEDIUM);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_article_detail_slideshow_pictures, container, false);

        ImageView imageView = rootView.findViewById(R.id.imageView);
        TextView textView = rootView.findViewById(R.id.textView);

        if (mPictureUrl != null) {
            Picasso.get().load(mPictureUrl).into(imageView);
        } else {
            LayoutHelper.onPictureLoadingFailed(imageView, textView, false, false);
        }

        String htmlTitle = null;
        if (!TextUtils.isEmpty(mPicture.getFormattedTitle())) {
            // The HTML is parsed and then flattened with toString, so the caption shows the text
            // without markup or styling.
            htmlTitle = APIUpgradeHelper.fromHtml(mPicture.getFormattedTitle()).toString();
        }

        // The check runs again after conversion because a title made only of tags, such as
        // "<b></b>", yields empty text.
        if (!TextUtils.isEmpty(htmlTitle)) {
            textView.setText(htmlTitle);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }

        return rootView;
    }
}
