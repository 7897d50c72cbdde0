/*
 * Caches article pages per section at two levels: L1 is an in-memory map from section id to a
 * page-sorted TreeMap of lists, and L2 is SharedPreferences JSON keyed by a SHA-1 of "id#page".
 * getArticles() downloads a page, parses the downloaded file, drops articles already cached for
 * the section, writes both levels and, for page 0, sets the next refresh time. It then reads the
 * page back through getArticlesFromCache(), which copies L1 or fills L1 from L2. A per-section
 * SectionCacheEntry in an LRU cache holds the refresh time and download status that getFromCache()
 * and updateStatus() use. init() must run before any other call, because every static field starts
 * out null.
 */
package com.telritec.mobile.news.manager.dpi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.LruCache;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.editorial.Article;
import com.telritec.mobile.news.entity.editorial.Section;
import com.telritec.mobile.news.factory.builder.DataProviderFactory;
import com.telritec.mobile.news.helper.CrashlyticsHelper;
import com.telritec.mobile.news.helper.ExceptionHelper;
import com.telritec.mobile.news.helper.WebserviceHelper;
import com.telritec.mobile.news.interfaces.manager.IArticlesManager;
import com.telritec.mobile.news.parser.ArticlesParser;
import com.telritec.mobile.utils.exception.WebserviceException;
import com.telritec.mobile.utils.helper.AppHelper;
import com.telritec.mobile.utils.manager.LogsManager;
import com.telritec.mobile.utils.util.CryptographyUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.collections4.CollectionUtils;

public class ArticlesManager {

    // ===========================================================
    // Constants
    // ===========================================================

    public static final int ARTICLE_VERSION = 2;

    private static final String TAG = ArticlesManager.class.getSimpleName();

    /**
     * At most 50 sections keep a SectionCacheEntry; an evicted section gets a fresh entry whose
     * refresh time is 0, which counts as expired.
     */
    private static final int CACHE__NBR_ELEMENTS = 50;
    /**
     * After a page 0 refresh, the section counts as fresh for this many milliseconds.
     */
    private static final long CACHE__NEXT_UPDATE = 30000; // 30 seconds

    public enum SectionStatus {
        IDLE, DOWNLOADING
    }

    // ===========================================================
    // Fields
    // ===========================================================

    private static HashMap<String, TreeMap<Integer, ArrayList<Article>>> sCacheL1;
    /**
     * Holds the refresh time and status per section id; entries are created on demand by
     * getCacheEntry().
     */
    private static LruCache<String, SectionCacheEntry> sNextUpdate;
    private static SharedPreferences mCacheL2;

    /**
     * Only one listener is held; registering again replaces it.
     */
    private static IArticlesManager mIArticlesManager;

    public static void init(Context context) {
        clearCache(context);
    }

    public static void clearCache(Context context) {
        sCacheL1 = new HashMap<String, TreeMap<Integer, ArrayList<Article>>>();
        // Reopening the preferences does not erase stored JSON, so L2 pages outlive clearCache()
        // while L1 and the refresh entries start empty.
        mCacheL2 = context.getSharedPreferences(context.getString(R.string.prefs_article), Context.MODE_PRIVATE);
        sNextUpdate = new LruCache<String, SectionCacheEntry>(CACHE__NBR_ELEMENTS);
    }

    // ===========================================================
    // Getters
    // ===========================================================

    public static void registerIArticlesManager(IArticlesManager iArticlesManager) {
        mIArticlesManager = iArticlesManager;
    }

    public static ArrayList<Article> getArticles(final Activity activity, final Section section, final int page,
            boolean cacheOnly) {
        // When cacheOnly is false and there is no network, the method returns null instead of
        // cached articles.
        final boolean shouldDownload = cacheOnly == false;

        if (shouldDownload) {
            if (AppHelper.isNetworkConnection(activity) == false) {
                return null;
            } else {
                // If the download fails, the code falls through and serves whatever the caches
                // already hold.
                if (downloadArticles(activity, section, page)) {
                    ArrayList<Article> articles = parseArticles(activity, section, page);
                    if (articles != null) {
                        String key = section.getId();
                        // A page 0 refresh discards every cached page of the section, so the
                        // de-duplication below compares against an empty list.
                        if (page == 0) {
                            clearCacheL1(key);
                        }
                        ArrayList<Article> newArticles = new ArrayList<Article>(articles.size());
                        final ArrayList<Article> all = getAll(section);
                        for (Article a : articles) {
                            // Keeps only articles that Article.equals does not match in earlier
                            // cached pages. For example, if page 1 returns A and B and page 0
                            // already holds A, only B is stored.
                            if (!all.contains(a))
                                newArticles.add(a);
                        }
                        // An empty result is not written to L2, but L1 still records the page as
                        // an empty list, and page 0 still resets the refresh time.
                        saveToCacheL2(activity, key, page, newArticles);
                        saveToCacheL1(key, page, newArticles);
                        putNextUpdate(key, page, newArticles);
                    }
                }
            }
        }
        // Read back through the cache so the caller gets a copy; the result is null if neither
        // level holds the page.
        return getArticlesFromCache(section.getId(), page);
    }

    /**
     * Pages come out in ascending order because they are keys of a TreeMap, so the result is the
     * section's articles page after page.
     */
    public static ArrayList<Article> getAll(Section section) {
        ArrayList<Article> articles = new ArrayList<Article>();

        boolean hasInCache = hasCacheL1(section);
        if (hasInCache) {
            TreeMap<Integer, ArrayList<Article>> maps = sCacheL1.get(section.getId());
            Set<Integer> pages = maps.keySet();
            for (Integer page : pages) {
                ArrayList<Article> subResults = getArticlesFromCache(section.getId(), page);
                if (subResults != null)
                    articles.addAll(subResults);
            }
        }
        return articles;
    }

    private static boolean hasCacheL1(Section section) {
        return section != null && sCacheL1.containsKey(section.getId()) && sCacheL1.get(section.getId()) != null;
    }

    /**
     * Only checks that a JSON entry exists for the page; it does not parse it.
     */
    private static boolean hasCacheL2(Section section, int page) {
        if (section != null) {
            String articlesFilename = null;
            try {
                articlesFilename = getArticlesFeedFilename(section.getId(), page);
            } catch (IOException | NoSuchAlgorithmException e) {
                ExceptionHelper.handleException(TAG, e, true);
            }

            String jsonPrefs = mCacheL2.getString(articlesFilename, null);
            return (jsonPrefs != null) ? true : false;

        } else {
            return false;
        }
    }

    /**
     * Returns the highest cached page number, or 0 when the section has no L1 entry; for cached
     * pages {0, 1, 3} it returns 3.
     */
    public static int getLatestDownloadedPage(Section section) {
        int result = 0;

        boolean isCacheL1 = hasCacheL1(section);
        if (isCacheL1) {
            TreeMap<Integer, ArrayList<Article>> mapSection = sCacheL1.get(section.getId());
            for (Map.Entry<Integer, ArrayList<Article>> entry : mapSection.entrySet()) {
                int page = entry.getKey();

                if (result < page)
                    result = page;
            }
        }
        return result;
    }

    /**
     * For example, with L1 present, a network connection and an expired timer, the result is
     * false, so the caller refreshes. With no L1 but a stored L2 page 0 and a connection, it is
     * true. With no cache and no connection, it is true; with no cache and a connection, it is
     * false.
     */
    public static boolean getFromCache(Context context, Section section) {
        boolean result = false;
        boolean isCacheL1 = hasCacheL1(section);
        boolean isConnected = AppHelper.isNetworkConnection(context);

        if (isCacheL1)
            result = !(isConnected && isCacheExpired(section));
        else if (hasCacheL2(section, 0) && isConnected)
            result = true;
        else
            result = !isConnected;
        return result;
    }

    /**
     * A section whose entry has just been created has a next update of 0, so it always counts as
     * expired.
     */
    public static boolean isCacheExpired(Section section) {
        long currentTime = new Date().getTime();
        long nextUpdate = getCacheEntry(section.getId()).getNextUpdate();
        return currentTime >= nextUpdate;
    }

    /**
     * Sections without an entry report IDLE, because getCacheEntry() creates a default one.
     */
    public static SectionStatus getStatus(Section section) {
        return getCacheEntry(section.getId()).getStatus();
    }

    // ===========================================================
    // Methods
    // ===========================================================

    public static String getArticlesFeedFilename(String feed, int page) throws IOException, NoSuchAlgorithmException {
        // Feed "abc", page 2 hashes "abc#2", so feed "a1" page 2 and feed "a" page 12 stay apart.
        // An empty or null feed gives "".
        return !TextUtils.isEmpty(feed) ? CryptographyUtils.sha1ToString(String.format("%s#%d", feed, page)) : "";
    }

    /**
     * An L1 hit returns a copy so callers cannot change the cached list. An L2 hit is first
     * promoted into L1; when the page is 0, that promotion clears the section's other L1 pages.
     */
    private static ArrayList<Article> getArticlesFromCache(String key, int page) {
        ArrayList<Article> result = null;

        boolean isCacheL1 = sCacheL1.containsKey(key) && sCacheL1.get(key).containsKey(page)
                && sCacheL1.get(key).get(page) != null;
        if (isCacheL1) {
            result = new ArrayList<Article>(sCacheL1.get(key).get(page));
        } else {
            result = getArticlesFromCacheL2(key, page);
            if (result != null) {
                saveToCacheL1(key, page, result);
                result = new ArrayList<Article>(result);
            }
        }
        return result;
    }

    /**
     * parseArticles() expects the result as a file in getFilesDir(), named by the hashed feed and
     * page.
     */
    private static boolean downloadArticles(Context context, Section section, int page) {
        return DataProviderFactory.getInstance().downloadArticles(context, section, page);
    }

    private static ArrayList<Article> parseArticles(Context context, Section section, int page) {
        try {
            // The file name is built from the section's feed, while both cache levels are keyed by
            // the section's id.
            String articlesFilename = getArticlesFeedFilename(section.getFeed(), page);
            File file = new File(context.getFilesDir(), articlesFilename);
            // With no file on disk there is nothing to parse, and null is returned.
            if (file.exists()) {
                return WebserviceHelper.loadFileAndParse(
                        new File(context.getFilesDir(), articlesFilename).getAbsolutePath(),
                        new ArticlesParser(context, section, page));
            }
        } catch (IOException | NoSuchAlgorithmException | WebserviceException e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
        return null;
    }

    private static void saveToCacheL2(Context context, String key, int page, ArrayList<Article> articles) {
        try {
            // Empty lists are skipped, so a page that comes back empty keeps any JSON stored
            // earlier for it.
            if (CollectionUtils.isNotEmpty(articles)) {
                String articlesFilename = getArticlesFeedFilename(key, page);
                SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.prefs_article),
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                Gson gson = new Gson();
                String json = gson.toJson(articles);
                // apply() writes to disk asynchronously; the in-memory preferences see the new
                // value at once.
                editor.putString(articlesFilename, json).apply();
            }
        } catch (IOException | NoSuchAlgorithmException e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
    }

    private static ArrayList<Article> getArticlesFromCacheL2(String key, int page) {
        try {
            String articlesFilename = getArticlesFeedFilename(key, page);
            String json = mCacheL2.getString(articlesFilename, null);
            if (json != null) {
                Gson gson = new Gson();
                // Gson builds an ArrayList for a List type, so the cast below holds; any parse
                // failure is logged and gives null.
                List<Article> articles = gson.fromJson(json, new TypeToken<List<Article>>() {
                }.getType());
                return (ArrayList<Article>) articles;
            }
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e, true, "Could not retrieve articles from Gson.");
        }
        return null;
    }

    private static void saveToCacheL1(String key, int page, ArrayList<Article> articles) {
        if (key == null) {
            return;
        }

        boolean isCacheL1 = sCacheL1.containsKey(key) && sCacheL1.get(key) != null;
        // A section with no map yet gets an empty one, and page 0 always starts a new map,
        // dropping later pages cached before it.
        if (isCacheL1 == false || page == 0) {
            clearCacheL1(key);
        }

        try {
            // Any failure here is only reported with diagnostic details; the method still returns
            // normally.
            sCacheL1.get(key).put(page, articles);
        } catch (Exception exception) {
            try {
                StringBuilder message = new StringBuilder();
                message.append("Error when access to cache L1:");
                message.append(String.format("key = %s", key));
                message.append(String.format("\npage = %d", page));
                message.append(String.format("\nsCacheL1 == null ? %b", sCacheL1 == null));

                HashMap<String, TreeMap<Integer, ArrayList<Article>>> sCacheL1Bis = sCacheL1;
                if (sCacheL1Bis != null) {
                    message.append(String.format("\nsCacheL1.get(sectionId) == null ? %b", sCacheL1Bis.get(key) == null));
                }
                message.append(String.format("\nsize of articles = %d", articles.size()));

                CrashlyticsHelper.logMessage(message.toString());
                CrashlyticsHelper.logException(exception);
            } catch (Exception e) {
                // nothing to do...
            }
        }

        LogsManager.log(LogsManager.LogType.ARTICLES_MANAGER,
                String.format("==> saveToCacheL1() [section: %s] [page: %d] [articles size: %d]", key, page, articles.size()));
    }

    private static void clearCacheL1(String key) {
        // Replaces the section's map with an empty one instead of removing the key, so
        // hasCacheL1() stays true afterwards.
        sCacheL1.put(key, new TreeMap<Integer, ArrayList<Article>>());
    }

    private static void putNextUpdate(String key, int page, ArrayList<Article> articles) {
        // Only a page 0 result resets the timer, so loading later pages never extends freshness.
        // For example, a refresh at time T makes isCacheExpired() return true from T + 30000 ms.
        if (page == 0 && articles != null) {
            Date nextUpdate = new Date();
            nextUpdate.setTime(nextUpdate.getTime() + CACHE__NEXT_UPDATE);
            getCacheEntry(key).setNextUpdate(nextUpdate.getTime());
        }
    }

    private static SectionCacheEntry getCacheEntry(String key) {
        // Creates a default entry on demand, so callers never get null for a section id.
        if (sNextUpdate.get(key) == null) {
            sNextUpdate.put(key, new SectionCacheEntry());
        }
        return sNextUpdate.get(key);
    }

    public static void updateStatus(final Activity activity, final Section section, final SectionStatus sectionStatus) {
        // The status is set at once on the calling thread; only the listener call is posted to the
        // UI thread.
        getCacheEntry(section.getId()).setStatus(sectionStatus);

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mIArticlesManager != null) {
                    mIArticlesManager.statusUpdated(section, sectionStatus);
                }
            }
        });
    }

    // ===========================================================
    // Classes & Interfaces
    // ===========================================================

    private static class SectionCacheEntry {

        // ===========================================================
        // Fields
        // ===========================================================

        private long mNextUpdate;
        /**
         * Starts as IDLE and changes only through updateStatus().
         */
        private SectionStatus mSectionStatus;

        // ===========================================================
        // Constructors
        // ===========================================================

        SectionCacheEntry() {
            super();
            // A refresh time of 0 makes isCacheExpired() true until putNextUpdate() sets a real
            // time.
            mNextUpdate = 0;
            mSectionStatus = SectionStatus.IDLE;
        }

        // ===========================================================
        // Getters
        // ===========================================================

        long getNextUpdate() {
            return mNextUpdate;
        }

        // ===========================================================
        // Setters
        // ===========================================================

        void setNextUpdate(long nextUpdate) {
            this.mNextUpdate = nextUpdate;
        }

        // ===========================================================
        // Methods
        // ===========================================================

        public SectionStatus getStatus() {
            return mSectionStatus;
        }

        public void setStatus(SectionStatus sectionStatus) {
            this.mSectionStatus = sectionStatus;
        }
    }
}
