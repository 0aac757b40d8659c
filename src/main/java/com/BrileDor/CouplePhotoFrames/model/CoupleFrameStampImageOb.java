package com.BrileDor.CouplePhotoFrames.model;

import unnamed.AppHelper;

/**
 * Drawable stamp with a title; each constructor sets either groupName or group, leaving the other
 * null.
 */
public class CoupleFrameStampImageOb {

	private int uriDrawable;
	private String titleImage;
	private AppHelper.HomeMenuItem groupName;
	private AppHelper.ItemCategory group;

	public CoupleFrameStampImageOb(int uriDrawable, String titleImage,
			AppHelper.HomeMenuItem groupName) {
		super();
		this.titleImage = titleImage;
		this.uriDrawable = uriDrawable;
		this.groupName = groupName;
	}

	public CoupleFrameStampImageOb(int uriDrawable, String titleImage,
			AppHelper.ItemCategory group) {
		super();
		this.titleImage = titleImage;
		this.uriDrawable = uriDrawable;
		this.setmGroup(group);
	}

	public int getmUriDrawable() {
		return uriDrawable;
	}

	public void setmUriDrawable(int uriDrawable) {
		this.uriDrawable = uriDrawable;
	}

	public String getmTitleImage() {
		return titleImage;
	}

	public void setmTitleImage(String titleImage) {
		this.titleImage = titleImage;
	}

	public AppHelper.HomeMenuItem getmGroupName() {
		return groupName;
	}

	public void setmGroupName(AppHelper.HomeMenuItem groupName) {
		this.groupName = groupName;
	}

	public AppHelper.ItemCategory getmGroup() {
		return group;
	}

	public void setmGroup(AppHelper.ItemCategory group) {
		this.group = group;
	}

	/**
	 * Only the drawable id is set; title, groupName and group stay null.
	 */
	public CoupleFrameStampImageOb(int uriDrawable) {
		super();
		this.uriDrawable = uriDrawable;
	}

}
