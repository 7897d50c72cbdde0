/*
 * Downloads the section menu and the per-section article feeds over HTTP into the app's files
 * directory, and reads the menu back from that local copy. A single article is downloaded and
 * parsed directly, with no local file. Failures are logged through ExceptionHelper and turned into
 * false, an empty list, null or a sentinel ID rather than thrown. getMenu only returns entries
 * after downloadMenu has succeeded at least once. getArticleID takes an identifier from the last
 * non-empty path segment of a URL.
 */
package com.telritec.mobile.news.factory.impl.dataprovider;

import android.content.Context;
import android.net.Uri;

import com.telritec.mobile.news.entity.editorial.Article;
import com.telritec.mobile.news.entity.editorial.Section;
import com.telritec.mobile.news.factory.builder.UrlBuilderFactory;
import com.telritec.mobile.news.factory.interfaces.IDataProviderFactory;
import com.telritec.mobile.news.helper.ExceptionHelper;
import com.telritec.mobile.news.helper.WebserviceHelper;
import com.telritec.mobile.news.manager.dpi.ArticlesManager;
import com.telritec.mobile.news.parser.ArticleParser;
import com.telritec.mobile.news.parser.MenuParser;
import com.telritec.mobile.utils.exception.HttpRequestException;
import com.telritec.mobile.utils.exception.WebserviceException;
import com.telritec.mobile.utils.helper.AppHelper;
import com.telritec.mobile.utils.util.FileUtils;
import com.telritec.mobile.utils.util.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataProviderImpl implements IDataProviderFactory {

    private static final String TAG = DataProviderImpl.class.getSimpleName();

    /**
     * The greedy leading ".*" moves the capture to the last slash that is followed by at least one
     * character other than "/" or "?", so "/news/my-story/?x=1" gives "my-story".
     */
    private static final String PATTERN_WP = ".*/([^/?]+).*";

    /**
     * Stores the menu file name.
     */
    static final String FILE_NAME__MENU = "menu.json";

    public Context mContext;

    @Override
    public void init(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean downloadMenu(Context context) {
        try {
            // Without a network connection this returns false and touches neither file.
            if (AppHelper.isNetworkConnection(context)) {
                // download the JSON menu file in a temp file
                File tmpFile = new File(context.getFilesDir(), "menu_tmp");
                if (HttpUtils.download(context, Uri.parse(UrlBuilderFactory.getInstance().getMenuUrl()), tmpFile)) {
                    // copy the temp file to the definitive menu file
                    File menuFile = new File(context.getFilesDir(), FILE_NAME__MENU);
                    try {
                        FileUtils.copy(tmpFile, menuFile);
                        return true;
                    } catch (IOException e) {
                        ExceptionHelper.handleException(TAG, e, true, "Exception: cannot copy menu file.");
                    }
                }
            }
        } catch (IOException | HttpRequestException e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
        return false;
    }

    @Override
    public boolean downloadArticles(Context context, Section section, int pageNumber) {
        // download the JSON index file
        try {
            // The local name comes from the section feed and the page number, so each page of each
            // feed gets its own file.
            File articlesFile = new File(context.getFilesDir(), ArticlesManager.getArticlesFeedFilename(section.getFeed(), pageNumber));
            return HttpUtils.download(context,
                                      Uri.parse(UrlBuilderFactory.getInstance().getArticlesUrl(section.getFeed(), pageNumber)), articlesFile);

        } catch (IOException | HttpRequestException | NoSuchAlgorithmException e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
        return false;
    }

    @Override
    public List<Section> getMenu(Context context) {
        // load the JSON menu file
        File menuFile = new File(context.getFilesDir(), FILE_NAME__MENU);
        try {
            // Before the first successful downloadMenu, no file exists and callers get an empty
            // list rather than an error.
            if (!menuFile.exists()) {
                return new ArrayList<>();
            }
            return WebserviceHelper.loadFileAndParse(menuFile.getAbsolutePath(), new MenuParser(context));
        } catch (IOException | ClassCastException | WebserviceException e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
        return new ArrayList<>();
    }

    @Override
    public Article getArticle(Context context, String nId) {
        // download and parse the JSON article
        try {
            // Each call goes to the network. On a WebserviceException it returns null, so callers
            // must check for null.
            return WebserviceHelper.downloadAndParse(context, Uri.parse(UrlBuilderFactory.getInstance().getArticleUrlFromNid(nId)),
                                                     new ArticleParser(context));
        } catch (WebserviceException e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
        return null;
    }

    @Override
    public String getArticleID(String articleUrl) {
        try {
            final Pattern pattern = Pattern.compile(PATTERN_WP);
            final Matcher matcher = pattern.matcher(articleUrl);
            // The pattern also matches the text before and after the segment, so replaceFirst
            // reduces the whole URL to group 1. A URL with no such segment gives
            // NODE_ID__NOT_FOUND.
            if (matcher.find()) {
                return articleUrl.replaceFirst(PATTERN_WP, "$1");
            } else {
                return NODE_ID__NOT_FOUND;
            }
        } catch (Exception e) {
            // An exception, such as a null URL reaching the matcher, is logged and gives
            // NODE_ID__ERROR.
            ExceptionHelper.handleException(TAG, e, true);
        }
        return NODE_ID__ERROR;
    }

}
