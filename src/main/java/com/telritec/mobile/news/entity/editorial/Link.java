package com.telritec.mobile.news.entity.editorial;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * This class is the Model object of a link of a LinksList: a label, which may hold HTML, and the
 * URL it opens.
 */
public class Link implements Parcelable, Serializable
{

    private static final long serialVersionUID = -3079143519326735466L;

    @SerializedName("label")
    private String label;

    @SerializedName("url")
    private String url;

    public Link()
    {
    }

    /**
     * Fields are read in the same order writeToParcel writes them: label, then url.
     */
    private Link(Parcel in)
    {
        label = in.readString();
        url = in.readString();
    }

    public static final Creator<Link> CREATOR = new Creator<Link>()
    {
        @Override
        public Link createFromParcel(Parcel in)
        {
            return new Link(in);
        }

        @Override
        public Link[] newArray(int size)
        {
            return new Link[size];
        }
    };

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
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
        dest.writeString(label);
        dest.writeString(url);
    }
}
