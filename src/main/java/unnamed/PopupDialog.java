/*
 * Wraps a PopupWindow that dismisses itself when the user touches outside it. A subclass sets a
 * content view, may override onPrepare, and calls show. show only applies the background, sizing,
 * touch and focus settings and the content view; it does not put the window on screen.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupDialog {

    protected Context context;
    protected PopupWindow popupWindow;
    protected WindowManager windowManager;
    protected View contentView;
    protected Drawable background = null;

    public PopupDialog(Context context) {
        this.context = context;

        popupWindow = new PopupWindow(context);

        // A touch outside the popup dismisses it and is consumed; every other event returns false,
        // so normal touch handling goes on.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    protected void onPrepare() {
    }

    protected void onDismiss() {
    }

    protected void show() {
        if (contentView == null)
            throw new IllegalStateException("setContentView was not called with a view to display.");

        // onPrepare runs after the content-view check but before background is read, so a subclass
        // can still choose the background there.
        onPrepare();

        if (background == null) {
            // Without a custom background an empty BitmapDrawable is used, so the window always
            // gets a non-null background.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {
            popupWindow.setBackgroundDrawable(background);
        }

        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(contentView);
    }

    public void setContentView(View root) {
        this.contentView = root;
        popupWindow.setContentView(contentView);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
