package com.telritec.mobile.utils.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telritec.mobile.utils.helper.WindowHelper;

/**
 * Spacing for a RecyclerView laid out by a GridLayoutManager: the same space between the cells and
 * along the edges of the grid, so a row of n columns uses spacing * (n + 1) of the width. Items
 * spanning several columns (see GridLayoutManager.SpanSizeLookup) are supported.
 */
public class RecyclerGridViewItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Space in pixels.
     */
    private final int mSpacing;

    /**
     * @param spacingInDp the space between the cells and along the edges, in dp
     */
    public RecyclerGridViewItemDecoration(int spacingInDp) {
        mSpacing = WindowHelper.convertDpToPixel(spacingInDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanCount = layoutManager.getSpanCount();
        int spanIndex = layoutParams.getSpanIndex();
        int spanSize = layoutParams.getSpanSize();

        // Each column gives up the same width, spacing * (n + 1) / n. For example with 2 columns
        // and 12 px: column 0 gets 12 left and 6 right, column 1 gets 6 left and 12 right.
        outRect.left = mSpacing - spanIndex * mSpacing / spanCount;
        outRect.right = (spanIndex + spanSize) * mSpacing / spanCount;

        // Space above the first row only; every row has space below.
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION
                && layoutManager.getSpanSizeLookup().getSpanGroupIndex(position, spanCount) == 0) {
            outRect.top = mSpacing;
        }
        outRect.bottom = mSpacing;
    }
}
