/*
 * Holds a label and an ordered list of Link entries, filled by Gson through the annotated field
 * names or built in code with addLink, and passed between Android components as a Parcel.
 * writeToParcel writes the label and then the typed list, and the private constructor reads them
 * back in that same order.
 */
package com.telritec.mobile.news.entity.editorial;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LinksList implements Parcelable, Serializable
{

    private static final long serialVersionUID = 2734788223652376835L;

    private LinksList(Parcel in)
    {
        label = in.readString();
        // The links field initializer runs before this constructor body, so readTypedList fills an
        // already empty list rather than a null one.
        in.readTypedList(links, Link.CREATOR);
    }

    public static final Creator<LinksList> CREATOR = new Creator<LinksList>()
    {
        @Override
        public LinksList createFromParcel(Parcel in)
        {
            return new LinksList(in);
        }

        @Override
        public LinksList[] newArray(int size)
        {
            return new LinksList[size];
        }
    };

    @SerializedName(value = "label")
    private String label;

    @SerializedName(value = "links")
    private final List<Link> links = new ArrayList<>();

    public LinksList()
    {
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public List<Link> getLinks()
    {
        return links;
    }

    /**
     * This method never adds null, so callers may pass an absent link without checking it first.
     */
    public void addLink(Link link)
    {
        if (link != null){
            links.add(link);
        }
    }

    @Override
    public String toString()
    {
        return "DPILinksList{" +
                "label='" + label + '\'' +
                ", links=" + links +
                '}';
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(label);
        dest.writeTypedList(links);
    }
}
