/*
 * Builds its rows as plain TextViews inside one LinearLayout, which is the popup's content;
 * PopupDialog supplies context, popupWindow, show and dismiss. Items must be added before show,
 * and each row remembers the index it had when it was added.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A popup menu of ActionItems (icon and title a row), laid out in the given LinearLayout
 * orientation and shown below an anchor view. Tapping a row reports it and closes the menu.
 */
public class QuickActionMenu extends PopupDialog {

    public interface OnActionItemClickListener {
        void onItemClick(QuickActionMenu source, int pos, int actionId);
    }

    /**
     * Holds the rows; its child count gives the next row's position.
     */
    private final LinearLayout track;
    private OnActionItemClickListener listener;

    public QuickActionMenu(Context context, int orientation) {
        super(context);
        track = new LinearLayout(context);
        track.setOrientation(orientation);
        // Nearly opaque white: alpha 240 of 255.
        track.setBackgroundColor(Color.argb(240, 255, 255, 255));
        setContentView(track);
    }

    public void addActionItem(final ActionItem item) {
        // Read before addView, so the first item gets 0 and the second gets 1.
        final int pos = track.getChildCount();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        TextView row = new TextView(context);
        row.setText(item.getTitle());
        row.setTextColor(Color.BLACK);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        row.setCompoundDrawablePadding(padding);
        row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the row position and the item's own id, then always dismisses, even
                    // when no listener is set.
                    listener.onItemClick(QuickActionMenu.this, pos, item.getId());
                }
                dismiss();
            }
        });
        track.addView(row);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Runs PopupDialog.show first, then places popupWindow below the anchor, aligned to its left
     * edge.
     */
    public void show(View anchor) {
        super.show();
        popupWindow.showAsDropDown(anchor);
    }
}
