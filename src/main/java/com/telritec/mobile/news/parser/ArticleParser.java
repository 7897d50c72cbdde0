/*
 * Fills one Article from one JSON package object, reading each known key in turn and leaving the
 * field unset when a key is absent. ArticlesParser creates one instance per package, passing the
 * section and its id, which decide the layout and the free-access flag. Media, link lists and
 * nested articles are reached only through object_relations entries looked up in
 * object_definitions; nested "atom_package" entries get a fresh parser with no section. All fields
 * go into the single mArticle, so parseJson must run before getResult, and an exception stops
 * parsing at that point while keeping what was already set.
 */
package com.telritec.mobile.news.parser;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.editorial.Article;
import com.telritec.mobile.news.entity.editorial.Link;
import com.telritec.mobile.news.entity.editorial.LinksList;
import com.telritec.mobile.news.entity.editorial.Picture;
import com.telritec.mobile.news.entity.editorial.Section;
import com.telritec.mobile.news.entity.editorial.Video;
import com.telritec.mobile.news.factory.builder.AccessManagerFactory;
import com.telritec.mobile.news.factory.builder.UrlBuilderFactory;
import com.telritec.mobile.news.helper.ExceptionHelper;
import com.telritec.mobile.utils.parser.handler.AbstractJsonParser;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.collections4.CollectionUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses an article from a JSONObject.
 */
public class ArticleParser extends AbstractJsonParser<Article, JSONObject> {

    /**
     * For DateFormat
     */
    private final static DateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", AppConfigurator.getLocale());

    /**
     * For debugging purpose.
     */
    private static final String TAG = "ArticleParser";

    /**
     * The Android context.
     */
    private final Context mContext;

    /**
     * The resulting article.
     */
    private final Article mArticle = new Article();

    /**
     * The current section (can be set to null if the Article is a secondary one).
     */
    private Section mSection;

    /**
     * The current section ID (can be set to null if the Artile is a secondary one).
     */
    private String mSectionId;

    /**
     * Constructor.
     * @param context The Android context
     */
    public ArticleParser(final Context context) {
        // Leaves mSection and mSectionId null, so no destination code can match (layout stays
        // NORMAL), and under pass-based section checks the article is treated as free.
        mContext = context;
    }

    /**
     * CTOR
     * @param context the Application context.
     * @param section the article's section.
     * @param sectionId the article's section id.
     */
    ArticleParser(final Context context, final Section section, final String sectionId) {
        // Used by ArticlesParser so the section and its id can drive the destination layout match
        // and the free-access decision.
        mContext = context;
        mSection = section;
        mSectionId = sectionId;
    }

    @Override
    public void parseJson(final JSONObject data) {
        // One try wraps the whole body: the first exception ends parsing, goes to ExceptionHelper,
        // and the fields already set stay on mArticle.
        try {
            if (hasValidString(data, "title")) {
                mArticle.setTitle(data.getString("title"));
            }

            if (hasValidString(data, "body")) {
                final String body = data.getString("body").replace("src=\"//", "src=\"http://");
                mArticle.setBody(body);
            }

            // Tags are stripped by removing every "<...>" run, e.g. "<b>Hi</b> there" becomes "Hi
            // there".
            if (hasValidString(data, "chapo")) {
                mArticle.setChapo(data.getString("chapo").replaceAll("<[^>]+>", ""));
            } else if (!TextUtils.isEmpty(mArticle.getBody())) {
                String body = mArticle.getBody().replaceAll("<[^>]+>", "");
                if (body.length() > 300) {
                    body = body.substring(0, 300);
                }
                mArticle.setChapo(body);
            }

            // The authors key is used only when its value is a JSONArray; otherwise byline is read
            // as a single string. Null entries, non-object entries and entries without a name add
            // nothing.
            if (hasValidObject(data, "authors") && data.get("authors") instanceof JSONArray) {
                final StringBuilder authorName = new StringBuilder();
                final JSONArray authors = data.getJSONArray("authors");
                for (int i = 0; i < authors.length(); ++i) {
                    if (!authors.isNull(i) && authors.get(i) instanceof JSONObject) {
                        final JSONObject currentAuthor = authors.getJSONObject(i);

                        if (hasValidString(currentAuthor, "name")) {
                            String name = currentAuthor.getString("name");
                            // Only one leading space is removed, so "  Ann" becomes " Ann".
                            if (name.startsWith(" ")) {
                                name = name.substring(1);
                            }
                            authorName.append(name);
                            // ", " follows every name but the last: "A, B, C".
                            if (i < authors.length() - 1) {
                                authorName.append(", ");
                            }
                        }
                    }
                }

                mArticle.setAuthors(authorName.toString());
            } else if (hasValidObject(data, "byline")) {
                mArticle.setAuthors(data.getString("byline"));
            }

            if (hasValidString(data, "pubDate")) {
                // Dates arrive as seconds in a string and are scaled to milliseconds: "1500000000"
                // gives 1500000000000 ms. A non-numeric value throws NumberFormatException, which
                // ends the whole parse through the outer catch.
                mArticle.setPublicationDate(new Date(Long.parseLong(data.getString("pubDate")) * DateUtils.SECOND_IN_MILLIS));
            }

            if (hasValidString(data, "updateDate")) {
                mArticle.setUpdateDate(new Date(Long.parseLong(data.getString("updateDate")) * DateUtils.SECOND_IN_MILLIS));
            }
            if (hasValidString(data, "editorialUpdate")) {
                mArticle.setEditorialUpdateDate(new Date(Long.parseLong(data.getString("editorialUpdate")) * DateUtils.SECOND_IN_MILLIS));
            }

            if (hasValidString(data, "nid")) {
                mArticle.setId(data.getString("nid"));
            }

            // Type defaults to ARTICLE; only the exact value "package_gallery" switches it to
            // GALLERY.
            mArticle.setType(Article.Type.ARTICLE);
            if (hasValidObject(data, "type") && data.get("type").equals("package_gallery")) {
                mArticle.setType(Article.Type.GALLERY);
            }

            if (hasValidString(data, "mainDestinationName")) {
                mArticle.setMainDestination(data.getString("mainDestinationName"));
            }

            if (hasValidObject(data, "package_layout")) {
                JSONArray package_layout = data.getJSONArray("package_layout");
                if (package_layout.length() > 0) {
                    // Only the first package_layout entry is read; an empty array leaves the
                    // package layout unset.
                    JSONObject head = package_layout.getJSONObject(0);
                    if (hasValidString(head, "name")) {
                        mArticle.setPackageLayout(head.getString("name"));
                    }
                }
            }

            // Layout defaults to NORMAL, which ArticlesParser later checks when promoting the
            // first page-0 article to LARGE_PLUS.
            mArticle.setLayout(Article.Layout.NORMAL);
            if (hasValidObject(data, "destinations")) {
                final JSONArray destinations = data.getJSONArray("destinations");
                for (int i = 0; i < destinations.length(); i++) {
                    if (!destinations.isNull(i)) {
                        JSONObject destination = destinations.getJSONObject(i);
                        // Only destinations whose code equals mSectionId count; if several match,
                        // the last one with a known layout wins, and unknown layout values keep
                        // the previous layout.
                        if (hasValidString(destination, "code")
                                && !TextUtils.isEmpty(mSectionId) && destination.getString("code").equals(mSectionId)) {
                            if (hasValidString(destination, "layout")) {
                                switch (destination.getString("layout")) {
                                    case "teaser_manchette":
                                        mArticle.setLayout(Article.Layout.LARGE_PLUS);
                                        break;
                                    case "ledirect_simple":
                                        mArticle.setLayout(Article.Layout.LIVE_SIMPLE);
                                        break;
                                    case "ledirect_illustre":
                                        mArticle.setLayout(Article.Layout.LIVE_ILLUSTRATED);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                }
            }

            // Format values other than "image", "video" and "chat" make no setFormat call.
            if (hasValidString(data, "format")) {
                switch (data.getString("format")) {
                    case "image":
                        mArticle.setFormat(Article.Format.IMAGE);
                        break;
                    case "video":
                        mArticle.setFormat(Article.Format.VIDEO);
                        break;
                    case "chat":
                        mArticle.setFormat(Article.Format.CHAT);
                        break;
                    default:
                        break;
                }
            }

            // With pass-based access, the section's isFree decides only when section checking is
            // on and a section is known; every other pass case is free. Without pass, the server's
            // "freeaccess" value decides.
            if (AccessManagerFactory.getInstance().usePass()) {
                if (AccessManagerFactory.getInstance().checkPaidArticleBySection()) {
                    if (mSection != null) {
                        mArticle.setIsFreeAccess(mSection.isFree());
                    } else {
                        mArticle.setIsFreeAccess(true);
                    }
                } else {
                    mArticle.setIsFreeAccess(true);
                }
            } else {
                if (data.has("freeaccess") && !data.isNull("freeaccess")) {
                    // Compared as a string ignoring case, so "TRUE" or true gives free access and
                    // "1" does not; an absent or null key leaves the flag untouched.
                    mArticle.setIsFreeAccess(data.getString("freeaccess").equalsIgnoreCase("true"));
                }
            }

            if (data.has("limited_article") && !data.isNull("limited_article")) {
                // Same string comparison as freeaccess: "true" in any case sets limited access,
                // anything else clears it.
                mArticle.setIsLimitedAccess(data.getString("limited_article").equalsIgnoreCase("true"));
            }

            if (hasValidString(data, "url")) {
                // The raw url is passed through UrlBuilderFactory before being stored.
                mArticle.setUrl(UrlBuilderFactory.getInstance().formatArticleFullUrl(data.getString("url")));
            }

            if (hasValidString(data, "exturl")) {
                mArticle.setExternalUrl(data.getString("exturl"));
            }

            if (hasValidString(data, "socialSharingBaseUrl")) {
                mArticle.setSocialSharingBaseUrl(data.getString("socialSharingBaseUrl"));
            }

            if (hasValidObject(data, "shares")) {
                // A separate try keeps a malformed shares object from aborting the parse; counts
                // read before the failure are kept.
                try {
                    JSONObject shares = data.getJSONObject("shares");
                    if (hasValidObject(shares, "total")) {
                        mArticle.setShareCount(shares.getInt("total"));
                    }
                    if (hasValidObject(shares, "facebook")) {
                        mArticle.setShareFacebookCount(shares.getInt("facebook"));
                    }
                    if (hasValidObject(shares, "twitter")) {
                        mArticle.setShareTwitterCount(shares.getInt("twitter"));
                    }
                } catch (Exception ignored) {
                }
            }

            // Without object_definitions the parse ends here, because pictures, videos, link lists
            // and nested articles are only resolved against that object.
            if (!hasValidString(data, "object_definitions")) {
                return;
            }
            JSONObject definitions;
            try {
                definitions = data.getJSONObject("object_definitions");
            } catch (Exception ignored) {
                return;
            }

            // Relations are handled in array order, which sets the order pictures, videos, link
            // lists and nested articles are added; a relation whose uri has no entry in
            // definitions is skipped.
            if (hasValidObject(data, "object_relations")) {
                final JSONArray relations = data.getJSONArray("object_relations");
                for (int i = 0; i < relations.length(); i++) {
                    if (!relations.isNull(i)) {
                        JSONObject jsonRelation = relations.getJSONObject(i);
                        if (hasValidString(jsonRelation, "uri")) {
                            String uri = jsonRelation.getString("uri");
                            if (definitions.has(uri)) {
                                JSONObject definition = definitions.getJSONObject(uri);
                                // A relation without an object_type is skipped even though its
                                // definition was found.
                                if (!hasValidString(jsonRelation, "object_type")) {
                                    continue;
                                }
                                switch (jsonRelation.getString("object_type")) {
                                    case "image":
                                    case "photo":
                                        parsePicture(definition);
                                        break;
                                    case "youtube":
                                        parseVideo(definition, Video.VideoProvider.YOUTUBE);
                                        break;
                                    case "dailymotion":
                                        parseVideo(definition, Video.VideoProvider.DAILYMOTION);
                                        break;
                                    case "videortl":
                                        parseVideo(definition, Video.VideoProvider.RTL);
                                        break;
                                    case "mvp":
                                        parseVideo(definition, Video.VideoProvider.MY_VIDEO_PLACE);
                                        break;
                                    case "links_list":
                                    case "linkslist":
                                        parseLinksList(definition);
                                        break;
                                    case "atom_package":
                                        // Nested packages are parsed by a new ArticleParser, which
                                        // reads their own relations in turn, so nesting can go
                                        // several levels deep.
                                        parseArticle(definition);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (final Exception pException) {
            ExceptionHelper.handleException(TAG, pException, true);
        }
    }

    @Override
    public Article getResult() {
        // Returns the same instance that parseJson fills in place; before parseJson it is an empty
        // Article.
        return mArticle;
    }

    /**
     * Dealing with the pictures.
     * @param pictureData The data from the server.
     */
    private void parsePicture(final JSONObject pictureData) {
        // The picture reaches the article only when crop_definitions is present, even if no preset
        // URL is found.
        final Picture picture = new Picture();

        try {
            if (hasValidString(pictureData, "credit")) {
                final String credit = pictureData.getString("credit");

                // A credit ending with an image extension is taken as a file name and dropped.
                if (!hasImageExtension(credit)) {
                    if (!TextUtils.isEmpty(credit)) {
                        picture.setCredit(credit);
                    }
                }
            }

            if (hasValidString(pictureData, "caption")) {
                final String caption = pictureData.getString("caption");

                // Same file-name filter as for the credit.
                if (!hasImageExtension(caption)) {
                    if (!TextUtils.isEmpty(caption)) {
                        picture.setCaption(caption);
                    }
                }
            }

            // Sizes are resolved in two steps: crops maps a size to a key, and crop_definitions
            // maps that key to an object with a url, e.g. crops.small = "k1" and
            // crop_definitions.k1.url gives the SMALL preset.
            String cropKeySmall = null;
            String cropKeyMedium = null;
            String cropKeyLarge = null;
            if (hasValidString(pictureData, "crops")) {
                JSONObject crops = pictureData.getJSONObject("crops");
                if (hasValidString(crops, "small")) {
                    cropKeySmall = crops.getString("small");
                }
                if (hasValidString(crops, "medium")) {
                    cropKeyMedium = crops.getString("medium");
                }
                if (hasValidString(crops, "large")) {
                    cropKeyLarge = crops.getString("large");
                }
            }

            if (hasValidString(pictureData, "crop_definitions")) {
                JSONObject crop_definitions = pictureData.getJSONObject("crop_definitions");

                // A missing crop key or url gives null, so that preset is left out.
                String uriSmall = getUriFromCropDefinition(crop_definitions, cropKeySmall);
                if (!TextUtils.isEmpty(uriSmall)) {
                    picture.addPreset(Picture.PicturePreset.SMALL, uriSmall);
                }
                String uriMedium = getUriFromCropDefinition(crop_definitions, cropKeyMedium);
                if (!TextUtils.isEmpty(uriMedium)) {
                    picture.addPreset(Picture.PicturePreset.MEDIUM, uriMedium);
                }
                String uriLarge = getUriFromCropDefinition(crop_definitions, cropKeyLarge);
                if (!TextUtils.isEmpty(uriLarge)) {
                    picture.addPreset(Picture.PicturePreset.LARGE, uriLarge);
                }

                // Added even when no preset was found, as long as crop_definitions exists.
                mArticle.addPicture(picture);
            }

        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
    }

    /**
     *
     * This method returns the URL of the crop definition with the given key
     *
     *
     * @param crop_definitions
     *            crops definition object
     * @param cropKey
     *           crop key
     *
     */
    private String getUriFromCropDefinition(JSONObject crop_definitions, String cropKey) {
        // Returns the url under cropKey, or null when the key, its object or its url is missing or
        // when reading throws.
        try {
            if (hasValidString(crop_definitions,cropKey)) {
                JSONObject preset =  crop_definitions.getJSONObject(cropKey);
                if (hasValidString(preset, "url")) {
                    return  preset.getString("url");
                }
            }
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e, true);
        }

        return null;
    }

    /**
     * Dealing with the videos.
     * @param videoData The data from the server.
     * @param provider The video provider.
     */
    private void parseVideo(final JSONObject videoData, final Video.VideoProvider provider) {
        // The video is added with its provider even when there is no "vid".
        final Video video = new Video();
        try {
            video.setProvider(provider);
            if (hasValidString(videoData, "vid")) {
                video.setVid(videoData.getString("vid"));
            }

            mArticle.addVideo(video);
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
    }

    /**
     * Dealing with the linksList.
     * @param data The data from the server.
     */
    private void parseLinksList(final JSONObject data) {
        // A link is kept only with both a non-empty label and url; the list is added only if it
        // holds at least one link.
        final LinksList linksList = new LinksList();
        try {
            if (hasValidString(data, "title")) {
                linksList.setLabel(data.getString("title"));
            }

            if (hasValidObject(data, "links")) {
                final JSONArray links = data.getJSONArray("links");
                for (int i = 0; i < links.length(); ++i) {
                    if (!links.isNull(i)) {
                        JSONObject jsonLink = links.getJSONObject(i);
                        Link link = new Link();
                        if (hasValidString(jsonLink, "title")) {
                            link.setLabel(jsonLink.getString("title"));
                        }
                        if (hasValidString(jsonLink, "url")) {
                            link.setUrl(jsonLink.getString("url"));
                        }
                        if (!TextUtils.isEmpty(link.getLabel()) && !TextUtils.isEmpty(link.getUrl())) {
                            linksList.addLink(link);
                        }
                    }
                }
            }
            if (CollectionUtils.isNotEmpty(linksList.getLinks())) {
                mArticle.addLinksList(linksList);
            }
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
    }

    /**
     * Embedded articles or secondary articles.
     * @param data The data from the server.
     */
    private void parseArticle(final JSONObject data) {
        // A null definition adds nothing.
        if (data != null) {
            try {
                /**
                 * Parse the article but without any section (since we don't know it).
                 */
                final ArticleParser articleParser = new ArticleParser(mContext);
                // With no section the nested article keeps the NORMAL layout, and under
                // section-based pass checks it counts as free.
                articleParser.parseJson(data);

                // Only add to either "secondary articles" or "embed articles" if we know its type
                if (hasValidString(data, "package_type")) {
                    // Case-sensitive exact matches; any other package_type value is parsed and
                    // then dropped.
                    if (data.getString("package_type").equals("Hors-texte")) {
                        mArticle.addEmbedArticle(articleParser.getResult());
                    } else if (data.getString("package_type").equals("Article")) {
                        mArticle.addSecondaryArticle(articleParser.getResult());
                    }
                }
            } catch (Exception e) {
                ExceptionHelper.handleException(TAG, e, true);
            }
        }
    }

    /**
     * Check the end of the name of the file.
     * @param text The text to check.
     * @return True if the text ends with an image extension.
     */
    private boolean hasImageExtension(final String text) {
        // Only all-upper or all-lower extensions match: ".Jpg" and ".gif" return false.
        return text.endsWith(".JPG") || text.endsWith(".jpg") || text.endsWith(".JPEG") || text.endsWith(".jpeg") || text.endsWith(".PNG") || text.endsWith(".png");
    }

    @Override
    public void onParseError(final Exception pException) {
    }
}
