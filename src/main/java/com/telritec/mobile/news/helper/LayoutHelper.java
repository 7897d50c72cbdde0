package com.telritec.mobile.news.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.ArticlesNewsActivity;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.ViewHolderArticle;
import com.telritec.mobile.news.entity.editorial.Article;
import com.telritec.mobile.news.entity.editorial.Section;
import com.telritec.mobile.news.manager.analytics.AnalyticsManager;
import com.telritec.mobile.news.manager.analytics.EPEvent;
import com.telritec.mobile.news.manager.dpi.DBArticlesManager;
import com.telritec.mobile.utils.helper.APIUpgradeHelper;
import com.telritec.mobile.utils.helper.AppHelper;
import com.telritec.mobile.utils.helper.SharingIntentHelper;
import com.telritec.mobile.utils.manager.FontManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Static helpers that bind Article fields to item views. Most of them hide a view when its data is
 * missing.
 */
public class LayoutHelper {

    public static void displayTitle(
            final Context context,
            final Article article,
            final TextView textViewTitle,
            final ImageView imageViewPremium,
            final boolean isFullscreen,
            final int toolbarColorId) {

        // Layouts without a title view are skipped entirely.
        if (textViewTitle == null) {
            return;
        }

        // A null article or empty title hides the view.
        if (article != null && !TextUtils.isEmpty(article.getTitle())) {

            final String title = article.getTitle();

            if (isFullscreen) {

                // Title highlighted with the toolbar color as background
                final Spannable cellWordtoSpan = new SpannableString(APIUpgradeHelper.fromHtml(title));
                cellWordtoSpan.setSpan(
                        new BackgroundColorSpan(APIUpgradeHelper.getColor(context, toolbarColorId)),
                        0,
                        cellWordtoSpan.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                textViewTitle.setText(cellWordtoSpan);
                // White text over the toolbar-coloured background span.
                textViewTitle.setTextColor(Color.WHITE);

            } else {
                if (imageViewPremium != null) {

                    // Premium titles get five &nbsp; entities in front, which fromHtml keeps as
                    // spaces, leaving room for the premium logo.
                    if (!article.isFreeAccess()) {
                        // Paying article
                        imageViewPremium.setVisibility(View.VISIBLE);
                        imageViewPremium.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_logo_premium));
                        textViewTitle.setText(APIUpgradeHelper.fromHtml(String.format("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;%s", title)));
                    } else {
                        // Free article
                        imageViewPremium.setVisibility(View.GONE);
                        textViewTitle.setText(APIUpgradeHelper.fromHtml(title));
                    }
                } else {
                    // Fall back component
                    textViewTitle.setText(APIUpgradeHelper.fromHtml(title));
                }
            }

            textViewTitle.setVisibility(View.VISIBLE);
            // The font is applied only on the visible path.
            FontManager.setTypeFace(context, textViewTitle, R.string.article__font__title);

        } else {
            textViewTitle.setVisibility(View.GONE);
        }
    }

    public static void displayChapo(
            final Context context,
            final Article article,
            final TextView textViewChapo) {

        // Layouts without a chapo view are skipped; a recycled view hidden for an article without
        // chapo is shown again for the next one that has one.
        if (textViewChapo == null) {
            return;
        }

        if (article != null && !TextUtils.isEmpty(article.getChapo())) {

            final String chapo = article.getChapo();
            textViewChapo.setVisibility(View.VISIBLE);
            textViewChapo.setText(APIUpgradeHelper.fromHtml(chapo));
            FontManager.setTypeFace(context, textViewChapo, R.string.article__font__chapo);

        } else {
            textViewChapo.setVisibility(View.GONE);
        }

    }

    public static void displaySubTitle(
            final Context context,
            final Article article,
            final TextView textViewForeTittle) {

        if (textViewForeTittle == null) {
            return;
        }

        if (article != null && !TextUtils.isEmpty(article.getForeTitle())) {

            final String subTitle = article.getForeTitle();
            textViewForeTittle.setVisibility(View.VISIBLE);
            textViewForeTittle.setText(APIUpgradeHelper.fromHtml(subTitle));
            FontManager.setTypeFace(context, textViewForeTittle, R.string.article__font__subTitle);

        } else {
            textViewForeTittle.setVisibility(View.GONE);
        }
    }

    public static void displayPublicationDate(
            final Article article,
            final TextView textViewPublicationDate,
            final SimpleDateFormat simpleDateFormat) {

        if (textViewPublicationDate == null) {
            return;
        }

        // A missing article or date hides the view.
        if (article == null || article.getPublicationDate() == null) {
            textViewPublicationDate.setVisibility(View.GONE);
            return;
        }

        textViewPublicationDate.setVisibility(View.VISIBLE);

        // The caller's format wins. Otherwise the article's preformatted string is used.
        if (simpleDateFormat != null) {
            textViewPublicationDate.setText(APIUpgradeHelper.fromHtml(simpleDateFormat.format(article.getPublicationDate())));
        } else {
            textViewPublicationDate.setText(APIUpgradeHelper.fromHtml(article.getPublicationDateFormatted()));
        }
    }

    /**
     * Writes "date | DESTINATION" into the meta view. viewHolder must be non-null. A missing
     * article, meta view or date leaves the view as it was, not hidden.
     */
    public static void displayMeta(
            final Context context,
            final Article article,
            final ViewHolderArticle viewHolder,
            final boolean isHourDisplayedForTodaysArticle) {

        if (article == null) {
            // No article set
            return;
        }

        if (viewHolder.textViewMeta == null) {
            // Layout not containing meta
            return;
        }

        if (article.getPublicationDate() == null) {
            return;
        }

        final Calendar today = new GregorianCalendar();
        final Calendar publicationDate = new GregorianCalendar();
        today.setTime(new Date());
        publicationDate.setTime(article.getPublicationDate());

        final String dateFormat;
        // "Today" means the same year and day-of-year in the default time zone. Today's articles
        // show hours and minutes; others show two-digit day and month.
        if (isHourDisplayedForTodaysArticle
                && today.get(Calendar.YEAR) == publicationDate.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == publicationDate.get(Calendar.DAY_OF_YEAR)) {
            dateFormat = "HH:mm";
        } else {
            dateFormat = "dd/MM";
        }

        // A new formatter is built on each call with the configured locale.
        String postedDate = new SimpleDateFormat(dateFormat, AppConfigurator.getLocale()).format(article.getPublicationDate());
        if (!TextUtils.isEmpty(article.getMainDestination())) {
            // The destination is upper-cased and separated by a bar with two spaces on each side.
            viewHolder.textViewMeta.setText(String.format(
                    "%s  |  %s",
                    postedDate,
                    article.getMainDestination().toUpperCase()));
        } else {
            viewHolder.textViewMeta.setText(postedDate);
        }
        viewHolder.textViewMeta.setVisibility(View.VISIBLE);
        FontManager.setTypeFace(context, viewHolder.textViewMeta, R.string.article__font__meta);
    }


    /**
     * Display the favorite icon of the article, choosing the add or remove image depending on whether
     * the article is stored as favorite, and the premium or free variant depending on its access.
     *
     * @param viewHolder The ViewHolder containing the article's views.
     */
    public static void displayFavoriteIcon(
            final Context context,
            final Article article,
            final ViewHolderArticle viewHolder) {
        displayFavoriteIcon(context, article, viewHolder.imageViewFavorite);
    }

    public static void displayFavoriteIcon(
            final Context context,
            final Article article,
            final ImageView imageViewFavorite) {

        if (imageViewFavorite == null || article == null) {
            return;
        }

        // The icon is always made visible. Favourite state comes from DBArticlesManager by article
        // id, and access picks the premium or free variant.
        imageViewFavorite.setVisibility(View.VISIBLE);

        if (DBArticlesManager.contains(article.getId())) {
            // This is a favorite article

            if (!article.isFreeAccess()) {
                // Premium favorite image
                imageViewFavorite.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_item_article_favorite_remove_premium));
            } else {
                // Free favorite image
                imageViewFavorite.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_item_article_favorite_remove_free));
            }
        } else {
            // This is not a favorite article

            if (!article.isFreeAccess()) {
                // Premium favorite image
                imageViewFavorite.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_item_article_favorite_add_premium));
            } else {
                // Free favorite image
                imageViewFavorite.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_item_article_favorite_add_free));
            }
        }
    }

    /**
     * Shows the share count only when positive; zero or negative clears the text. Premium articles
     * use the dark share icon.
     */
    public static void displaySocialMeta(
            final Context context,
            final Article article,
            final ViewHolderArticle viewHolder,
            final float textSize,
            final int layoutResId) {

        if (article == null || viewHolder == null) {
            return;
        }

        // White for premium, black for free. Size and colour are applied only when a count is
        // shown.
        int textColor = Color.BLACK;
        if (!article.isFreeAccess()) {
            textColor = Color.WHITE;
        }

        if (viewHolder.textViewShareCount == null || viewHolder.imageViewShareCount == null) {
            // Layout not containing meta
            return;
        }

        if (article.getShareCount() > 0) {
            // Positive count
            viewHolder.textViewShareCount.setTextSize(textSize);
            viewHolder.textViewShareCount.setTextColor(textColor);
            viewHolder.textViewShareCount.setText(String.format("%d", article.getShareCount()));
        } else {
            // Negative or 0 count
            viewHolder.textViewShareCount.setText("");
        }

        // Share image displayed depending on the article
        if (!article.isFreeAccess()) {
            // Premium article mean dark theme
            viewHolder.imageViewShareCount.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_article_cell_share_premium));
        } else {
            // Light theme
            viewHolder.imageViewShareCount.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_article_cell_share_free));
        }

        // Same click listener for the share count and the share image
        final View.OnClickListener onShareClickListener = view -> {

            // The click is tracked before sharing. CLICK_EXIT is tracked without an article once
            // shareAll returns.
            AnalyticsManager.Companion.getInstance().track(context, EPEvent.CLICK_ARTICLE_SHARE, article);

            // Share article using native application
            SharingIntentHelper.shareAll(
                    context,
                    context.getString(
                            R.string.articlesNewsActivity_share_title,
                            context.getString(R.string.app_name)),
                    String.format(
                            AppHelper.getLocale(context),
                            "%s %s",
                            article.getTitle(),
                            article.getUrl()));

            AnalyticsManager.Companion.getInstance().track(context, EPEvent.CLICK_EXIT, null);
        };

        // Both views share one listener, so either one triggers the same share and tracking.
        viewHolder.textViewShareCount.setOnClickListener(onShareClickListener);
        viewHolder.imageViewShareCount.setOnClickListener(onShareClickListener);
    }

    /**
     * Check that the article contains at least one picture.
     *
     * @return <code>true</code> if the article is not <code>null</code> and contains at least one picture
     */
    public static boolean isValidPicture(final Article article) {
        return article != null && CollectionUtils.isNotEmpty(article.getPictures());
    }


    /**
     * Display the paid icon if the article is paid and set the {@link ViewHolderArticle#textViewTitle}.
     * Manage the {@link ViewHolderArticle#imageViewPaid}.
     * <ul>
     * <li>If the {@link Article} is paid, has a title and the layout has a title view, this method displays the paid icon
     * and indents the title.</li>
     * <li>Otherwise, this method hides the paid icon.</li>
     * </ul>
     *
     * @param articleFreeAccessCurrentDayPremiumIconDrawable Drawable for paid article
     * @param viewHolder                                     Item View holder.
     */
    public static void displayPaidIcon(
            final Context context,
            final Article article,
            final ViewHolderArticle viewHolder,
            final int articleFreeAccessCurrentDayPremiumIconDrawable) {

        // article must be non-null here.
        if (viewHolder.imageViewPaid == null) {
            // Layout not containing meta
            return;
        }

        // Six plain spaces indent the title for the paid icon. This replaces any text set earlier,
        // including the HTML-rendered title from displayTitle.
        if (!TextUtils.isEmpty(article.getTitle()) && !article.isFreeAccess() && viewHolder.textViewTitle != null) {
            viewHolder.imageViewPaid.setVisibility(View.VISIBLE);
            viewHolder.imageViewPaid.setImageDrawable(context.getResources().getDrawable(articleFreeAccessCurrentDayPremiumIconDrawable));
            viewHolder.textViewTitle.setText(String.format("      %s", article.getTitle()));
        } else {
            viewHolder.imageViewPaid.setVisibility(View.GONE);
        }
    }

    /**
     * Manage the icon article to indicate the article format
     * <ul>
     * <li>If the article contains an image, display image icon</li>
     * <li>If the article contains a video, display video icon</li>
     * <li>If the article contains a chat, display chat icon</li>
     * </ul>
     *
     * @param context        The current context
     * @param ArticleCurrent Article to manage
     * @param imageView      Image where to display the drawable
     */
    public static void displayFormatIcon(
            final Context context,
            final Article ArticleCurrent,
            final ImageView imageView) {

        // ArticleCurrent must be non-null. A null format or image view leaves the image unchanged.
        if (ArticleCurrent.getFormat() == null || imageView == null) {
            // Invalid format or image
            return;
        }

        // -1 is the sentinel: formats other than IMAGE, VIDEO and CHAT keep the current drawable.
        int drawable = -1;
        switch (ArticleCurrent.getFormat()) {
            case IMAGE:
                drawable = R.drawable.ic_format_image;
                break;
            case VIDEO:
                drawable = R.drawable.ic_format_video;
                break;
            case CHAT:
                drawable = R.drawable.ic_format_chat;
                break;
        }

        if (drawable != -1) {
            imageView.setImageDrawable(APIUpgradeHelper.getDrawable(context, drawable));
        }
    }

    /**
     * The click is always tracked. An external URL opens through UrlHelper as if from a list and
     * skips the in-app article screen.
     */
    public static void onArticleTemplateSectionClicked(
            final Context context,
            final Section section,
            final Article article,
            final int position,
            final int picturePosition) {

        AnalyticsManager.Companion.getInstance().track(context, EPEvent.CLICK_ARTICLE, article);

        final String externalUrl = article.getExternalUrl();
        if (!TextUtils.isEmpty(externalUrl)) {
            UrlHelper.redirect(context, externalUrl, true);
            return;
        }


        final String sectionName = section.getLabel();
        final String sectionColor = section.getColor();

        // NEWS's ordinal is what gets sent, so reordering that enum changes the received value.
        final int articlesNewsActivityContextId =
                ArticlesNewsActivity.ArticlesNewsActivityContext.NEWS.ordinal();

        final Bundle bundle = new Bundle();
        final Intent intent = new Intent(context, ArticlesNewsActivity.class);

        bundle.putParcelable("extra.section", section);
        bundle.putString("extra.toolbar_title", sectionName);
        bundle.putString("extra.toolbar_color", sectionColor);

        // Index of the clicked article, passed through to ArticlesNewsActivity.
        bundle.putInt("extra.article_position", position);
        bundle.putInt("extra.articles_context", articlesNewsActivityContextId);
        // -1 means no picture position
        if (-1 != picturePosition) {
            bundle.putInt("extra.article_picture_position", picturePosition);
        }

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Callback take care to remove the drawable in case of loading error.
     *
     * @param imageView    Image view associated to the callback.
     * @param imagePrinter Header view printed on top of the picture.
     * @param removeImageView <code>true</code> to remove the image view from the layout, <code>false</code> to only make it invisible.
     * @param hideParent   <code>true</code> to also hide the parent view when the image view is removed.
     */
    public static void onPictureLoadingFailed(
            final ImageView imageView,
            final TextView imagePrinter,
            final boolean removeImageView,
            final boolean hideParent) {

        // Remove drawable
        imageView.setImageDrawable(null);

        if (imagePrinter != null) {
            imagePrinter.setVisibility(View.GONE);
        }

        // GONE releases the layout space; INVISIBLE keeps the slot's size.
        if (removeImageView) {
            imageView.setVisibility(View.GONE);

            // The parent is cast to View and hidden only when removal is requested.
            if (hideParent && imageView.getParent() != null) {
                ((View) imageView.getParent()).setVisibility(View.GONE);
            }
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
    }
}
