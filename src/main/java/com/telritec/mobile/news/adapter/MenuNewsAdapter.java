/*
 * Builds the rows of a section menu shown in an ExpandableListView. Each top-level section is a
 * group row, and each child row inflates its own nested ExpandableListView run by a new
 * MenuNewsAdapter that holds just that subsection, so deeper levels are drawn the same way.
 * Selection is kept as a section id in the base-adapter state: a group click stores it, asks the
 * menu adapter to redraw and reports the section to the menu, and displayCell compares each row's
 * id against it to pick colours. Only the arrow icon expands or collapses a group, and it also
 * resizes its list to the summed height of the visible rows.
 */
package com.telritec.mobile.news.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.editorial.Section;
import com.telritec.mobile.utils.helper.APIUpgradeHelper;
import com.telritec.mobile.utils.helper.DrawableHelper;
import com.telritec.mobile.utils.manager.FontManager;

import java.util.ArrayList;

public class MenuNewsAdapter extends AbstractMenuNewsAdapter {
    /**
     * Left padding in pixels added for each menu level beyond the first; a level-3 section gets (3
     * - 1) * 40 = 80.
     */
    private static final int LEFT_SHIFT = 40;

    public MenuNewsAdapter(final Context context, ExpandableListView expandableListView) {
        super(context, expandableListView);
        // Group clicks go to OnGroupClickListener, which consumes them, so tapping a row selects
        // it rather than toggling it.
        mExpandableListView.setOnGroupClickListener(new OnGroupClickListener(this));
    }

    @Override
    public void setSelectedItem(Section section) {
        // The redraw request is sent first; the stored id is what every row compares itself
        // against when it is rebound.
        deselectItems();
        mSelectedSectionId = section.getId();
    }

    @Override
    public void expandItems(){

    }

    @Override
    public void deselectItems() {
        mIMenu.getMenuAdapter().notifyDataSetChanged();
    }

    @Override
    public void selectFirstItem() {
        // Does nothing when the sections are null or empty.
        if (mSections != null && mSections.size() > 0) {
            setSelectedItem(mSections.get(0));
        }
    }

    @Override
    public void collapseItems() {
        for (int i = 0; i < getGroupCount(); i++) {
            mExpandableListView.collapseGroup(i);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        final Section section = getGroup(groupPosition);
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_menu_sections_v2, parent, false);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.root = convertView.findViewById(R.id.root);
            holder.cell = convertView.findViewById(R.id.cell);
            holder.textViewLabel = convertView.findViewById(R.id.textView);
            holder.imageViewExpand = convertView.findViewById(R.id.imageView_expand);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The cast of parent requires group rows to be hosted by an ExpandableListView.
        displayCell(holder, (ExpandableListView) parent, groupPosition, section, true);
        return convertView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {

        Section subSection = getChild(groupPosition, childPosition);
        // Each child row is inflated fresh, without reusing convertView, because it carries its
        // own nested list and adapter.
        convertView = mLayoutInflater.inflate(R.layout.item_menu_sections_v2_list, parent, false);
        // make child listview

        final ExpandableListView expandableListViewForListView = convertView.findViewById(R.id.expandableListView);
        // The nested adapter gets a one-element list, so the subsection becomes the only group of
        // the inner list, and that group's children are drawn by this same method one level
        // deeper.
        final MenuNewsAdapter adapter = new MenuNewsAdapter(mContext, expandableListViewForListView);
        final ArrayList<Section> items = new ArrayList<>();
        items.add(subSection);
        adapter.setSections(items);

        return convertView;
    }

    /**
     * Display Cell content
     *
     * @param holder              {@link ViewHolder}
     * @param expandableListView  {@link ExpandableListView}
     * @param groupPosition       int
     * @param section             {@link Section}
     * @param shouldDisplayExpand boolean
     */
    private void displayCell(ViewHolder holder, ExpandableListView expandableListView, int groupPosition, Section section, boolean shouldDisplayExpand) {
        // section.getId() must be non-null; a null mSelectedSectionId just leaves every row
        // unselected.
        boolean isSelectedItem = section.getId().equals(mSelectedSectionId);

        if (section.getTemplate() == Section.DPISectionTemplate.TIMELINE_LIVE) {
            // Live timeline sections are hidden from the menu
            ViewGroup.LayoutParams cellItemLayoutParams = holder.root.getLayoutParams();
            // A height of zero keeps the row in the adapter but takes up no space on screen.
            cellItemLayoutParams.height = 0;
            holder.root.setLayoutParams(cellItemLayoutParams);
        } else if (holder.root.getLayoutParams().height == 0) {
            // A recycled live timeline row gets its height back.
            ViewGroup.LayoutParams cellItemLayoutParams = holder.root.getLayoutParams();
            cellItemLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.root.setLayoutParams(cellItemLayoutParams);
        }
        if (section.getLevel() > 1) {
            // Sections at level 1 or below keep their existing padding; deeper levels indent by
            // LEFT_SHIFT per level.
            holder.root.setPadding((section.getLevel() - 1) * LEFT_SHIFT, 0, 0, 0);
        }

        holder.textViewLabel.setText(section.getLabel());
        FontManager.setTypeFace(mContext, holder.textViewLabel, R.string.menu__font);

        // getGroupView always passes true, so the icon shows only for sections that have children.
        if (shouldDisplayExpand && section.getChildren().size() > 0) {
            int resId = R.drawable.ic_menu_expand;
            if (expandableListView.isGroupExpanded(groupPosition)) {
                resId = R.drawable.ic_menu_collapse;
            }
            DrawableHelper.tintImageView(mContext, holder.imageViewExpand, resId, R.color.itemMenuSectionV2__textColor__label);
            holder.imageViewExpand.setVisibility(View.VISIBLE);
            holder.imageViewExpand.setOnClickListener(new OnIconClickListener(expandableListView, groupPosition));
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so these labels line up with rows
            // that show an icon.
            holder.imageViewExpand.setVisibility(View.INVISIBLE);
        }
        setCellSelectedStyle(holder, section, isSelectedItem);
    }

    /**
     * Sums the measured height of every flat item the list currently shows (groups plus expanded
     * children) and adds one divider per item; three 50 px rows with a 2 px divider give 150 + 3 *
     * 2 = 156.
     */
    private static int calculateListViewHeight(ExpandableListView expandableListView) {

        int totalHeight = 0;
        for (int i = 0; i < expandableListView.getCount(); i++) {
            View groupItem = expandableListView.getAdapter().getView(i, null, expandableListView);
            // UNSPECIFIED lets each row report its natural height, with no limit from the list.
            groupItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += groupItem.getMeasuredHeight();
        }
        totalHeight += expandableListView.getDividerHeight() * expandableListView.getCount();

        return  totalHeight;
    }


    /**
     * Cell style update.
     *
     * @param holder {@link ViewHolder}
     * @param section         {@link Section}
     * @param isSelectedItem  boolean
     */
    private void setCellSelectedStyle(ViewHolder holder, Section section, boolean isSelectedItem) {
        // The icon's current drawable is tinted in place and set back, so its colour follows the
        // selection state; a row with no drawable skips the tint.
        Drawable tintableDrawable = holder.imageViewExpand.getDrawable();
        if (isSelectedItem) {
            holder.root.setBackgroundColor(APIUpgradeHelper.getColor(mContext, R.color.itemMenuSectionV2__bgColor__selected));
            holder.textViewLabel.setTextColor(APIUpgradeHelper.getColor(mContext, R.color.itemMenuSectionV2__textColor__label_selected));

            if (tintableDrawable != null) {
                DrawableHelper.setTint(tintableDrawable, APIUpgradeHelper.getColor(mContext, R.color.itemMenuSectionV2__textColor__label_selected));
            }
        } else {
            holder.root.setBackgroundColor(APIUpgradeHelper.getColor(mContext, R.color.itemMenuSectionV2__bgColor));
            holder.textViewLabel.setTextColor(APIUpgradeHelper.getColor(mContext, R.color.itemMenuSectionV2__textColor__label));

            if (tintableDrawable != null) {
                DrawableHelper.setTint(tintableDrawable, APIUpgradeHelper.getColor(mContext, R.color.itemMenuSectionV2__textColor__label));
            }
        }
        holder.imageViewExpand.setImageDrawable(tintableDrawable);
    }

    /**
     * Item/Group click management
     */
    private class OnGroupClickListener implements ExpandableListView.OnGroupClickListener {

        private final AbstractMenuNewsAdapter mAdapter;

        OnGroupClickListener(AbstractMenuNewsAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long flatPosition) {
            Section section = mAdapter.getGroup(groupPosition);
            // setSelectedItem and mIMenu belong to the enclosing adapter, not to mAdapter.
            setSelectedItem(section);
            mIMenu.onSectionClicked(section);
            // Returning true consumes the click, so ExpandableListView does not expand or collapse
            // the group by itself.
            return true;
        }
    }

    /**
     * Small icon click management
     */
    private static class OnIconClickListener implements View.OnClickListener {

        private final ExpandableListView mListView;
        private final int mGroupPosition;

        OnIconClickListener(ExpandableListView expandableListView, int groupPosition) {
            mListView = expandableListView;
            mGroupPosition = groupPosition;
        }

        @Override
        public void onClick(View view) {

            // The toggle runs before measuring, so calculateListViewHeight counts the new set of
            // visible rows; the list's layout height is then fixed to that sum.
            if (mListView.isGroupExpanded(mGroupPosition)) {
                mListView.collapseGroup(mGroupPosition);
                ViewGroup.LayoutParams layoutParams = mListView.getLayoutParams();
                layoutParams.height = calculateListViewHeight(mListView);
                mListView.setLayoutParams(layoutParams);
            } else {
                mListView.expandGroup(mGroupPosition);
                ViewGroup.LayoutParams layoutParams = mListView.getLayoutParams();
                layoutParams.height = calculateListViewHeight(mListView);
                mListView.setLayoutParams(layoutParams);
            }


        }
    }

    /**
     * Views of a menu cell.
     */
    private class ViewHolder {
        private View root;
        private View cell;
        private TextView textViewLabel;
        private ImageView imageViewExpand;
    }
}
