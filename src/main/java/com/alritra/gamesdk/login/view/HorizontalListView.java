/*
 * Lays adapter items side by side and attaches only those that overlap the view's width.
 * setAdapter, scrollTo and the data observer change offset and request a layout; onLayout then
 * clamps offset, rebuilds every item view and places the visible ones, and it also sets
 * firstPosition, so the position getters are current only after a layout pass.
 */
package com.alritra.gamesdk.login.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out left to right. Only the items inside the visible width are attached;
 * scrollTo(x) moves the list to the horizontal offset x.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private int offset = 0;
    private int firstPosition = 0;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            // Unlike onChanged, which keeps the scroll position, invalidation sends the list back
            // to the start.
            offset = 0;
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering first stops the old adapter from laying out this view again after it is
        // replaced.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        offset = 0;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    public int getFirstVisiblePosition() {
        return firstPosition;
    }

    @Override
    public int getLastVisiblePosition() {
        // With no children this gives firstPosition minus 1, which is -1 after a layout with
        // nothing visible.
        return firstPosition + getChildCount() - 1;
    }

    public void scrollTo(int x) {
        offset = Math.max(0, x);
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        removeAllViewsInLayout();
        firstPosition = 0;
        if (adapter == null) {
            return;
        }
        int width = right - left;
        int height = bottom - top;
        int count = adapter.getCount();
        int total = 0;
        int[] widths = new int[count];
        View[] views = new View[count];
        for (int i = 0; i < count; i++) {
            // getView gets no convertView, so every layout pass makes new item views.
            View child = adapter.getView(i, null, this);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            views[i] = child;
            widths[i] = child.getMeasuredWidth();
            total += widths[i];
        }
        // The largest offset lets the last item end at the right edge: with total 500 and width
        // 300 it is at most 200, so scrollTo(350) lands on 200, and when all items fit inside the
        // width the offset becomes 0.
        offset = Math.min(offset, Math.max(0, total - width));
        int x = -offset;
        boolean first = true;
        for (int i = 0; i < count; i++) {
            // An item is attached when any part of it lies inside [0, width): with offset 200 and
            // items 100 wide, item 1 spans -100 to 0 and is skipped, while item 2 spans 0 to 100
            // and becomes firstPosition.
            if (x + widths[i] > 0 && x < width) {
                if (first) {
                    firstPosition = i;
                    first = false;
                }
                View child = views[i];
                addViewInLayout(child, -1, generateDefaultLayoutParams(), true);
                child.layout(x, 0, x + widths[i], child.getMeasuredHeight());
            }
            x += widths[i];
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }
}
