// A small working replacement for the HListView library's AdapterView
// (it.sephiroth.android.library.widget), which no registry here serves.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/** Base of a view whose children come from an adapter; it reports item taps to its listener. */
public abstract class AdapterView<T extends Adapter> extends FrameLayout {

    private OnItemClickListener onItemClickListener;

    public AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** The adapter's item at position, or null when there is none. */
    public Object getItemAtPosition(int position) {
        T adapter = getAdapter();
        return adapter == null || position < 0 || position >= adapter.getCount() ? null : adapter.getItem(position);
    }

    /** Tells the listener that the item view at position was tapped. */
    protected boolean performItemClick(View view, int position, long id) {
        if (onItemClickListener == null) {
            return false;
        }
        // Only the listener is called here; Android's AdapterView, which the library follows, also
        // plays a click sound and sends an accessibility event before calling it.
        onItemClickListener.onItemClick(this, view, position, id);
        return true;
    }

    /** Told when an item is tapped. */
    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }
}
