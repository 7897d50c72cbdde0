package com.telritec.mobile.news.manager.dpi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.FavoritesActivity;
import com.telritec.mobile.news.activity.HighlightedSectionActivity;
import com.telritec.mobile.news.activity.NewsActivity;
import com.telritec.mobile.news.activity.SettingsActivity;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.MenuElement;
import com.telritec.mobile.news.entity.editorial.Section;
import com.telritec.mobile.news.factory.builder.DataProviderFactory;
import com.telritec.mobile.news.factory.builder.UrlBuilderFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Static holder for the drawer menu and the server section tree. All state is static, so every
 * caller in the process shares one cache.
 */
public class MenuManager {

    /**
     * DPI Menu cache is set to 5 min.
     */
    private static final long DPI_MENU_CACHE = 300000L;
    public static final int DPI_MENU_VERSION = 2;
    /**
     * Built lazily by getMenu. Callers get this same list instance back, not a copy.
     */
    private static List<MenuElement> mMenu = new ArrayList<>();
    private static List<Section> mSections = new ArrayList<>();
    /**
     * Epoch time in ms after which needToDownloadMenuNews reports true. It starts at 0, so the
     * first check always asks for a download.
     */
    private static long mMenuNewsNextUpdate;

    /**
     * MenuElement contextes.
     */
    public enum MenuContext {
        NONE, ALERT, CITY_SEARCH, FAVORITES, GALLERY, NEWS, MARKETING, MOST_READ, OFFERS, PURCHASES, SETTINGS, THEMATICS_PUSHS, TWITTER, HIGHLIGHTED_SECTION, CUSTOM_1, CUSTOM_2,
        CUSTOM_3, CUSTOM_4, CUSTOM_5
    }

    /**
     * Builds the menu from the configuration file.
     * @param context The Android context.
     * @param useCache The way we manage the cache (true = use the cache if one, false = always rebuild).
     * @return The final menu.
     */
    public static List<MenuElement> getMenu(final Context context, final boolean useCache) {
        // The list is replaced rather than cleared, so callers still holding the previous list
        // keep their old elements.
        if (!useCache) {
            mMenu = new ArrayList<>();
        }

        // Cached elements are reused, so any selection left from an earlier use is reset before
        // they are handed out.
        if (CollectionUtils.isNotEmpty(mMenu)) {
            for (MenuElement menuElement : mMenu) {
                menuElement.setSelected(false);
            }
            return mMenu;
        } else {
            // Entries follow the configured order. Ids matching none of the four keys are skipped,
            // and a repeated id adds a repeated element.
            for (String menuId : AppConfigurator.getMenuItems(context)) {

                if (context.getString(R.string.conf__menu__FAVORITES).equals(menuId)) {
                    mMenu.add(new MenuElement(context, context.getString(R.string.menu_favorites), R.drawable.ic_menu_drawer_favorites,
                            MenuContext.FAVORITES, FavoritesActivity.class, context.getString(R.string.push__screen__favorites), true, false));
                } else if (context.getString(R.string.conf__menu__NEWS).equals(menuId)) {
                    mMenu.add(new MenuElement(context, context.getString(R.string.menu_news), R.drawable.ic_menu_drawer_news,
                            MenuContext.NEWS, NewsActivity.class, context.getString(R.string.push__screen__news), true, false));
                } else if (context.getString(R.string.conf__menu__SETTINGS).equals(menuId)) {
                    mMenu.add(new MenuElement(context, context.getString(R.string.menu_settings), R.drawable.ic_menu_drawer_settings,
                            MenuContext.SETTINGS, SettingsActivity.class, context.getString(R.string.push__screen__settings), true, false));
                } else if (context.getString(R.string.conf__menu__PREMIUM).equals(menuId)) {
                    // This entry carries a preset Section that reaches its activity through the
                    // extras under "extra.section".
                    Section highlightedSection = new Section(context);
                    highlightedSection.setId("574098");
                    highlightedSection.setLabel("Premium");
                    highlightedSection.setContentType(Section.DPISectionContentType.DPI);
                    highlightedSection.setFeed(UrlBuilderFactory.getInstance().getHighlightedSectionUrl());
                    highlightedSection.setLevel(1);
                    Bundle extras = new Bundle();
                    extras.putParcelable("extra.section", highlightedSection);
                    mMenu.add(new MenuElement(context, context.getString(R.string.menu_highlight_section), R.drawable.ic_menu_drawer_premium,
                            MenuContext.HIGHLIGHTED_SECTION, HighlightedSectionActivity.class, context.getString(R.string.push__screen__highlighted_section), false, extras, true));
                }
            }
        }
        return mMenu;
    }

    /**
     * Builds the menu from the server.
     * @param context The Android context.
     * @param useCache The way we manage the cache (true = use the cache if one, false = always download).
     * @return The final menu.
     */
    public static List<Section> getMenuNews(final Context context, final boolean useCache) {
        // With the cache, the provider is queried only when nothing is held. A null from the
        // provider is returned as is.
        if (useCache) {
            if (CollectionUtils.isEmpty(mSections)) {
                mSections = DataProviderFactory.getInstance().getMenu(context);
            }
        } else {
            // The download must come first so that the following getMenu reads the fresh data.
            DataProviderFactory.getInstance().downloadMenu(context);
            mSections = DataProviderFactory.getInstance().getMenu(context);

            // The next update moves only when a list came back. For example, now = 1,000,000 ms
            // plus DPI_MENU_CACHE 300,000 ms (5 min) gives 1,300,000 ms.
            if (mSections != null) {
                final Date nextUpdate = new Date();
                nextUpdate.setTime(nextUpdate.getTime() + DPI_MENU_CACHE);
                putNextUpdateMenuNews(nextUpdate.getTime());
            }
        }
        return mSections;
    }

    /**
     * @return the sub sections
     */
    public static List<Section> getSections() {
        return mSections;
    }

    /**
     * Returns the sections on the same level as the given section or null.
     * @param section The section we are looking for.
     * @return The sections on the same level as the section or null.
     */
    public static List<Section> getSectionsFromLevel(final Section section) {
        return getSectionsFromLevel(mSections, section);
    }

    /**
     * Gets the list on the given level.
     * @param sections The current level.
     * @param section The section we are looking for.
     * @return all the sections that are on the same level as the given section or null if no match is found.
     */
    private static List<Section> getSectionsFromLevel(final List<Section> sections, final Section section) {
        // Depth-first search that returns the list directly holding the section. Each level is
        // checked before descending into the children. The match relies on Section.equals.
        if (sections.contains(section)) {
            return sections;
        }

        for (Section currentSection : sections) {
            List<Section> foundSection = getSectionsFromLevel(currentSection.getChildren(), section);
            if (foundSection != null) {
                return foundSection;
            }
        }
        return null;
    }

    /**
     * Check if the current cache is outdated.
     * @return True if the current cache is outdated.
     */
    static public boolean needToDownloadMenuNews() {
        return new Date().getTime() >= mMenuNewsNextUpdate;
    }

    private static void putNextUpdateMenuNews(final long time) {
        mMenuNewsNextUpdate = time;
    }

    /**
     * Returns an empty map.
     * @param context The Android context.
     * @param section
     * @return an empty map
     */
    public static Map<String, Integer> getBundleNewsActivityForId(final Context context, final String section) {
        return new HashMap<>(2);
    }

    /**
     * @param context The Android context.
     * @param screenName
     * @return the Intent to launch
     */
    public static Intent getScreenIntent(final Context context, final String screenName) {
        Intent intent = null;
        // Uses the cached menu, building it on the first call. The first element whose push screen
        // name equals screenName wins, and a null screenName throws here once the menu has an element.
        for (MenuElement menuElement : getMenu(context, true)) {
            if (screenName.equals(menuElement.getPushScreenName())) {
                intent = new Intent(context, menuElement.getActivityToLaunch());
                if (menuElement.getExtras() != null) {
                    intent.putExtras(menuElement.getExtras());
                }

                // NEW_TASK allows starting from a non-activity context. SINGLE_TOP reuses the
                // activity if it is already on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;
            }
        }
        // Unknown screen names fall back to the news screen, so this never returns null.
        if (intent == null) {
            intent = new Intent(context, NewsActivity.class);
        }

        return intent;
    }
}
