/*
 * A TextView whose typeface can come from a font file in the app's assets. The file is chosen
 * either by the Font attribute of the Text_Font styleable in XML or later through
 * setFontFromAsset.
 */
package com.Lorbenix.library;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class PhotoqueenTextFont extends TextView {

	private String fontName = "";
	String tag = "PhotoqueenTextFont";

	public PhotoqueenTextFont(Activity activity) {
		super(activity);
	}

	public PhotoqueenTextFont(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(context, attrs);
	}

	public PhotoqueenTextFont(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyAttributes(context, attrs);
	}

	private void applyAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Text_Font);
		if (a != null && a.getIndexCount() > 0) {
			fontName = a.getString(R.styleable.Text_Font_Font);
		}
		// If the attribute is absent, fontName is null or keeps its empty default, and in both
		// cases the view keeps its inherited typeface.
		if (fontName != null && !fontName.equals(""))
			setTypeface(Typeface.createFromAsset(context.getAssets(), fontName));
		a.recycle();
	}

	public void setFontFromAsset(Context context, String font) {
		setTypeface(Typeface.createFromAsset(context.getAssets(), font));
	}

}
