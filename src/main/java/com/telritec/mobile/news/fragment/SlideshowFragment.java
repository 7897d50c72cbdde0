/*
 * Shows one picture full screen with pinch zoom and an optional title, both taken from a
 * parcelable argument. The picture's large preset is loaded with Picasso, and the zoom attacher is
 * updated once the image arrives. A tap on the image or on the root view finishes the host
 * activity.
 */
package com.telritec.mobile.news.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.editorial.Picture;
import com.telritec.mobile.news.helper.LayoutHelper;
import com.telritec.mobile.utils.helper.APIUpgradeHelper;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Fragment displaying a slideshow picture.
 */
public class SlideshowFragment extends Fragment {
    public static String TAG = "SlideshowFragment";

    // Argument keys
    private static final String ARG__PICTURE = "arg.picture";

    /**
     * May be null when the argument holds no picture; onCreateView handles that case.
     */
    private Picture mPicture;

    public static SlideshowFragment newInstance(Picture picture) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARG__PICTURE, picture);

        SlideshowFragment fragment = new SlideshowFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance; otherwise getArguments() returns null and
        // this call throws.
        mPicture = getArguments().getParcelable(ARG__PICTURE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slideshow, container, false);

        View relativeLayoutRemoteImage = view.findViewById(R.id.relativeLayout_remote);
        View relativeLayoutNoImage = view.findViewById(R.id.relativeLayout_local);

        // Holds the URL of the large preset, or null when there is no picture.
        String pictureUrl = mPicture != null ? mPicture.getPreset(Picture.PicturePreset.LARGE) : null;
        ImageView imageViewRemote = view.findViewById(R.id.imageView_remote);
        TextView textViewTitle = view.findViewById(R.id.textView);

        // Enable zooming on the picture
        final PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(imageViewRemote);

        // The remote layout is always shown and the local one hidden; a missing picture is handled
        // inside the remote image view instead.
        relativeLayoutRemoteImage.setVisibility(View.VISIBLE);
        relativeLayoutNoImage.setVisibility(View.GONE);


        if (mPicture != null) {
            // The attacher fits the picture to the screen once Picasso has set it.
            Picasso.get().load(pictureUrl).into(imageViewRemote, new Callback.EmptyCallback() {
                @Override
                public void onSuccess() {
                    photoViewAttacher.update();
                }
            });
        }
        else {
            LayoutHelper.onPictureLoadingFailed(imageViewRemote, textViewTitle, false, false);
        }

        // The HTML title is reduced to plain text, so for example "<b>Sunset</b>" becomes
        // "Sunset". It is null when there is no picture or its title is empty, which hides the
        // title view.
        String title = mPicture != null && !TextUtils.isEmpty(mPicture.getFormattedTitle()) ? (APIUpgradeHelper.fromHtml(mPicture.getFormattedTitle()).toString()) : null;
        // Display the title
        if (!TextUtils.isEmpty(title)) {
            textViewTitle.setText(title);
            textViewTitle.setVisibility(View.VISIBLE);
        }
        else {
            textViewTitle.setVisibility(View.GONE);
        }

        // Tapping the zoomable image also closes the screen, not just taps on the surrounding
        // view.
        imageViewRemote.setOnClickListener(new OnCloseClickListener());

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Configure the click listener
        if (getView() != null) {
            // Set in onStart, once the view exists; the null check covers a fragment without a
            // view.
            getView().setOnClickListener(new OnCloseClickListener());
        }
    }

    private class OnCloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            requireActivity().finish();
        }
    }
}
