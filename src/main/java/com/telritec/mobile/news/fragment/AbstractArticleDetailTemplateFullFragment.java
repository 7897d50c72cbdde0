/*
 * Builds the full article detail screen by overriding the base detail fragment's hooks. onPrepare
 * reads the secondary-article flag, inflateMainView uses the subclass layout, the init methods
 * look up views, and configureTemplateView and loadTemplateView fill them from mArticle. Loading
 * builds a meta line with a relative publication time, picture and video pagers sized from the
 * screen width, link lists, embedded articles, and secondary articles added as child fragments.
 * The link, embed and secondary sections are shown only when mCanReadArticle is true. A bottom bar
 * logs an analytics event and then opens a sharing intent, picture taps open the slideshow, and
 * video taps open the player.
 */
package com.telritec.mobile.news.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.PlayerActivity;
import com.telritec.mobile.news.activity.SlideshowActivity;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.editorial.Article;
import com.telritec.mobile.news.entity.editorial.Link;
import com.telritec.mobile.news.entity.editorial.LinksList;
import com.telritec.mobile.news.entity.editorial.Picture;
import com.telritec.mobile.news.entity.editorial.Video;
import com.telritec.mobile.news.factory.builder.LookAndFeelFactory;
import com.telritec.mobile.news.helper.LayoutHelper;
import com.telritec.mobile.news.helper.UrlHelper;
import com.telritec.mobile.news.manager.analytics.AnalyticsManager;
import com.telritec.mobile.news.manager.analytics.EPEvent;
import com.telritec.mobile.utils.animation.AlphaPageTransformer;
import com.telritec.mobile.utils.animation.viewpagerindicator.CirclePageIndicator;
import com.telritec.mobile.utils.helper.APIUpgradeHelper;
import com.telritec.mobile.utils.helper.DrawableHelper;
import com.telritec.mobile.utils.helper.SharingIntentHelper;
import com.telritec.mobile.utils.helper.WindowHelper;
import com.telritec.mobile.utils.widget.BottomBar;
import com.telritec.mobile.utils.widget.InsideViewPager;
import com.manuelpeinado.refreshactionitem.RefreshActionItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Abstract fragment for the full article detail
 */
abstract class AbstractArticleDetailTemplateFullFragment extends AbstractArticleDetailFragment
                                                         implements RefreshActionItem.RefreshActionListener,
                                                                    InsideViewPager.InterfaceItemClick {

    /**
     * Arguments
     */
    public static String TAG = "AbstractArticleDetailTemplateFullFragment";
    /**
     * Argument key that onPrepare copies into mIsSecondaryArticle. When it is true,
     * configureTemplateView skips the side padding, shows the secondary header line and removes
     * the paywall container.
     */
    static final String ARG__IS_SECONDARY_ARTICLE = "arg.is_secondary_article";
    /*
     * Size of the view pagers of the pictures and videos
     */
    private int mWidthPicturesPager;
    /**
     * Per page, so each page sizes its pagers for the current orientation. A value of 0 means
     * "not computed yet" and triggers the calculation below.
     */
    private int mHeightPicturesPager;
    /**
     * Pixel size of the video pager, cached on the same terms as the picture sizes. A value of 0
     * makes setVideosViewPagerLayoutParams compute it again.
     */
    private int mWidthVideosPager;
    private int mHeightVideosPager;
    /*
     * Meta
     */
    private TextView mTextViewMeta;
    /*
     * Advertising
     */
    private Object mViewAdvertisingBanner;
    private Object mViewAdvertisingImu;
    private ViewGroup mViewGroupAdvertisingBanner;
    private ViewGroup mViewGroupAdvertisingImu;
    /**
     * Videos and Pictures
     */
    private CirclePageIndicator mCirclePageIndicatorPicture;
    /**
     * Dots under each pager; they are made visible only when their pager holds more than one item.
     */
    private CirclePageIndicator mCirclePageIndicatorVideo;
    private InsideViewPager mViewPagerPictures;
    private InsideViewPager mViewPagerVideos;
    /**
     * Extra content
     */
    private ViewGroup mContainerLinksList;
    /**
     * Both are hidden when the article can't be read, and showTemplatePaywallSoftElements also
     * toggles them.
     */
    private ViewGroup mContainerEmbedArticles;
    private ViewGroup mContainerSecondariesArticles;

    /**
     * configureTemplateView and the display methods branch on mIsSecondaryArticle, so this must
     * run before them. getArguments() must be non-null here.
     */
    @Override
    void onPrepare() {

        // Initializes 'mIsSecondaryArticle' to create the corresponding template
        mIsSecondaryArticle = getArguments().getBoolean(ARG__IS_SECONDARY_ARTICLE);
    }

    /**
     * Inflates with attachToRoot false, so the caller adds the view. A secondary article later
     * casts this root to FrameLayout, so its layout root must be one.
     */
    @Override
    void inflateMainView(LayoutInflater inflater, ViewGroup container) {

        // Inflates the layout corresponding to the current template
        mMainView = inflater.inflate(getLayoutResID(), container, false);
    }

    /**
     * Looks up the views that every template shares; the fields belong to the base fragment.
     */
    @Override
    void initRequiredViews() {

        // Required views
        mStateScrollView = mMainView.findViewById(R.id.scrollView);
        mTextViewDate = mMainView.findViewById(R.id.textView_date);
        mTextViewTitle = mMainView.findViewById(R.id.textView_title);
        mTextViewSubTitle = mMainView.findViewById(R.id.textView_subtitle);
        mTextViewChapo = mMainView.findViewById(R.id.textView_chapo);
        mTextViewAuthors = mMainView.findViewById(R.id.textView_authors);
        mWebViewBody = mMainView.findViewById(R.id.webView_body);
    }

    /**
     * Looks up views that only this template uses. displayMeta allows a missing meta TextView, but
     * the pagers, indicators and containers are used without null checks, so every subclass layout
     * must contain them.
     */
    @Override
    void initTemplateViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Meta
        mTextViewMeta = mMainView.findViewById(R.id.textView_meta);

        // Advertising
        mViewGroupAdvertisingBanner = mMainView.findViewById(R.id.frameLayout_advertising_banner);
        mViewGroupAdvertisingImu = mMainView.findViewById(R.id.frameLayout_advertising_imu);

        // Pictures
        mCirclePageIndicatorPicture = mMainView.findViewById(R.id.circlePageIndicator_pictures);
        mCirclePageIndicatorVideo = mMainView.findViewById(R.id.circlePageIndicator_videos);
        mViewPagerPictures = mMainView.findViewById(R.id.insideViewPager_pictures);
        mViewPagerVideos = mMainView.findViewById(R.id.insideViewPager_videos);

        /**
         * Extra content
         */
        mContainerLinksList = mMainView.findViewById(R.id.container_linksList);
        mContainerEmbedArticles = mMainView.findViewById(R.id.container_embed_articles);
        mContainerSecondariesArticles = mMainView.findViewById(R.id.container_secondaries_articles);

        /**
         * Advertising
         */
        mViewGroupAdvertisingBanner = mMainView.findViewById(R.id.frameLayout_advertising_banner);
        mViewGroupAdvertisingImu = mMainView.findViewById(R.id.frameLayout_advertising_imu);

        // Extra content
        mButtonExternalUrl = mMainView.findViewById(R.id.button_extUrl);
    }

    /**
     * Binds the external URL button, then applies the main-article or secondary-article layout,
     * then builds the bottom bar for both kinds.
     */
    @Override
    void configureTemplateView() {

        // Configure View
        mButtonExternalUrl.setOnClickListener(new OnExternalUrlClickListener(mArticle.getExternalUrl()));
        // Only a top-level article gets side padding from the dimension resource. A secondary one
        // keeps whatever padding its layout sets.
        if (!mIsSecondaryArticle) {
            Resources resources = getResources();
            int padding = (int) resources.getDimension(R.dimen.abstractArticleDetailTemplateFullFragment__dimen__paddingLeftAndRight);
            mMainView.findViewById(R.id.view_main_content).setPadding(padding, 0, padding, 0);
        }

        // Initialize the bottom bar after all the conf of the template
        if (mIsSecondaryArticle) {
            mMainView.findViewById(R.id.view_header_line_secondary_article).setVisibility(View.VISIBLE);
            // Removing the paywall container from the root leaves a nested article with no paywall
            // area of its own.
            View view = mMainView.findViewById(R.id.container_fragment_paywall);
            ((FrameLayout) mMainView).removeView(view);
        }
        // Runs after the padding and paywall changes and is called only once here. A second call
        // would add another bar to container_bottomBar.
        createBottomBar();
    }

    @Override
    void showTemplatePaywallSoftElements(boolean showPaywall) {

        // true makes the video pager and the embedded and secondary containers visible, and false
        // hides them. Later display calls can set them visible again.
        mViewPagerVideos.setVisibility(showPaywall ? View.VISIBLE : View.GONE);
        mContainerEmbedArticles.setVisibility(showPaywall ? View.VISIBLE : View.GONE);
        mContainerSecondariesArticles.setVisibility(showPaywall ? View.VISIBLE : View.GONE);
    }

    /**
     * Every helper reads mArticle, so the article must be loaded before this runs. Each helper
     * decides on its own section's visibility.
     */
    @Override
    void loadTemplateView() {

        // Meta, pictures, links, embed and secondary articles, videos
        displayMeta();
        displayPictures();
        displayLinkLists();
        displayEmbedArticles();
        displaySecondariesArticles();
        displayVideos();
    }

    /**
     * OnItemClick - ViewPager
     */
    @Override
    public void OnItemGalleryClick() {

        // Launch the SlideShowActivity
        startsSlideshowActivity();
    }

    /**
     * Functions
     */

    @Override
    void configureMenu() {

    }

    /**
     * Layout of the current template
     */
    abstract int getLayoutResID();

    /**
     * The template adds no menu items of its own.
     */
    @Override
    void inflateMenu(MenuInflater inflater, Menu menu) {

    }

    /**
     * Returns false, so no menu item is reported as handled here.
     */
    @Override
    boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    void onTemplateDisplayed() {

    }

    /**
     * Create a BottomBar containing the share views
     */
    private void createBottomBar() {

        // Create the BottomBar
        int bgBarColor =
            APIUpgradeHelper.getColor(getActivity(),
                R.color.abstractArticleDetailTemplateFullFragment__bgColor__bottomBar_bar);
        // Both colours are read through APIUpgradeHelper and passed to the BottomBar constructor.
        int bgItemColor =
            APIUpgradeHelper.getColor(getActivity(),
                R.color.abstractArticleDetailTemplateFullFragment__bgColor__bottomBar_item);
        BottomBar bottomBar = new BottomBar(getActivity(), bgBarColor, bgItemColor);

        // Strings
        final String title = getString(R.string.articlesNewsActivity_share_title, getString(R.string.app_name));
        final String content = String.format(getLocale(), "%s %s", mArticle.getTitle(), mArticle.getUrl());

        // Add share views
        bottomBar.addItem(getResources().getDrawable(R.drawable.ic_article_bottom_bar_facebook),
            (mArticle.getShareFacebookCount() > 0) ? String.format("%d", mArticle.getShareFacebookCount()) : null,
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The event is tracked before the share intent starts. Each item shows a count
                    // label only when the count is above 0; for a count of 0 it passes null, so no
                    // label appears.
                    AnalyticsManager.Companion.getInstance()
                        .track(requireContext(), EPEvent.CLICK_ARTICLE_DETAIL_FACEBOOK, null); // AT
                    SharingIntentHelper.shareFacebook(getActivity(), title, content);
                }
            });
        // Same count rule as Facebook, but the shared text joins title and URL with a newline and
        // drops the app-name title.
        bottomBar.addItem(getResources().getDrawable(R.drawable.ic_article_bottom_bar_twitter),
            (mArticle.getShareTwitterCount() > 0) ? String.format("%d", mArticle.getShareTwitterCount()) : null,
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AnalyticsManager.Companion.getInstance()
                        .track(requireContext(), EPEvent.CLICK_ARTICLE_DETAIL_TWITTER, null); // AT
                    SharingIntentHelper.shareTwitter(getActivity(), String
                        .format("%s\n%s", mArticle.getTitle(), mArticle.getUrl()));
                }
            });
        // The generic share item has no count label and passes both the title and the content to
        // the chooser helper.
        bottomBar.addItem(getResources().getDrawable(R.drawable.ic_article_bottom_bar_share), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsManager.Companion.getInstance().track(requireContext(), EPEvent.CLICK_ARTICLE_DETAIL_SHARE, null); // AT
                SharingIntentHelper.shareAll(getActivity(), title, content);
            }
        });

        // Add BottomBar
        ViewGroup container = mMainView.findViewById(R.id.container_bottomBar);
        // Adds the bar's view into the layout's bottom container.
        container.addView(bottomBar.getBottomBar());
    }

    /**
     * Pictures and Videos
     */
    private void setPicturesViewPagerLayoutParams() {

        // Uses the cached pixel sizes when both exist. Otherwise it computes them, stores them in
        // the fields and calls itself once to apply them.
        if (mWidthPicturesPager != 0 && mHeightPicturesPager != 0) {
            // Applies the cached pixel sizes to the pager's existing LayoutParams, then sets them
            // back so the pager is measured again.
            ViewGroup.LayoutParams viewPagerLayoutParams = mViewPagerPictures.getLayoutParams();
            viewPagerLayoutParams.width = mWidthPicturesPager;
            viewPagerLayoutParams.height = mHeightPicturesPager;
            mViewPagerPictures.setLayoutParams(viewPagerLayoutParams);
        } else {

            // Resize the view pager according to the size of the pictures shown
            double width = WindowHelper.getDeviceWidthInDp(getActivity());
            // In landscape, the integer resource is taken as a percentage of the device width. For
            // example, 60 on an 800 dp screen gives 480 dp.
            if (isLandscape()) {
                width =
                    getResources().getInteger(R.integer.articlesNewsActivity__integer__weight_part1) * 0.01 * width;

            }

            // The margin is subtracted once per side. For example, 400 dp minus 2 × 16 dp gives
            // 368 dp; with an aspect ratio of 1.5 the height is about 245.3 dp.
            double actualWidth =
                width
                    - getResources().getInteger(
                        R.integer.abstractArticleDetailTemplateFullFragment__integer__marginLeftAndRight_galleryPictures)
                        * 2;
            double aspectRatio = AppConfigurator.getDpiImageRatioMedium(getContext());
            double height = actualWidth / aspectRatio;

            // Regarding the current actualWidth and height (DP) of the device, the size of the
            // ImageView are converted to pixel and set
            mWidthPicturesPager = WindowHelper.convertDpToPixel((int) Math.round(actualWidth));
            mHeightPicturesPager = WindowHelper.convertDpToPixel((int) Math.round(height));
            setPicturesViewPagerLayoutParams();
        }
    }

    /**
     * Same cache-or-compute scheme as the picture pager, but it uses the videos margin resource
     * and its own cached fields. The two pagers can therefore differ in width and height.
     */
    private void setVideosViewPagerLayoutParams() {

        if (mWidthVideosPager != 0 && mHeightVideosPager != 0) {
            ViewGroup.LayoutParams viewPagerLayoutParams = mViewPagerVideos.getLayoutParams();
            viewPagerLayoutParams.width = mWidthVideosPager;
            viewPagerLayoutParams.height = mHeightVideosPager;
            mViewPagerVideos.setLayoutParams(viewPagerLayoutParams);
        } else {

            // Resize the view pager according to the size of the videos shown
            double width = WindowHelper.getDeviceWidthInDp(getActivity());
            if (isLandscape()) {
                width =
                    getResources().getInteger(R.integer.articlesNewsActivity__integer__weight_part1) * 0.01 * width;

            }

            // Like the picture pager, landscape width is scaled first and then the side margin is
            // taken off twice.
            double actualWidth =
                width
                    - getResources().getInteger(
                        R.integer.abstractArticleDetailTemplateFullFragment__integer__marginLeftAndRight_galleryVideos)
                        * 2;
            double aspectRatio = AppConfigurator.getDpiImageRatioMedium(getContext());
            double height = actualWidth / aspectRatio;

            // Regarding the current actualWidth and height (DP) of the device, the size of the
            // ImageView are converted to pixel and set
            mWidthVideosPager = WindowHelper.convertDpToPixel((int) Math.round(actualWidth));
            mHeightVideosPager = WindowHelper.convertDpToPixel((int) Math.round(height));
            setVideosViewPagerLayoutParams();
        }
    }

    /**
     * Joins authors, main destination and date into one upper-cased line, or hides the view when
     * all three are absent.
     */
    protected void displayMeta() {

        // Check if the TextView exists
        if (mTextViewMeta != null) {
            StringBuilder stringBuilder = new StringBuilder();

            // Append all the related meta before displaying them
            if (!TextUtils.isEmpty(mArticle.getAuthors())) {
                String format = getString(R.string.articleDetailFragment_format_meta);
                // The pen icon is shown only when the feature flag is on and authors exist.
                if (AppConfigurator.isFeatureArticleDetailAuthorsPenDisplayed(getActivity())) {
                    mMainView.findViewById(R.id.imageView_pen).setVisibility(View.VISIBLE);
                }
                stringBuilder.append(String.format(format, mArticle.getAuthors()));
            }

            // Append the main destination
            if (!TextUtils.isEmpty(mArticle.getMainDestination())) {
                // The destination is wrapped as " X | ", so it ends with the separator that the
                // date part follows.
                stringBuilder.append(String.format(" %s | ", mArticle.getMainDestination()));
            }

            // Append the date time
            if (mArticle.getPublicationDate() != null) {
                String date;
                Calendar calendarNow = new GregorianCalendar();
                Calendar calendarPublication = new GregorianCalendar();
                calendarNow.setTime(new Date());
                calendarPublication.setTime(mArticle.getPublicationDate());
                // Whole hours are truncated. For example, 90 minutes gives 1 and the "1 hour"
                // string, 59 minutes gives 0 and the minutes string with 59, 23 h 59 gives 23, and
                // 24 h or more gives a dd.MM.yyyy date in the app locale.
                long diffHours = TimeUnit.MILLISECONDS.toHours(calendarNow.getTimeInMillis()
                    - calendarPublication.getTimeInMillis());
                if (diffHours == 0) {
                    long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(calendarNow.getTimeInMillis()
                        - calendarPublication.getTimeInMillis());
                    date = getString(R.string.articleDetailFragment_meta_xMin, diffMinutes);
                } else if (diffHours == 1) {
                    date = getString(R.string.articleDetailFragment_meta_1hour);
                } else if (diffHours < 24) {
                    date = getString(R.string.articleDetailFragment_meta_xhour, diffHours);
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", AppConfigurator.getLocale());
                    date = sdf.format(mArticle.getPublicationDate());
                }
                // For example, destination "Paris" and 3 minutes give " Paris | 3 min |". The trim
                // below then yields " PARIS | 3 MIN". Trimming two characters assumes the text
                // ends with " |", which holds whenever a date is appended.
                stringBuilder.append(String.format("%s |", date));
            }

            // Display if the meta is not empty
            String metaText = stringBuilder.toString();
            if (!TextUtils.isEmpty(metaText)) {
                metaText = metaText.substring(0, metaText.length() - 2); // Remove the last ' |'
                metaText = metaText.toUpperCase();
                mTextViewMeta.setText(metaText);
            } else {
                // Empty meta text hides the view instead of leaving a blank line.
                mTextViewMeta.setVisibility(View.GONE);
            }
        }
    }

    protected void displayPictures() {

        // When the gallery feature flag is off, the method returns before any adapter is set, so
        // the pager stays empty and hidden.
        if (!AppConfigurator.isFeatureArticleDetailGalleryDisplayed(requireContext())) {
            mViewPagerPictures.setVisibility(View.GONE);
            return;
        }

        // Add a FragmentStatePagerAdapter for ViewPagerPictures
        mViewPagerPictures.setAdapter(new PictureVisibilityFragmentPagerAdapter(getChildFragmentManager(), mArticle
            .getPictures()));
        // Gallery item clicks reach OnItemGalleryClick on this fragment, and a plain click
        // listener also opens the slideshow.
        mViewPagerPictures.setDelegate(this);
        // getPictures() is used before the emptiness check, so it must return a non-null list.
        mViewPagerPictures.setNbrItems(mArticle.getPictures().size());
        mViewPagerPictures.setOnClickListener(new OnPictureClickListener());
        mViewPagerPictures.setPageTransformer(true, new AlphaPageTransformer());
        mCirclePageIndicatorPicture.setViewPager(mViewPagerPictures); // Set the circle page position
        setPicturesViewPagerLayoutParams();

        // Set the mediumPreset picture if not empty
        if (!CollectionUtils.isEmpty(mArticle.getPictures())
            && !TextUtils.isEmpty(mArticle.getPictures().get(0).getPreset(Picture.PicturePreset.MEDIUM))) {
            // The pager is shown only if the first picture has a MEDIUM preset URL. The dots
            // appear only for two or more pictures.
            mViewPagerPictures.setVisibility(View.VISIBLE);
            if (mArticle.getPictures().size() > 1) {
                mCirclePageIndicatorPicture.setVisibility(View.VISIBLE);
            } else {
                mCirclePageIndicatorPicture.setVisibility(View.GONE);
            }
        } else {
            mViewPagerPictures.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter starts with no list, so getCount is 0 until setVideos runs. That happens only
     * for a non-empty list, and an empty list leaves the pager's visibility as set elsewhere.
     */
    protected void displayVideos() {

        // Create the view pager adapter
        VideoVisibilityFragmentPagerAdapter videoVisibilityFragmentPagerAdapter =
            new VideoVisibilityFragmentPagerAdapter(getChildFragmentManager());
        mViewPagerVideos.setAdapter(videoVisibilityFragmentPagerAdapter);
        mViewPagerVideos.setDelegate(new OnVideoPagerClickListener());
        mViewPagerVideos.setNbrItems(mArticle.getVideos().size());
        mViewPagerVideos.setPageTransformer(true, new AlphaPageTransformer());
        mCirclePageIndicatorVideo.setViewPager(mViewPagerVideos); // Set the circle page position
        setVideosViewPagerLayoutParams();

        // Set the video previews if not empty
        List<Video> videos = mArticle.getVideos();
        if (CollectionUtils.isNotEmpty(videos)) {
            if (videos.size() > 1) {
                // The video dots are made visible for more than one video but are never hidden
                // here.
                mCirclePageIndicatorVideo.setVisibility(View.VISIBLE);
            }
            mViewPagerVideos.setVisibility(View.VISIBLE);
            videoVisibilityFragmentPagerAdapter.setVideos(videos);
            // The indicator is refreshed after the adapter gets its list, so its dot count matches
            // the new page count.
            mCirclePageIndicatorVideo.notifyDataSetChanged();
        }
    }

    /**
     * External articles and URL
     */
    protected void displayLinkLists() {
        // Each LinksList becomes an inflated block with an upper-cased label, and its links are
        // added beneath it.
        if (!mCanReadArticle) {
            mContainerLinksList.setVisibility(View.GONE);
        } else {

            for (LinksList linksList : mArticle.getLinksLists()) {
                View linksListView =
                    getLayoutInflater().inflate(R.layout.item_article_detail_linkslist, mContainerLinksList, false);
                LinearLayout linksLinearLayout = linksListView.findViewById(R.id.linearLayout);

                // Set title
                TextView textViewTitle = linksListView.findViewById(R.id.textView);
                // getLabel() must be non-null because it is upper-cased directly.
                textViewTitle.setText(linksList.getLabel().toUpperCase());

                // Set links
                int validUrls = 0;
                for (Link link : linksList.getLinks()) {

                    // Add only if url is not empty
                    if (!TextUtils.isEmpty(link.getUrl())) {
                        // Links with an empty URL are skipped and not counted. A block whose links
                        // all lack URLs is never added.
                        validUrls++;
                        View linkView =
                            getLayoutInflater().inflate(R.layout.item_article_detail_link, linksLinearLayout, false);
                        linkView.setTag(link);
                        linkView.setOnClickListener(new OnExternalUrlClickListener(link.getUrl()));
                        ((TextView) linkView.findViewById(R.id.textView)).setText(APIUpgradeHelper
                            .fromHtml(link.getLabel()));
                        linksLinearLayout.addView(linkView);
                    }
                }

                // Add linksList if there is at least one valid link
                if (validUrls > 0) {
                    // The container is made visible by the first block that has a valid link.
                    // Blocks are appended, so every call adds more views.
                    mContainerLinksList.setVisibility(View.VISIBLE);
                    mContainerLinksList.addView(linksListView);
                }
            }
        }
    }

    /**
     * Appends one inflated view per embedded article when reading is allowed. Repeated calls
     * append further copies, because nothing is removed first.
     */
    private void displayEmbedArticles() {

        if (!mCanReadArticle) {
            mContainerEmbedArticles.setVisibility(View.GONE);
        } else {

            if (mArticle.getEmbedArticles().size() > 0) {
                mContainerEmbedArticles.setVisibility(View.VISIBLE);
                for (Article embedArticle : mArticle.getEmbedArticles()) {
                    View embedView =
                        APIUpgradeHelper.inflate(getLayoutInflater(), R.layout.item_embed_article);

                    // Authors
                    if (!TextUtils.isEmpty(embedArticle.getAuthors())) {
                        ((TextView) embedView.findViewById(R.id.textView_authors)).setText(embedArticle.getAuthors()
                            .toUpperCase());
                        // With authors present, the text is upper-cased and the pen icon is
                        // tinted. Without authors, the whole authors row is hidden.
                        DrawableHelper.tintImageView(getActivity(), embedView
                            .findViewById(R.id.imageView_pen), R.drawable.ic_pen,
                            R.color.itemEmbedArticle__textColor__author);
                    } else {
                        embedView.findViewById(R.id.view_authors).setVisibility(View.GONE);
                    }

                    // Title
                    LayoutHelper.displayTitle(getActivity(), embedArticle,
                        embedView.findViewById(R.id.textView_title), null, false, 0);

                    // Body
                    if (!TextUtils.isEmpty(embedArticle.getBody())) {
                        ((TextView) embedView.findViewById(R.id.textView_body)).setText(APIUpgradeHelper
                            .fromHtml(embedArticle.getBody()));
                    }

                    // EmbedArticle
                    mContainerEmbedArticles.addView(embedView);
                }
            }
        }

    }

    /**
     * Secondary articles
     */
    private void displaySecondariesArticles() {

        // Adds each secondary article as a child fragment tagged with its article id.
        if (!mCanReadArticle) {
            mContainerSecondariesArticles.setVisibility(View.GONE);
        } else {

            if (mArticle.getSecondaryArticles().size() > 0) {
                mContainerSecondariesArticles.setVisibility(View.VISIBLE);
                for (Article article : mArticle.getSecondaryArticles()) {

                    // The tag lookup reuses a fragment the child manager already holds, such as
                    // one restored after recreation, so a repeated call adds no duplicate.
                    Fragment fragment = getChildFragmentManager().findFragmentByTag(article.getId());
                    if (fragment == null) {
                        AbstractArticleDetailFragment articleDetailTemplateFullFragment =
                            LookAndFeelFactory.getInstance().getArticleDetailTemplateFullFragment(mSection, article,
                                true);
                        // commit() schedules the transaction, so the nested fragment is attached
                        // later rather than when this returns.
                        getChildFragmentManager().beginTransaction().add(R.id.container_secondaries_articles,
                            articleDetailTemplateFullFragment, article.getId()).commit();
                    }
                }
            }
        }
    }

    /**
     * Pictures and Videos
     */
    protected void startsSlideshowActivity() {

        // Start the SlideshowActivity with the corresponding article
        Intent intent = new Intent(getActivity(), SlideshowActivity.class);
        // Sends the pictures and the pager's current page, so the slideshow opens on the picture
        // being viewed.
        Bundle bundle = new Bundle();
        // The cast requires getPictures() to return an ArrayList; any other List type throws
        // ClassCastException here.
        bundle.putParcelableArrayList("extra.pictures", (ArrayList<Picture>) mArticle.getPictures());
        bundle.putInt("extra.selected_picture", mViewPagerPictures.getCurrentItem());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Refresh
     */
    @Override
    public void onRefreshButtonClick(RefreshActionItem refreshActionItem) {}

    /**
     * Adapter
     */
    private static class VideoVisibilityFragmentPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Stays null until setVideos, and getCount treats null as zero pages.
         */
        private List<Video> mVideos;

        VideoVisibilityFragmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Keeps the given list and calls notifyDataSetChanged so the pager asks again for count
         * and pages.
         */
        void setVideos(List<Video> videos) {
            mVideos = videos;
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a fresh page fragment for each position. The pager calls this only for
            // positions below getCount.
            return ArticleDetailSlideshowVideoFragment.newInstance(mVideos.get(position));
        }

        @Override
        public int getCount() {
            if (mVideos != null) {
                return mVideos.size();
            } else {
                return 0;
            }
        }
    }

    private class PictureVisibilityFragmentPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The picture list is fixed at construction, and a null list gives zero pages.
         */
        private final List<Picture> mPictures;

        PictureVisibilityFragmentPagerAdapter(FragmentManager fragmentManager, List<Picture> pictures) {
            super(fragmentManager);
            mPictures = pictures;
        }

        @Override
        public Fragment getItem(int position) {
            return ArticleDetailSlideshowPictureFragment.newInstance(mPictures.get(position));
        }

        @Override
        public int getCount() {
            if (mPictures != null) {
                return mPictures.size();
            } else {
                return 0;
            }
        }
    }

    /**
     * OnClick
     */
    private class OnExternalUrlClickListener implements View.OnClickListener {

        private final String mExternalUrl;

        /**
         * Used both for the external URL button and for each link row; each instance holds one
         * URL.
         */
        OnExternalUrlClickListener(String externalUrl) {
            mExternalUrl = externalUrl;
        }

        @Override
        public void onClick(View v) {
            // Opens the stored URL through UrlHelper; the true flag is passed through unchanged.
            UrlHelper.redirect(getActivity(), mExternalUrl, true);
        }
    }

    /**
     * Click listener on the pager view itself, leading to the same slideshow as gallery item
     * clicks.
     */
    private class OnPictureClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            startsSlideshowActivity();
        }
    }

    private class OnVideoPagerClickListener implements InsideViewPager.InterfaceItemClick {

        @Override
        public void OnItemGalleryClick() {
            // Acts only when the article has videos and then reads the video at the pager's
            // current page. The player starts with request code 1.
            if (CollectionUtils.isNotEmpty(mArticle.getVideos())
                && mViewPagerVideos.getCurrentItem() <= mArticle.getVideos().size()) {
                Intent intent = new Intent(getActivity(), PlayerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("extra.video", mArticle.getVideos().get(
                    mViewPagerVideos.getCurrentItem()));
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        }
    }
}
