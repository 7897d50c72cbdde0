package com.telritec.mobile.news.entity.editorial;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * This class is the Model object of a video embedded in an article. The feed only gives the
 * provider and the video id (vid); the player URL and the thumbnail URL are built from them.
 */
public class Video implements Parcelable, Serializable
{

    private static final long serialVersionUID = -6446962740719613566L;

    public enum VideoProvider
    {
        YOUTUBE, DAILYMOTION, RTL, MY_VIDEO_PLACE
    }

    @SerializedName("provider")
    private VideoProvider provider;

    @SerializedName("vid")
    private String vid;

    public Video()
    {
    }

    private Video(Parcel in)
    {
        // Fields are read in the same order writeToParcel writes them: provider, then vid. The
        // provider is stored as an ordinal, -1 standing for null.
        final int providerOrdinal = in.readInt();
        provider = providerOrdinal == -1 ? null : VideoProvider.values()[providerOrdinal];
        vid = in.readString();
    }

    public static final Creator<Video> CREATOR = new Creator<Video>()
    {
        @Override
        public Video createFromParcel(Parcel in)
        {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size)
        {
            return new Video[size];
        }
    };

    public VideoProvider getProvider()
    {
        return provider;
    }

    public void setProvider(VideoProvider provider)
    {
        this.provider = provider;
    }

    public void setVid(String vid)
    {
        this.vid = vid;
    }

    /**
     * Returns the embed player URL of the video, for example
     * "https://www.youtube.com/embed/{vid}" or "https://www.dailymotion.com/embed/video/{vid}".
     * Returns null without a vid, and for the RTL and MY_VIDEO_PLACE providers, whose player URL
     * is not known here.
     */
    public String getUrl()
    {
        if (vid == null || provider == null)
        {
            return null;
        }
        switch (provider)
        {
            case YOUTUBE:
                return "https://www.youtube.com/embed/" + vid;
            case DAILYMOTION:
                return "https://www.dailymotion.com/embed/video/" + vid;
            default:
                return null;
        }
    }

    /**
     * Returns the preview image URL of the video. Null in the same cases as getUrl.
     */
    public String getThumbnailUrl()
    {
        if (vid == null || provider == null)
        {
            return null;
        }
        switch (provider)
        {
            case YOUTUBE:
                return "https://img.youtube.com/vi/" + vid + "/hqdefault.jpg";
            case DAILYMOTION:
                return "https://www.dailymotion.com/thumbnail/video/" + vid;
            default:
                return null;
        }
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
        dest.writeInt(provider != null ? provider.ordinal() : -1);
        dest.writeString(vid);
    }
}
