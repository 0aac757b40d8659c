package com.BrileDor.CouplePhotoFrames.model;

import android.content.Context;

import com.BrileDor.CouplePhotoFrames.R;

import unnamed.FrameOptions;

/**
 * Pairs a key with its value, which is either a FrameOptions.OptionType or an
 * integer scroll option.
 */
public class CoupleFrameKeyValuePair {
	private String key;
	private Object value;

	public CoupleFrameKeyValuePair(String key, Object value) {
		super();
		this.key = key;
		this.value = value;
	}

	/**
	 * Get the color for an option type value
	 * 
	 * @return the resolved color, or -1 for other option types
	 */
	public int getColor(Context context) {
		FrameOptions.OptionType type;
		// Only a FrameOptions.OptionType value gets a color; any other value, including null,
		// throws ClassCastException instead of returning -1.
		if (value instanceof FrameOptions.OptionType) {
			type = (FrameOptions.OptionType) value;
		} else {
			throw new ClassCastException(
					"Wrong type of value, the value must be FrameOptions.OptionType");
		}
		int color = -1;
		switch (type) {
		case BLACK:
			color = context.getResources().getColor(R.color.black);
			break;
		case INSET:
			color = context.getResources().getColor(R.color.inset);
			break;
		default:
			color = -1;
			break;
		}
		return color;
	}

	public String getKey() {
		return key;
	}

	public int getScrollOption() {
		// Unboxes value, so an OptionType value throws ClassCastException and a null value throws
		// NullPointerException.
		return (Integer) value;
	}

}
