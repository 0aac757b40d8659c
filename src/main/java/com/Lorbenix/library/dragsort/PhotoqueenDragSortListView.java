/*
 * ListView that reads its own touch stream to turn vertical drags into reorder requests, while
 * taps and ordinary scrolling stay with ListView. DOWN records the touched row. MOVE past the
 * system touch slop switches to drag mode and cancels ListView's own handling. UP resets the row's
 * offset and reports the two positions. The list never reorders its adapter itself: the
 * DropListener does that, and moveCheckState lets it carry checked states along.
 */
package com.Lorbenix.library.dragsort;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows can be dragged to a new place: a touch that starts on one row and is
 * released on another calls the DropListener with both positions. While dragging, the row
 * follows the finger. A touch that does not move stays a normal tap (item click).
 */
public class PhotoqueenDragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private DropListener dropListener;
    private final int touchSlop;
    /**
     * INVALID_POSITION while no drag is armed; otherwise the adapter position that was under the
     * finger at ACTION_DOWN.
     */
    private int dragFrom = INVALID_POSITION;
    private float downY;
    private boolean dragging;

    public PhotoqueenDragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // With no drop listener no drag is ever armed, so the list behaves as a plain
            // ListView.
            dragFrom = dropListener != null ? pointToPosition(x, y) : INVALID_POSITION;
            downY = ev.getY();
            dragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (dragFrom == INVALID_POSITION) {
                break;
            }
            // Only vertical distance counts, so sideways movement never starts a drag.
            if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) {
                // From here on the gesture is a drag: the list forgets its press and does not scroll.
                dragging = true;
                // The cancel copy makes ListView drop its pressed state and any pending click or
                // long press; from now on the real events are kept from super.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            if (dragging) {
                // Child index is the adapter position minus the first visible one; if the row has
                // scrolled out of view getChildAt returns null and nothing moves.
                View row = getChildAt(dragFrom - getFirstVisiblePosition());
                if (row != null) {
                    row.setTranslationY(ev.getY() - downY);
                }
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (dragging) {
                int from = dragFrom;
                // The offset is cleared before pointToPosition so the dragged row, which followed
                // the finger, no longer covers the drop point when the row beneath is looked up.
                endDrag();
                int to = pointToPosition(x, y);
                // A cancel, a release outside every row or a release over the starting row reports
                // nothing. Example: dragging row 2 and releasing over row 5 calls drop(2, 5).
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && to != INVALID_POSITION && to != from) {
                    dropListener.drop(from, to);
                }
                return true;
            }
            // A touch that never became a drag disarms here and still goes to super, which
            // delivers the normal item click.
            dragFrom = INVALID_POSITION;
            break;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }

    private void endDrag() {
        View row = getChildAt(dragFrom - getFirstVisiblePosition());
        if (row != null) {
            row.setTranslationY(0);
        }
        dragFrom = INVALID_POSITION;
        dragging = false;
    }

    /**
     * Moves the checked states the way moving the row at from to to shifts the rows: the moved
     * row keeps its state and the rows in between shift by one towards from.
     */
    public void moveCheckState(int from, int to) {
        // getCheckedItemPositions is null when the choice mode is none, and then nothing is moved.
        SparseBooleanArray states = getCheckedItemPositions();
        if (states == null || from == to) {
            return;
        }
        int low = Math.min(from, to);
        int high = Math.max(from, to);
        // Only rows from low to high change, so only that span is copied before setItemChecked
        // starts overwriting it.
        boolean[] old = new boolean[high - low + 1];
        for (int i = low; i <= high; i++) {
            old[i - low] = states.get(i);
        }
        // The new state of row i is the old state of the row that now sits there.
        for (int i = low; i <= high; i++) {
            // Example: from 1 to 3 with states A, B, C at rows 1, 2, 3. Row 1 takes B from row 2,
            // row 2 takes C from row 3, and row 3 takes A from row 1, giving B, C, A.
            int source = i == to ? from : (from < to ? i + 1 : i - 1);
            setItemChecked(i, old[source - low]);
        }
    }
}
