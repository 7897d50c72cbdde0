package com.telritec.mobile.news.entity.editorial;

import android.os.Parcel;
import android.os.Parcelable;

import com.telritec.mobile.news.app.AppConfigurator;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class is the Model object of an article, as filled by ArticleParser. It is kept in bundles
 * (Parcelable, Serializable) and stored as Gson JSON in the article cache and the favorites.
 *
 * Informations kept into the article :
 *
 * <ul>
 * <li>id, title, fore-title, chapo, body and authors</li>
 * <li>publication, update and editorial update dates</li>
 * <li>type, layout and format, which choose how the article is displayed</li>
 * <li>free and limited access flags, read by the paywall</li>
 * <li>url, external url and share counts</li>
 * <li>pictures, videos, links lists, embedded and secondary articles</li>
 * </ul>
 *
 * Two articles are equal when their ids are equal.
 */
public class Article implements Parcelable, Serializable
{

    private static final long serialVersionUID = 5102719683271506632L;

    /**
     * Format of the publication date returned by getPublicationDateFormatted.
     */
    private static final String PUBLICATION_DATE_FORMAT = "dd.MM.yyyy HH:mm";

    public enum Type
    {
        ARTICLE, GALLERY
    }

    /**
     * Layout of the article in a section list. LARGE_PLUS is the headline cell.
     */
    public enum Layout
    {
        NORMAL, LARGE_PLUS, LIVE_SIMPLE, LIVE_ILLUSTRATED
    }

    /**
     * Format of the article content, shown as an icon in the lists.
     */
    public enum Format
    {
        IMAGE, VIDEO, CHAT
    }

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("fore_title")
    private String foreTitle;

    @SerializedName("chapo")
    private String chapo;

    @SerializedName("body")
    private String body;

    @SerializedName("authors")
    private String authors;

    @SerializedName("publication_date")
    private Date publicationDate;

    @SerializedName("update_date")
    private Date updateDate;

    @SerializedName("editorial_update_date")
    private Date editorialUpdateDate;

    @SerializedName("type")
    private Type type;

    @SerializedName("main_destination")
    private String mainDestination;

    @SerializedName("package_layout")
    private String packageLayout;

    @SerializedName("layout")
    private Layout layout;

    @SerializedName("format")
    private Format format;

    @SerializedName("is_free_access")
    private boolean freeAccess;

    @SerializedName("is_limited_access")
    private boolean limitedAccess;

    @SerializedName("url")
    private String url;

    @SerializedName("external_url")
    private String externalUrl;

    @SerializedName("social_sharing_base_url")
    private String socialSharingBaseUrl;

    @SerializedName("share_count")
    private int shareCount;

    @SerializedName("share_facebook_count")
    private int shareFacebookCount;

    @SerializedName("share_twitter_count")
    private int shareTwitterCount;

    @SerializedName("section_context")
    private String sectionContext;

    /**
     * The lists are never null. They are ArrayLists, also after Gson or Parcel reading, since
     * callers cast getPictures() to ArrayList.
     */
    @SerializedName("pictures")
    private List<Picture> pictures = new ArrayList<>();

    @SerializedName("videos")
    private List<Video> videos = new ArrayList<>();

    @SerializedName("links_lists")
    private List<LinksList> linksLists = new ArrayList<>();

    @SerializedName("embed_articles")
    private List<Article> embedArticles = new ArrayList<>();

    @SerializedName("secondary_articles")
    private List<Article> secondaryArticles = new ArrayList<>();

    public Article()
    {
    }

    private Article(Parcel in)
    {
        // Fields are read in the same order writeToParcel writes them. Dates are stored as epoch
        // milliseconds and enums as ordinals, -1 standing for null in both cases.
        id = in.readString();
        title = in.readString();
        foreTitle = in.readString();
        chapo = in.readString();
        body = in.readString();
        authors = in.readString();
        publicationDate = readDate(in);
        updateDate = readDate(in);
        editorialUpdateDate = readDate(in);
        final int typeOrdinal = in.readInt();
        type = typeOrdinal == -1 ? null : Type.values()[typeOrdinal];
        mainDestination = in.readString();
        packageLayout = in.readString();
        final int layoutOrdinal = in.readInt();
        layout = layoutOrdinal == -1 ? null : Layout.values()[layoutOrdinal];
        final int formatOrdinal = in.readInt();
        format = formatOrdinal == -1 ? null : Format.values()[formatOrdinal];
        freeAccess = in.readInt() != 0;
        limitedAccess = in.readInt() != 0;
        url = in.readString();
        externalUrl = in.readString();
        socialSharingBaseUrl = in.readString();
        shareCount = in.readInt();
        shareFacebookCount = in.readInt();
        shareTwitterCount = in.readInt();
        sectionContext = in.readString();
        in.readTypedList(pictures, Picture.CREATOR);
        in.readTypedList(videos, Video.CREATOR);
        in.readTypedList(linksLists, LinksList.CREATOR);
        // Embedded and secondary articles are read recursively with the same CREATOR.
        in.readTypedList(embedArticles, CREATOR);
        in.readTypedList(secondaryArticles, CREATOR);
    }

    public static final Creator<Article> CREATOR = new Creator<Article>()
    {
        @Override
        public Article createFromParcel(Parcel in)
        {
            return new Article(in);
        }

        @Override
        public Article[] newArray(int size)
        {
            return new Article[size];
        }
    };

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getForeTitle()
    {
        return foreTitle;
    }

    public String getChapo()
    {
        return chapo;
    }

    public void setChapo(String chapo)
    {
        this.chapo = chapo;
    }

    public String getBody()
    {
        return body;
    }

    public void setBody(String body)
    {
        this.body = body;
    }

    public String getAuthors()
    {
        return authors;
    }

    public void setAuthors(String authors)
    {
        this.authors = authors;
    }

    public Date getPublicationDate()
    {
        return publicationDate;
    }

    public void setPublicationDate(Date publicationDate)
    {
        this.publicationDate = publicationDate;
    }

    /**
     * Returns the publication date as "dd.MM.yyyy HH:mm", for example "14.07.2017 08:30", in the
     * locale from AppConfigurator and the default time zone. Returns null without a publication
     * date.
     */
    public String getPublicationDateFormatted()
    {
        if (publicationDate == null)
        {
            return null;
        }
        return new SimpleDateFormat(PUBLICATION_DATE_FORMAT, AppConfigurator.getLocale()).format(publicationDate);
    }

    public void setUpdateDate(Date updateDate)
    {
        this.updateDate = updateDate;
    }

    public void setEditorialUpdateDate(Date editorialUpdateDate)
    {
        this.editorialUpdateDate = editorialUpdateDate;
    }

    public Type getType()
    {
        return type;
    }

    public void setType(Type type)
    {
        this.type = type;
    }

    public String getMainDestination()
    {
        return mainDestination;
    }

    public void setMainDestination(String mainDestination)
    {
        this.mainDestination = mainDestination;
    }

    public void setPackageLayout(String packageLayout)
    {
        this.packageLayout = packageLayout;
    }

    public Layout getLayout()
    {
        return layout;
    }

    public void setLayout(Layout layout)
    {
        this.layout = layout;
    }

    /**
     * Null when the feed gives no known format.
     */
    public Format getFormat()
    {
        return format;
    }

    public void setFormat(Format format)
    {
        this.format = format;
    }

    /**
     * False unless set: an article is paying until the feed or the section says it is free.
     */
    public boolean isFreeAccess()
    {
        return freeAccess;
    }

    public void setIsFreeAccess(boolean freeAccess)
    {
        this.freeAccess = freeAccess;
    }

    public boolean isLimitedAccess()
    {
        return limitedAccess;
    }

    public void setIsLimitedAccess(boolean limitedAccess)
    {
        this.limitedAccess = limitedAccess;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getExternalUrl()
    {
        return externalUrl;
    }

    public void setExternalUrl(String externalUrl)
    {
        this.externalUrl = externalUrl;
    }

    public void setSocialSharingBaseUrl(String socialSharingBaseUrl)
    {
        this.socialSharingBaseUrl = socialSharingBaseUrl;
    }

    public int getShareCount()
    {
        return shareCount;
    }

    public void setShareCount(int shareCount)
    {
        this.shareCount = shareCount;
    }

    public int getShareFacebookCount()
    {
        return shareFacebookCount;
    }

    public void setShareFacebookCount(int shareFacebookCount)
    {
        this.shareFacebookCount = shareFacebookCount;
    }

    public int getShareTwitterCount()
    {
        return shareTwitterCount;
    }

    public void setShareTwitterCount(int shareTwitterCount)
    {
        this.shareTwitterCount = shareTwitterCount;
    }

    public void setSectionContext(String sectionContext)
    {
        this.sectionContext = sectionContext;
    }

    public List<Picture> getPictures()
    {
        return pictures;
    }

    public void addPicture(Picture picture)
    {
        pictures.add(picture);
    }

    public List<Video> getVideos()
    {
        return videos;
    }

    public void addVideo(Video video)
    {
        videos.add(video);
    }

    public List<LinksList> getLinksLists()
    {
        return linksLists;
    }

    public void addLinksList(LinksList linksList)
    {
        linksLists.add(linksList);
    }

    public List<Article> getEmbedArticles()
    {
        return embedArticles;
    }

    public void addEmbedArticle(Article article)
    {
        embedArticles.add(article);
    }

    public List<Article> getSecondaryArticles()
    {
        return secondaryArticles;
    }

    public void addSecondaryArticle(Article article)
    {
        secondaryArticles.add(article);
    }

    private static Date readDate(Parcel in)
    {
        final long time = in.readLong();
        return time == -1 ? null : new Date(time);
    }

    private static void writeDate(Parcel dest, Date date)
    {
        dest.writeLong(date != null ? date.getTime() : -1);
    }

    /**
     * Uses only the id, matching equals.
     */
    @Override
    public int hashCode()
    {
        return id == null ? 0 : id.hashCode();
    }

    /**
     * Two articles are equal when they have the same id, whatever their other fields. Two
     * articles without id are equal.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        Article other = (Article) obj;
        if (id == null)
        {
            return other.id == null;
        }
        return id.equals(other.id);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order must match the Parcel constructor.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(foreTitle);
        dest.writeString(chapo);
        dest.writeString(body);
        dest.writeString(authors);
        writeDate(dest, publicationDate);
        writeDate(dest, updateDate);
        writeDate(dest, editorialUpdateDate);
        dest.writeInt(type != null ? type.ordinal() : -1);
        dest.writeString(mainDestination);
        dest.writeString(packageLayout);
        dest.writeInt(layout != null ? layout.ordinal() : -1);
        dest.writeInt(format != null ? format.ordinal() : -1);
        dest.writeInt(freeAccess ? 1 : 0);
        dest.writeInt(limitedAccess ? 1 : 0);
        dest.writeString(url);
        dest.writeString(externalUrl);
        dest.writeString(socialSharingBaseUrl);
        dest.writeInt(shareCount);
        dest.writeInt(shareFacebookCount);
        dest.writeInt(shareTwitterCount);
        dest.writeString(sectionContext);
        dest.writeTypedList(pictures);
        dest.writeTypedList(videos);
        dest.writeTypedList(linksLists);
        dest.writeTypedList(embedArticles);
        dest.writeTypedList(secondaryArticles);
    }
}
