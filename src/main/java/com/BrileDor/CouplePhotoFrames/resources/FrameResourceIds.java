/*
 * Holds eight drawable ids in public static fields: four thumbnails and four matching borders.
 */
package com.BrileDor.CouplePhotoFrames.resources;

import com.BrileDor.CouplePhotoFrames.R;

/**
 * Border drawables for the border tool, found by field-name prefix: thumbnails under
 * "thumb_border_" and the borders themselves under "border_". Thumbnail i pairs with border i by
 * their order within each prefix.
 */
public class FrameResourceIds {

	/**
	 * Pairing comes from names, not values, so a new border needs both a thumb_border_N and a
	 * border_N to keep the two prefix lists the same length.
	 */
	public static int thumb_border_1 = R.drawable.couple_frame_ed_thumb_border_1;
	public static int thumb_border_2 = R.drawable.couple_frame_ed_thumb_border_2;
	public static int thumb_border_3 = R.drawable.couple_frame_ed_thumb_border_3;
	public static int thumb_border_4 = R.drawable.couple_frame_ed_thumb_border_4;

	public static int border_1 = R.drawable.couple_frame_ed_border_1;
	public static int border_2 = R.drawable.couple_frame_ed_border_2;
	public static int border_3 = R.drawable.couple_frame_ed_border_3;
	public static int border_4 = R.drawable.couple_frame_ed_border_4;
}
