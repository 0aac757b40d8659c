// A small working replacement for the HListView library's HListView
// (it.sephiroth.android.library.widget), which no registry here serves.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontal list: a scrolling row of all the adapter's views, rebuilt whenever the adapter
 * reports a change. A tap on an item goes to the OnItemClickListener with its position.
 */
public class HListView extends AdapterView<ListAdapter> {

    private final HorizontalScrollView scroller;
    private final LinearLayout row;
    private ListAdapter adapter;
    private boolean headerDividersEnabled;
    private boolean footerDividersEnabled;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new HorizontalScrollView(context);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        scroller.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    private void rebuild() {
        row.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // Every item view is built at once, with no old view offered for reuse. The library's
            // list, like Android's ListView, creates only the items that fit on screen and
            // recycles their views as they scroll away.
            final View child = adapter.getView(position, null, row);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(child, position, adapter.getItemId(position));
                }
            });
            row.addView(child);
        }
    }

    /** Stored only: this list draws no dividers. */
    public void setHeaderDividersEnabled(boolean enabled) {
        headerDividersEnabled = enabled;
    }

    /** Stored only: this list draws no dividers. */
    public void setFooterDividersEnabled(boolean enabled) {
        footerDividersEnabled = enabled;
    }

    /** Scrolls, after the next layout, just far enough for the item at position to be visible. */
    public void smoothScrollToPosition(final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                if (position < 0 || position >= row.getChildCount()) {
                    return;
                }
                View child = row.getChildAt(position);
                int left = scroller.getScrollX();
                int width = scroller.getWidth();
                if (child.getLeft() < left) {
                    scroller.smoothScrollTo(child.getLeft(), 0);
                } else if (child.getRight() > left + width) {
                    scroller.smoothScrollTo(child.getRight() - width, 0);
                }
            }
        });
    }
}
