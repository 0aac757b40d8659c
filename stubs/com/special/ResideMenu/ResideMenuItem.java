// A small working replacement for the ResideMenu library's ResideMenuItem (com.special.ResideMenu),
// which no registry here serves: one menu row, built in code.
package com.special.ResideMenu;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A clickable row with an icon and a title; a tap runs the OnClickListener set on it. */
public class ResideMenuItem extends LinearLayout {

    public ResideMenuItem(Context context, int iconRes, String title) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        int pad = dp(12);
        setPadding(pad, pad, pad, pad);

        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        addView(icon, new LayoutParams(dp(32), dp(32)));

        TextView text = new TextView(context);
        text.setText(title);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = pad;
        addView(text, textParams);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
