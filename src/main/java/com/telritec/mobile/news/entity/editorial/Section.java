/*
 * Describes one node in a tree of app sections: its id, feed, label, color, display template,
 * depth, free flag and child sections, filled by Gson or built in code. A section built in code
 * gets its template from the device type. Sections cross process boundaries as versioned Parcels:
 * writeToParcel writes a version number first, and the Parcel constructor branches on it, rebuilds
 * the child list recursively through CREATOR and points each child's parent back at the new
 * section. Equality and hashing use only feed and id.
 */
package com.telritec.mobile.news.entity.editorial;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.utils.helper.AppHelper;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This section describe a page's configuration. The section will be list into
 * an Index describing the app.
 * 
 * Informations kept into the section :
 * 
 * <ul>
 * <li>id : a unique ID for one section</li>
 * <li>contentType : a link to the content type (DPI or RSS)</li>
 * <li>label : the title of the section</li>
 * <li>feed : Id of the data link to the section</li>
 * <li>color : the color resume of the section</li>
 * <li>template : the layout used to display the section (Smartphone, Gallery,
 * Tile...)</li>
 * <li>level : the depth of the section into the app</li>
 * <li>timeline_live : a section that define a timeline to merge into one
 * view with this section</li>
 * <li>parent : the parent section if it exist</li>
 * <li>isFree : is the section requires the user to log in to be displayed</li>
 * </ul>
 */
public class Section implements Parcelable, Serializable, Cloneable
{

    private static final long serialVersionUID = -7036651600498017465L;

    /**
     * Written first in every parcel, and readers of version 2 or later expect a content type
     * ordinal right after the id; changing this number goes together with changing both the write
     * order and the read order.
     */
    private final int mVersion = 2;

    /**
     * Parcels store the ordinal of these constants, so reordering or inserting constants changes
     * what already written parcels decode to.
     */
    public enum DPISectionContentType
    {
        DPI, RSS
    }

    /**
     * Also parcelled by ordinal; the read uses values()[ordinal], which throws
     * ArrayIndexOutOfBoundsException if the stored ordinal is out of range.
     */
    public enum DPISectionTemplate
    {
        SMARTPHONE, GALLERY, SPORT_RESULT, TILE, TIMELINE_LIVE
    }

    @SerializedName("timeline_live")
    private Section timelineLive;

    @SerializedName("wallytags_context")
    private String wallyTagsContext;

    /**
     * Not written to the parcel; the Parcel constructor restores it by linking each child to the
     * section being built.
     */
    @SerializedName("parent")
    private Section parent = null;

    @SerializedName("children")
    private List<Section> children = new ArrayList<Section>();

    @SerializedName("id")
    private String id;

    @SerializedName("content_type")
    private DPISectionContentType contentType;

    @SerializedName("label")
    private String label;

    @SerializedName("feed")
    private String feed;

    @SerializedName("color")
    private String color;

    @SerializedName("template")
    private DPISectionTemplate template;

    @SerializedName("level")
    private int level;

    @SerializedName("is_free")
    private boolean isFree;

    /**
     * Picks TILE when AppHelper.isTablet returns true and SMARTPHONE otherwise, so a section built
     * in code starts with a template.
     */
    public Section(Context context)
    {
        setDefaultTemplate(context, this);
    }

    public Section(Parcel in)
    {
        // The version is read first, matching writeToParcel; every later read must follow the
        // write order exactly, or the fields shift.
        final int parcelableVersion = in.readInt();
        id = in.readString();
        if (parcelableVersion >= 2)
        {
            contentType = DPISectionContentType.values()[in.readInt()];
        }
        else
        {
            // Older parcel versions carry no content type
            contentType = DPISectionContentType.DPI;
        }
        feed = in.readString();
        label = in.readString();
        color = in.readString();
        template = DPISectionTemplate.values()[in.readInt()];
        level = in.readInt();
        // isFree travels as an int, and any non-zero value reads as true, which matches the 1 or 0
        // that writeToParcel writes.
        isFree = in.readInt() != 0;
        // Each child is built by CREATOR, which runs this constructor again, so the whole subtree
        // is read depth first into the list created by the field initializer.
        in.readTypedList(children, CREATOR);

        // Parents are not in the parcel, so the links are set only after all the children exist.
        for (Section section : children)
        {
            section.setParent(this);
        }
    }

    public static final Creator<Section> CREATOR = new Creator<Section>()
    {
        @Override
        public Section createFromParcel(Parcel in) {
            return new Section(in);
        }

        @Override
        public Section[] newArray(int size) {
            return new Section[size];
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

    public DPISectionContentType getContentType()
    {
        return contentType;
    }

    public void setContentType(DPISectionContentType contentType)
    {
        this.contentType = contentType;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public String getFeed()
    {
        return feed;
    }

    public void setFeed(String feed)
    {
        this.feed = feed;
    }

    public String getColor()
    {
        return color;
    }

    public void setColor(String color)
    {
        this.color = color;
    }

    public DPISectionTemplate getTemplate()
    {
        return template;
    }

    public void setTemplate(DPISectionTemplate template)
    {
        this.template = template;
    }

    public int getLevel()
    {
        return level;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    public void setWallyTagsContext(String wallyTagsContext)
    {
        this.wallyTagsContext = wallyTagsContext;
    }

    public String getWallyTagsContext()
    {
        return "";
    }

    public boolean isFree()
    {
        return isFree;
    }

    public void setFree(boolean isFree)
    {
        this.isFree = isFree;
    }

    public Section getTimelineLive()
    {
        return timelineLive;
    }

    public void setTimelineLive(Section timelineLive)
    {
        this.timelineLive = timelineLive;
    }

    public List<Section> getChildren()
    {
        return children;
    }

    public void setChildren(List<Section> children)
    {
        this.children = children;
    }

    public Section getParent()
    {
        return parent;
    }

    public void setParent(Section parent)
    {
        this.parent = parent;
    }

    private static void setDefaultTemplate(Context context, Section section)
    {
        if (AppHelper.isTablet(context))
        {
            section.setTemplate(DPISectionTemplate.TILE);
        }
        else
        {
            section.setTemplate(DPISectionTemplate.SMARTPHONE);
        }
    }

    /**
     * Uses only feed and id, the same fields that equals compares, so equal sections hash alike;
     * with both null the result is 31 * (31 * 1 + 0) + 0 = 961.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((feed == null) ? 0 : feed.hashCode());
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // Section.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        Section other = (Section) obj;
        // Two sections with a null feed and a null id are equal, and other fields such as label or
        // children are ignored.
        if (feed == null)
        {
            if (other.feed != null)
            {
                return false;
            }
        }
        else if (!feed.equals(other.feed))
        {
            return false;
        }
        if (id == null)
        {
            if (other.id != null)
            {
                return false;
            }
        }
        else if (!id.equals(other.id))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        // Each child's full toString is nested with a tab and its index, as in "\t[0]:
        // DPISection{...}\n", so a deep tree prints every descendant.
        final StringBuilder childrenText = new StringBuilder();
        for (int i = 0; i < children.size(); i++)
        {
            childrenText.append(String.format(AppConfigurator.getLocale(), "\t[%d]: %s\n", i, children.get(i).toString()));
        }

        final StringBuilder sb = new StringBuilder("DPISection{");
        sb.append("mVersion=").append(mVersion);
        sb.append(", id='").append(id).append('\'');
        sb.append(", contentType=").append(contentType);
        sb.append(", label='").append(label).append('\'');
        sb.append(", feed='").append(feed).append('\'');
        sb.append(", color='").append(color != null ? color : "NULL").append('\'');
        sb.append(", template=").append(template);
        sb.append(", level=").append(level);
        // Only the parent's id is printed, because the parent's own toString prints its children,
        // and this section among them, which would recurse without end.
        sb.append(", parent=").append(parent != null ? parent.getId() : "NULL");
        sb.append(", isFree=").append(isFree);
        sb.append(", children (").append(children != null ? children.size() : 0).append("=\n").append(childrenText);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(mVersion);
        dest.writeString(id);
        // A null content type is written as DPI, so a parcelled section always comes back with a
        // content type.
        if (contentType != null)
        {
            dest.writeInt(contentType.ordinal());
        }
        else
        {
            dest.writeInt(DPISectionContentType.DPI.ordinal());
        }
        dest.writeString(feed);
        dest.writeString(label);
        dest.writeString(color);
        // The template must not be null here, or template.ordinal() throws NullPointerException.
        dest.writeInt(template.ordinal());
        dest.writeInt(level);
        dest.writeInt(isFree ? 1 : 0);
        // Children are written after the scalar fields, each through its own writeToParcel, so the
        // subtree nests inside this section's data in the parcel.
        dest.writeTypedList(children);
    }
}
