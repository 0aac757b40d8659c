/*
 * Ties an image reference to the FrameImageLayer that shows it, along with a visibility flag and
 * an integer order. Both constructors set the same three references, but only the four-argument
 * one sets order.
 */
package com.BrileDor.CouplePhotoFrames.model;

import com.BrileDor.CouplePhotoFrames.widget.FrameImageLayer;

public class CoupleFrameMiniLayerItem {
	private FrameImageLayer imageLayer;
	private CoupleFrameMImageUri uriImage;
	private boolean show;
	/**
	 * The three-argument constructor never assigns order, so items built with it report 4.
	 */
	private int order = 4;

	public CoupleFrameMiniLayerItem(CoupleFrameMImageUri uriImage,
			FrameImageLayer imageView, int order, boolean show) {
		super();
		this.imageLayer = imageView;
		this.order = order;
		this.show = show;
		this.uriImage = uriImage;
	}

	public CoupleFrameMiniLayerItem(CoupleFrameMImageUri uriImage,
			FrameImageLayer imageLayer, boolean show) {
		super();
		this.uriImage = uriImage;
		this.imageLayer = imageLayer;
		this.show = show;
	}

	public CoupleFrameMImageUri getUriImage() {
		return uriImage;
	}

	public void setUriImage(CoupleFrameMImageUri uriImage) {
		this.uriImage = uriImage;
	}

	public FrameImageLayer getImageLayer() {
		return imageLayer;
	}

	public void setImageLayer(FrameImageLayer imageLayer) {
		this.imageLayer = imageLayer;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}
