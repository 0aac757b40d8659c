/*
 * Data holder for a stamp entry: a drawable id and a title, tagged with a home menu item or an
 * item category depending on which constructor built it. The setters let any field be changed
 * later, including setting both tags.
 */
package com.BrileDor.CouplePhotoFrames.model;

import unnamed.AppHelper;

/**
 * Drawable stamp with a title; each constructor sets either menuItem or group, leaving the other
 * null.
 */
public class CoupleFrameStampImageOb {

	private int uriDrawable;
	private String titleImage;
	private AppHelper.HomeMenuItem menuItem;
	private AppHelper.ItemCategory group;

	public CoupleFrameStampImageOb(int uriDrawable, String titleImage,
			AppHelper.HomeMenuItem menuItem) {
		super();
		this.titleImage = titleImage;
		this.uriDrawable = uriDrawable;
		this.menuItem = menuItem;
	}

	public CoupleFrameStampImageOb(int uriDrawable, String titleImage,
			AppHelper.ItemCategory group) {
		super();
		this.titleImage = titleImage;
		this.uriDrawable = uriDrawable;
		// setGroup only assigns the field, so this matches a direct assignment; menuItem stays
		// null.
		this.setGroup(group);
	}

	public int getUriDrawable() {
		return uriDrawable;
	}

	public void setUriDrawable(int uriDrawable) {
		this.uriDrawable = uriDrawable;
	}

	public String getTitleImage() {
		return titleImage;
	}

	public void setTitleImage(String titleImage) {
		this.titleImage = titleImage;
	}

	public AppHelper.HomeMenuItem getMenuItem() {
		return menuItem;
	}

	public void setMenuItem(AppHelper.HomeMenuItem menuItem) {
		this.menuItem = menuItem;
	}

	public AppHelper.ItemCategory getGroup() {
		return group;
	}

	public void setGroup(AppHelper.ItemCategory group) {
		this.group = group;
	}

	/**
	 * Only the drawable id is set; title, menuItem and group stay null.
	 */
	public CoupleFrameStampImageOb(int uriDrawable) {
		super();
		this.uriDrawable = uriDrawable;
	}

}
