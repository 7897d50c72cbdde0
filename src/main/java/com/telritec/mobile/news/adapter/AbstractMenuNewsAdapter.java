/*
 * Backs an ExpandableListView with sections: each top-level section is a group, and its child
 * sections are that group's children. The constructor wires everything. It casts the context to
 * IMenu and registers this adapter on the given list with no group or child dividers, so creating
 * the adapter is enough to attach it. setSections swaps the data and refreshes the list.
 * Selecting, expanding and collapsing are left to subclasses. Every lookup tolerates a null list
 * and an index past the end, returning null for a missing item or -1 for a missing id. Group and
 * child ids are the sections' hashCodes.
 */
package com.telritec.mobile.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.telritec.mobile.news.entity.editorial.Section;
import com.telritec.mobile.news.interfaces.IMenu;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public abstract class AbstractMenuNewsAdapter extends BaseExpandableListAdapter {

    /**
     * The context
     */
    Context mContext;

    /**
     * The layout inflater
     */
    LayoutInflater mLayoutInflater;

    /**
     * Sections
     */
    List<Section> mSections = new ArrayList<>();

    /**
     * IMenu to communicate with the parent activity
     */
    IMenu mIMenu;

    /**
     * The expandable ListView containing sections
     */
    ExpandableListView mExpandableListView;

    /**
     * Reference selectedSectionId item
     */
    String mSelectedSectionId;

    /**
     * The context must implement IMenu, or the cast throws a ClassCastException before the list is
     * set up.
     */
    AbstractMenuNewsAdapter(Context context, ExpandableListView listView) {
        mContext = context;
        mIMenu = (IMenu) context;
        mLayoutInflater = LayoutInflater.from(context);
        mExpandableListView = listView;
        mExpandableListView.setAdapter(this);
        mExpandableListView.setDivider(null);
        mExpandableListView.setChildDivider(null);
    }

    /**
     * Set sections list
     *
     * @param sections list of sections
     */
    public void setSections(List<Section> sections) {
        // A null list is accepted: getGroupCount then reports 0 and every lookup returns null.
        mSections = sections;
        this.notifyDataSetChanged();
    }

    /**
     * Set the selected section
     *
     * @param section the section to select
     */
    public abstract void setSelectedItem(Section section);

    /**
     * Deselect items
     */
    public abstract void deselectItems();

    /**
     * Expand all items
     */
    public abstract void expandItems();

    /**
     * Collapse all items
     */
    public abstract void collapseItems();

    /**
     * Select first item
     */
    public abstract void selectFirstItem();

    /**
     * Check if the given section is the first item
     */
    public boolean isFirstSectionDisplayed(Section section) {
        // The first section's id is compared with equals, so that id must be non-null. The given
        // section must also be non-null. An empty or null list gives false.
        return CollectionUtils.isNotEmpty(mSections) && mSections.get(0).getId().equals(section.getId());
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from Section.hashCode, so they stay stable only while a section's hash does not
        // change between refreshes.
        return true;
    }

    @Override
    public Section getGroup(int groupPosition) {
        // Only the upper bound is checked, so a negative position throws instead of returning
        // null.
        return mSections != null && mSections.size() > groupPosition ? mSections.get(groupPosition) : null;
    }

    @Override
    public int getGroupCount() {
        return mSections != null ? mSections.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        Section section = getGroup(groupPosition);
        // -1 is returned when the group position is out of range.
        return section != null ? section.hashCode() : -1;
    }

    @Override
    public Section getChild(int groupPosition, int childPosition) {
        Section section = getGroup(groupPosition);
        // Null is returned for a missing group, a group without children, or a child index past
        // the end.
        return section != null && section.getChildren() != null && section.getChildren().size() > childPosition ? section.getChildren().get(childPosition) : null;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        Section section = getGroup(groupPosition);
        // The count is read from the same section that getGroup returned, and is 0 when that
        // section has no children list.
        return section != null && section.getChildren() != null ? mSections.get(groupPosition).getChildren().size() : 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        Section section = getChild(groupPosition, childPosition);
        return section != null ? section.hashCode() : -1;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
