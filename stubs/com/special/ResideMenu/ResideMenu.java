// A small working replacement for the ResideMenu library's ResideMenu (com.special.ResideMenu),
// which no registry here serves: a side menu laid over the activity that scales the content.
package com.special.ResideMenu;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A side menu added over the activity's content. Opening it shows the items of one side
 * (0 left, 1 right) in a vertical list and scales the content by the scale value; a tap outside
 * the items closes it.
 */
public class ResideMenu extends FrameLayout {

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    private final LinearLayout leftMenu;
    private final LinearLayout rightMenu;
    private View contentView;
    private OnMenuListener menuListener;
    private float scaleValue = 0.5f;
    private int disabledSwipeDirection = -1;
    private boolean opened;

    public ResideMenu(Context context) {
        super(context);
        leftMenu = addMenuList(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        rightMenu = addMenuList(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
    }

    private LinearLayout addMenuList(int gravity) {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setVisibility(GONE);
        addView(list, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return list;
    }

    /** Adds this menu to the activity's decor view, over its content, which it scales when open. */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        contentView = activity.findViewById(android.R.id.content);
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenuListener(OnMenuListener listener) {
        menuListener = listener;
    }

    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    public void addMenuItem(ResideMenuItem item, int direction) {
        (direction == DIRECTION_LEFT ? leftMenu : rightMenu).addView(item);
    }

    /** Stored only: this menu opens by openMenu, not by swipes. */
    public void setSwipeDirectionDisable(int direction) {
        disabledSwipeDirection = direction;
    }

    public void openMenu(int direction) {
        leftMenu.setVisibility(direction == DIRECTION_LEFT ? VISIBLE : GONE);
        rightMenu.setVisibility(direction == DIRECTION_LEFT ? GONE : VISIBLE);
        if (contentView != null) {
            // The content shrinks towards the side away from the menu.
            contentView.setPivotX(direction == DIRECTION_LEFT ? contentView.getWidth() : 0);
            contentView.setPivotY(contentView.getHeight() / 2f);
            // The scale is set at once here; the library animates the content down to it.
            contentView.setScaleX(scaleValue);
            contentView.setScaleY(scaleValue);
        }
        setVisibility(VISIBLE);
        bringToFront();
        opened = true;
        if (menuListener != null) {
            menuListener.openMenu();
        }
    }

    public void closeMenu() {
        setVisibility(GONE);
        if (contentView != null) {
            // The scale is restored at once; the library animates the content back to full size.
            contentView.setScaleX(1f);
            contentView.setScaleY(1f);
        }
        opened = false;
        if (menuListener != null) {
            menuListener.closeMenu();
        }
    }

    public boolean isOpened() {
        return opened;
    }

    /** Told when the menu opens and closes. */
    public interface OnMenuListener {
        void openMenu();

        void closeMenu();
    }
}
