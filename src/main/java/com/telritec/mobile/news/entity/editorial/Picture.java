/*
 * Models one picture with a title, credit, caption and a map from size preset name to image URL,
 * filled by Gson from the annotated fields and passed through Android Parcels. Preset URLs are
 * stored under the enum constant's name, so JSON keys must be exactly SMALL, MEDIUM or LARGE for
 * getPreset to find them. writeToParcel and the Parcel constructor must keep the same field order:
 * title, credit, caption, then the map.
 */
package com.telritec.mobile.news.entity.editorial;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

/**
 * This class is the Model object of a picture. It is
 * used to retrieve title, credit and caption.
 * The preset map contains all image url with preset id.
 */
public class Picture implements Parcelable, Serializable
{

    private static final long serialVersionUID = 824706120171693339L;

    public enum PicturePreset
    {
        SMALL, MEDIUM, LARGE
    }

    @SerializedName("title")
    private String title;

    @SerializedName("credit")
    private String credit;

    @SerializedName("caption")
    private String caption;

    @SerializedName("presets")
    private HashMap<String, String> presets = new HashMap<>();

    public Picture()
    {
    }

    public Picture(Parcel in)
    {
        title = in.readString();
        credit = in.readString();
        caption = in.readString();
        // Replaces the default empty map with the map that writeToParcel wrote through writeMap.
        presets = in.readHashMap(HashMap.class.getClassLoader());
    }

    public static final Creator<Picture> CREATOR = new Creator<Picture>()
    {
        @Override
        public Picture createFromParcel(Parcel in) {
            return new Picture(in);
        }

        @Override
        public Picture[] newArray(int size) {
            return new Picture[size];
        }
    };


    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setCredit(String credit)
    {
        this.credit = credit;
    }

    public String getCaption()
    {
        return caption;
    }

    public void setCaption(String caption)
    {
        this.caption = caption;
    }

    public String getPreset(PicturePreset preset)
    {
        // A preset with no stored URL returns null, and a null preset throws NullPointerException
        // from name().
        return presets.get(preset.name());
    }

    public void addPreset(PicturePreset preset, String url)
    {
        presets.put(preset.name(), url);
    }

    /**
     * Returns null only when both credit and caption are null; otherwise it puts the credit, then
     * three spaces, then the caption. For example, credit "X" and caption "Y" give "X   Y", credit
     * alone gives "X   " with its trailing spaces kept, and caption alone gives "Y".
     */
    public String getFormattedTitle()
    {
        StringBuilder formattedString = new StringBuilder();
        if (caption == null && credit == null)
        {
            return null;
        }
        if (credit != null)
        {
            formattedString.append(credit).append("   ");
        }
        if (caption != null)
        {
            formattedString.append(caption);
        }
        return formattedString.toString();
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder("DPIPicture{");
        sb.append("title='").append(title).append('\'');
        sb.append(", credit='").append(credit).append('\'');
        sb.append(", caption='").append(caption).append('\'');
        sb.append(", presets=").append(presets);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(credit);
        dest.writeString(caption);
        dest.writeMap(presets);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
