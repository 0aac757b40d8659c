/*
 * Holds one image reference, either as a full-size and thumbnail URL pair or as an integer
 * drawable id. The drawable flag tells which form applies and stays false unless it is set. The
 * two-string constructor adds the server prefix to remote paths, while the overload taking a
 * boolean stores its strings unchanged.
 */
package com.BrileDor.CouplePhotoFrames.model;

import unnamed.AppHelper;

public class CoupleFrameMImageUri {

	private String urlFull;
	private String urlThuml;
	private int urlDrawable;

	/**
	 * The one-argument int constructor does not touch this flag, so such an object reports false
	 * even though only urlDrawable is set.
	 */
	private boolean drawable = false;

	public CoupleFrameMImageUri(String urlFull, String urlThuml) {
		super();
		// Prefixes AppHelper.serverUrlPrefix unless the string already starts with
		// AppHelper.photoUriPrefix; a null argument throws NullPointerException.
		if (!urlFull.startsWith(AppHelper.photoUriPrefix))
			urlFull = AppHelper.serverUrlPrefix + urlFull;
		this.urlFull = urlFull;

		if (!urlThuml.startsWith(AppHelper.photoUriPrefix))
			urlThuml = AppHelper.serverUrlPrefix + urlThuml;
		this.urlThuml = urlThuml;
	}

	/**
	 * asGiven only selects this overload; both strings are stored as given, with the thumbnail first.
	 */
	public CoupleFrameMImageUri(boolean asGiven, String urlThuml, String urlFull) {
		super();
		this.urlFull = urlFull;
		this.urlThuml = urlThuml;
	}

	/**
	 * Both URL fields stay null and drawable keeps its default of false.
	 */
	public CoupleFrameMImageUri(int item) {
		this.urlDrawable = item;
	}

	public CoupleFrameMImageUri(int item, boolean drawable) {
		this.urlDrawable = item;
		this.drawable = drawable;
	}

	public String getUrlFull() {
		return urlFull;
	}

	public void setUrlFull(String urlFull) {
		this.urlFull = urlFull;
	}

	public String getUrlThuml() {
		return urlThuml;
	}

	public void setUrlThuml(String urlThuml) {
		this.urlThuml = urlThuml;
	}

	public int getUrlDrawable() {
		return urlDrawable;
	}

	public void setUrlDrawable(int urlDrawable) {
		this.urlDrawable = urlDrawable;
	}

	public boolean isDrawable() {
		return drawable;
	}

	public void setDrawable(boolean drawable) {
		this.drawable = drawable;
	}

}
