/*
 * A photo editor that stacks image layers (photos, stickers, frames, overlays, painted bitmaps) as
 * child views of one container, lists them in a drag-sortable layer list, and flattens the whole
 * canvas into a JPEG on save. Tools are picked through three horizontal lists: a group opens
 * level-1 tools, and a tool fills level-2 thumbnails from app resources or from a server request
 * made by keyword. The currentMode field decides what a thumbnail tap does, and the itemsRequest
 * counter drops server answers for lists that are no longer open. The layerItems list is both the
 * adapter data and the stacking order: LayerReorderTask calls bringToFront in list order, so the
 * last item is drawn on top. For non-pro users it also sorts layers by their order value, so
 * photos (1) stay under the single frame (2) and single overlay (3), and those two layers can
 * never be selected for touch.
 */
package com.BrileDor.CouplePhotoFrames.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.BrileDor.CouplePhotoFrames.CoupleFrameApplication;
import com.BrileDor.CouplePhotoFrames.R;
import com.BrileDor.CouplePhotoFrames.resources.FrameResourceIds;
import com.BrileDor.CouplePhotoFrames.model.CoupleFrameMImageUri;
import com.BrileDor.CouplePhotoFrames.model.CoupleFrameMiniLayerItem;
import com.BrileDor.CouplePhotoFrames.model.CoupleFrameStampImageOb;
import com.BrileDor.CouplePhotoFrames.widget.ColorPickerDialog;
import com.BrileDor.CouplePhotoFrames.widget.FrameImageLayer;
import com.Lorbenix.library.RobotToast;
import com.Lorbenix.library.ads.ui.AdsShowScreen;
import com.Lorbenix.library.coolviews.PhotoqueenSlider;
import com.Lorbenix.library.dragsort.PhotoqueenDragSortListView;
import com.Lorbenix.library.progress.PhotoqueenNumberProgressBar;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.AdActionListener;
import unnamed.ActionItem;
import unnamed.ActivityDialogs;
import unnamed.AdCache;
import unnamed.AdUtils;
import unnamed.AppHelper;
import unnamed.AppSettings;
import unnamed.BitmapBlur;
import unnamed.BitmapUtils;
import unnamed.ExitDialog;
import unnamed.FlipperHelper;
import unnamed.HttpClient;
import unnamed.IconResources;
import unnamed.LayerAdapter;
import unnamed.PaintDialog;
import unnamed.PickedImageDialog;
import unnamed.Preferences;
import unnamed.QuickActionMenu;
import unnamed.RateBoxDialog;
import unnamed.StampGroupAdapter;
import unnamed.StringUtils;
import unnamed.TextEditDialog;
import unnamed.ThumbnailAdapter;

/**
 * Handles clicks on the caption, pick, camera, save and back buttons by view id in onClick;
 * activity, getHandler, interstitialAd, random and the ad helpers used below are inherited from
 * the base activity.
 */
public class CoupleFrameCreativeActivity extends CoupleFrameBaseActivity implements View.OnClickListener {

	/**
	 * Created on the first PAINT_TOOL request and reused afterwards; paintClicked does nothing
	 * until it exists.
	 */
	private PaintDialog paintTool;
	/**
	 * Switches the tool ViewFlipper between its pages by view id: the level-1 tool list, the
	 * level-2 thumbnail list and the margin sliders.
	 */
	private FlipperHelper flipperHelper;
	/**
	 * Spinner shown while the level-2 thumbnails are built from resources or fetched from the
	 * server.
	 */
	private ProgressBar flipperProgress;
	/**
	 * Caption strip under the picture; its background is kept equal to borderColor so it matches
	 * the canvas background.
	 */
	private TextView captionText;
	/**
	 * Sets the alpha of the selected layer; it is hidden whenever a layer is added, selected or
	 * restacked and whenever a thumbnail list finishes loading.
	 */
	private PhotoqueenSlider opacitySlider;
	private PhotoqueenSlider marginWidthSlider;
	private PhotoqueenSlider marginHeightSlider;
	/**
	 * Percentage bar for image loads; every load listener hides it again on completion or failure.
	 */
	private PhotoqueenNumberProgressBar loadingProgress;

	/**
	 * The layer view created most recently from a photo, bitmap or overlay.
	 */
	private FrameImageLayer currentImageView;
	/**
	 * Assigned only after the signature check in onCreate passes; listeners and dialogs use it as
	 * their context.
	 */
	private CoupleFrameCreativeActivity selfActivity;

	private LinearLayout optionToolLayout;

	/**
	 * Shows layerItems; its single checked row is the layer that receives clicks and touch
	 * gestures.
	 */
	private PhotoqueenDragSortListView layerListView;

	/**
	 * Hidden by hideEditorControls while the canvas is captured on save and shown again by
	 * showEditorControls.
	 */
	private Button pickFileButton, pickCameraButton, saveButton;
	private ToggleButton showOptionToggle;
	private ToggleButton layerToggle;
	private ImageView backFlipView;

	/**
	 * Built by initAds only in the AdMob or the combined ad mode; stays null otherwise, which
	 * showAdIfReady checks.
	 */
	private InterstitialAd adMobInterstitial;

	/**
	 * The non-pro frame layer (order 2) and overlay layer (order 3); addStampLayer keeps at most
	 * one of each in layerItems, and addLayer inserts new photos just below them.
	 */
	private CoupleFrameMiniLayerItem borderLayerItem, frameLayerItem;

	private StampGroupAdapter groupsAdapter, level1Adapter;
	/**
	 * Its positions are indexes into imageUris, including the fixed header entries that some lists
	 * put first.
	 */
	private ThumbnailAdapter level2Adapter;
	/**
	 * Thumbnails of the open level-2 list; openCategory and openTool clear it, then add fixed
	 * header entries and/or append server results.
	 */
	private List<CoupleFrameMImageUri> imageUris = new ArrayList<CoupleFrameMImageUri>();
	// Counts the item lists opened, so that a server answer for an earlier one is dropped.
	private int itemsRequest = 0;
	/**
	 * Built on layerItems: most code edits the list directly and then calls notifyDataSetChanged,
	 * while LayerReorderTask moves items through the adapter's remove and insert.
	 */
	private LayerAdapter layerAdapter;

	private ViewFlipper flipper;
	/**
	 * Holds the flipper; it scales in when a group opens and out when the back button or back key
	 * closes it.
	 */
	private LinearLayout layoutFlipper;
	/**
	 * layerHidden remembers that the user hid the layer list so showEditorControls does not reveal
	 * it again; flipperHidden records that hideEditorControls hid the tool panel, so only then is
	 * it restored.
	 */
	private boolean layerHidden = false, flipperHidden = false;

	/**
	 * Index 0 is the bottom layer. Order values used here are 1 for photos, 2 for the frame and 3
	 * for the overlay; items built without an order keep whatever the item class assigns.
	 */
	private List<CoupleFrameMiniLayerItem> layerItems = new ArrayList<CoupleFrameMiniLayerItem>();
	private HListView groupsList, level1List, level2List;

	/**
	 * The image picked, shared or captured most recently. For the camera it is the output file
	 * chosen before launch, which onActivityResult reads for request 2, and it is kept across
	 * recreation through the saved state.
	 */
	private Uri imageUri = null;
	private static final String captureUriKey = "imageUri";
	/**
	 * Decides what a level-2 thumbnail tap does; set by openTool, and by openCategory for
	 * BACKGROUND and FRAMES, which skip level 1.
	 */
	private AppHelper.HomeMenuItem currentMode;
	/**
	 * When it is BACKGROUND, the back-flip button closes the whole tool panel at once.
	 */
	private AppHelper.ItemCategory currentCategory;

	/**
	 * Level-1 entries for the open group; it stays empty for BACKGROUND and FRAMES, and the back
	 * handling uses that emptiness to avoid paging back to level 1.
	 */
	private List<CoupleFrameStampImageOb> toolItems = new ArrayList<CoupleFrameStampImageOb>();
	private List<CoupleFrameStampImageOb> groupItems = new ArrayList<CoupleFrameStampImageOb>();
	/**
	 * Read from preferences in onCreate; the list listeners read it at tap time to choose between
	 * free overlay layers and the single locked frame and overlay.
	 */
	private boolean proUser;
	/**
	 * Never added to a layout; it only serves as the image loader's target when a remote
	 * background is downloaded, so the bitmap arrives in the listener.
	 */
	private ImageView previewImageView;
	/**
	 * includeLayout holds the layer views, rootLayout is the area captured on save and inset by
	 * the margin sliders, and borderPanel draws the chosen border drawable.
	 */
	private FrameLayout includeLayout, rootLayout, borderPanel;
	private LinearLayout backgroundPanel;

	/* Current selected layer */
	private int selectedLayer = 0;
	/**
	 * Cleared by every edit and set only after a successful save; while false the back key shows
	 * the exit confirmation instead of leaving.
	 */
	private boolean saved = false;

	public void setSaved(boolean saved) {
		this.saved = saved;
	}

	/**
	 * White means no tint: setBackgroundColor turns a white choice into a transparent background,
	 * and a MULTIPLY filter with white leaves the border drawable unchanged.
	 */
	private int borderColor = Color.WHITE;
	/**
	 * The current non-pro frame and overlay views; the previous view is removed from includeLayout
	 * before a new one replaces it.
	 */
	private FrameImageLayer frameImageView, borderImageView;

	/**
	 * Full-size border drawables found in the same field scan as the border thumbnails, so
	 * thumbnail k pairs with border k only while both kinds of field are met in matching order.
	 */
	private List<Integer> borderResIds = new ArrayList<Integer>();

	/* Is border applied */
	private boolean borderApplied = false;

	/**
	 * Applied as both top and bottom margin of rootLayout; the width value is used for left and
	 * right.
	 */
	private int marginHeight = 0;

	private int marginWidth = 0;

	/* Image source */
	private Bitmap sourceBitmap;

	public int getSelectedLayer() {
		return this.selectedLayer;
	}

	public void setSelectedLayer(int selectedLayer) {
		this.selectedLayer = selectedLayer;
	}

	private boolean ready = true;

	/* Reorders the layers when a layer is dropped at a new position */
	private PhotoqueenDragSortListView.DropListener layerDropListener = new PhotoqueenDragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// A drop at the same index is ignored here, because LayerReorderTask reads from == to
			// as a plain restack that also re-selects the top layer.
			if (from != to) {
				new LayerReorderTask(from, to).execute();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.couple_frame_activity_editor);

		// All views and listeners are wired only when AdUtils.isSignatureValid passes; otherwise
		// the layout shows without handlers, and only the default-frame step at the end still
		// runs.
		if (AdUtils.isSignatureValid(this)) {
			selfActivity = this;
			ready = true;
			setupAds(null);
			// The ad mode from AppSettings picks the interstitials: AdMob mode loads its own, the
			// alternative mode shows the inherited one, and the combined mode does both.
			if (AppSettings.getInstance().getMode().equals(AdUtils.adTypeAdMob)) {
				initAds();
			} else if (AppSettings.getInstance().getMode().equals(AdUtils.adTypeAlternative)) {
				showInterstitial();
			} else if (AppSettings.getInstance().getMode().equals(AdUtils.adTypeBoth)) {
				showInterstitial();
				initAds();
			}

			// Created in code and never attached; loadBackground downloads into it.
			previewImageView = new ImageView(selfActivity);
			backFlipView = (ImageView) findViewById(R.id.btn_back_flip);
			layoutFlipper = (LinearLayout) findViewById(R.id.layout_flipper);
			optionToolLayout = (LinearLayout) findViewById(R.id.layout_option_tool);
			flipperProgress = (ProgressBar) findViewById(R.id.progressbar_circular_flipper);
			rootLayout = (FrameLayout) findViewById(R.id.root_layer);
			flipper = (ViewFlipper) findViewById(R.id.vf_f2);
			pickFileButton = (Button) findViewById(R.id.btn_pick_file);
			pickCameraButton = (Button) findViewById(R.id.btn_pick_camera);

			saveButton = (Button) findViewById(R.id.btn_save_img);

			includeLayout = (FrameLayout) findViewById(R.id.include);
			backgroundPanel = (LinearLayout) findViewById(R.id.background_panel);
			borderPanel = (FrameLayout) findViewById(R.id.border_panel);
			captionText = (TextView) findViewById(R.id.tv_caption_style);
			captionText.setOnClickListener(this);

			pickFileButton.setOnClickListener(this);
			pickCameraButton.setOnClickListener(this);
			saveButton.setOnClickListener(this);
			backFlipView.setOnClickListener(this);

			opacitySlider = ((PhotoqueenSlider) findViewById(R.id.slider_opacity));
			opacitySlider.setOnValueChangedListener(new PhotoqueenSlider.OnValueChangedListener() {
				@Override
				public void onValueChanged(int newValue) {
					// Applies only when the list has a checked row inside layerItems; the alpha
					// goes to the layer at selectedLayer, which addLayer and addLayerOnTop set to
					// the index of the layer they insert.
					if (layerItems.size() > 0 && layerListView.getCheckedItemPosition() >= 0 && layerListView.getCheckedItemPosition() < layerItems.size()) {
						CoupleFrameMiniLayerItem selectedItem = layerItems.get(getSelectedLayer());
						selectedItem.getImageLayer().setAlpha(newValue);
						setSaved(false);
					}
				}
			});

			marginHeightSlider = (PhotoqueenSlider) findViewById(R.id.margin_size_height);
			marginHeightSlider.setValue(marginHeight);
			marginHeightSlider.setOnValueChangedListener(new PhotoqueenSlider.OnValueChangedListener() {
				@Override
				public void onValueChanged(int newValue) {
					marginHeight = newValue;
					// Copying the current params keeps rootLayout's size and only changes the
					// insets, which are symmetric: width 20 and height 10 give margins of 20 left,
					// 10 top, 20 right and 10 bottom.
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(rootLayout.getLayoutParams());
					layoutParams.setMargins(marginWidth, marginHeight, marginWidth, marginHeight);
					rootLayout.setLayoutParams(layoutParams);
				}
			});

			marginWidthSlider = (PhotoqueenSlider) findViewById(R.id.margin_size_width);
			marginWidthSlider.setValue(marginWidth);
			marginWidthSlider.setOnValueChangedListener(new PhotoqueenSlider.OnValueChangedListener() {
				@Override
				public void onValueChanged(int newValue) {
					marginWidth = newValue;
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(rootLayout.getLayoutParams());
					layoutParams.setMargins(marginWidth, marginHeight, marginWidth, marginHeight);
					rootLayout.setLayoutParams(layoutParams);
				}
			});

			loadingProgress = (PhotoqueenNumberProgressBar) findViewById(R.id.progress_loader);

			level1List = (HListView) findViewById(R.id.hlist_level1);
			groupsList = (HListView) findViewById(R.id.hlist_groups);
			level2List = (HListView) findViewById(R.id.hlist_level2);

			// Setup Groups View from GROUPS item
			groupsList.setHeaderDividersEnabled(true);
			groupsList.setFooterDividersEnabled(true);
			// A group tap passes the row's ItemCategory to openCategory, which fills level 1 or
			// goes straight to level 2.
			groupsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					AppHelper.ItemCategory item = ((CoupleFrameStampImageOb) groupsList.getItemAtPosition(position)).getGroup();
					openCategory(item);
				}
			});

			// Setup Level-1 View from GROUPS items
			level1List.setHeaderDividersEnabled(true);
			level1List.setFooterDividersEnabled(true);
			// A level-1 tap passes the row's HomeMenuItem to openTool, which sets currentMode
			// before any thumbnail can be tapped.
			level1List.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					AppHelper.HomeMenuItem item = ((CoupleFrameStampImageOb) level1List.getItemAtPosition(position)).getMenuItem();
					openTool(item);
				}
			});
			flipperHelper = new FlipperHelper(selfActivity, flipper, 4);

			// Setup Level-2 View from selected TOOL items
			level2List.setHeaderDividersEnabled(true);
			level2List.setFooterDividersEnabled(true);

			// Loading Groups components
			loadGroups();
			// groupItems was filled just above, so the groups row is complete on first draw;
			// toolItems and imageUris start empty until a group or tool opens.
			groupsAdapter = new StampGroupAdapter(getApplicationContext(), R.layout.couple_frame_item_f1_image_and_text, groupItems);
			groupsList.setAdapter(groupsAdapter);

			// Next level
			level1Adapter = new StampGroupAdapter(getApplicationContext(), R.layout.couple_frame_item_f1_image_and_text, toolItems);
			level1List.setAdapter(level1Adapter);

			// Next level
			level2Adapter = new ThumbnailAdapter(getApplicationContext(), R.layout.couple_frame_item_f2_image, imageUris);
			level2List.setAdapter(level2Adapter);
			// Position is an index into imageUris, so each case below must agree with the header
			// entries that openCategory or openTool put first.
			level2List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// Each kind of item applies an effect or adds a layer to the canvas.

					switch (currentMode) {
					// openCategory(BACKGROUND) puts a delete icon at 0 and a plain box at 1, so
					// position 0 resets to white (a transparent background), 1 opens the color
					// picker, and later positions are downloaded backgrounds.
					case BACKGROUND:
						if (position == 0) {
							setBackgroundColor(Color.WHITE);
						} else if (position == 1) {
							showColorPicker();
						} else {
							loadBackground(level2Adapter.getImageUri(position));
						}
						break;
					// openTool(TEXT) puts a plain box at 0 ahead of the fetched text styles; the
					// dialog receives the tapped entry and the whole list.
					case TEXT:
						// Open a dialog to add text
						TextEditDialog editDialog = new TextEditDialog(selfActivity, AppHelper.HomeMenuItem.TEXT, imageUris.get(position), imageUris);
						editDialog.show();
						break;
					// Pro users get a free overlay layer on top; other users replace the one
					// locked overlay, built with clicks and touch off so it can't be moved.
					case EFFECTS:
						if (proUser) {
							addOverlayLayer(level2Adapter.getImageUri(position), new FrameImageLayer(activity, includeLayout, true, true));
						} else {
							// The old overlay view leaves includeLayout first so only one overlay
							// view stays on the canvas; addStampLayer drops its old list item.
							if (includeLayout.indexOfChild(borderImageView) >= 0 && borderImageView != null) {
								includeLayout.removeView(borderImageView);
							}
							borderImageView = new FrameImageLayer(activity, includeLayout, true, true);
							borderImageView.setClickable(false);
							borderImageView.setTouch(false);
							addStampLayer(level2Adapter.getImageUri(position), borderImageView, false);
						}
						break;
					// Same replacement as above, for the single locked frame, which addStampLayer
					// stores as the order-2 item.
					case FRAMES:
						if (proUser) {
							addOverlayLayer(level2Adapter.getImageUri(position), new FrameImageLayer(activity, includeLayout, true, true));
						} else {
							if (includeLayout.indexOfChild(frameImageView) >= 0 && frameImageView != null) {
								includeLayout.removeView(frameImageView);
							}
							frameImageView = new FrameImageLayer(activity, includeLayout, true, true);
							frameImageView.setClickable(false);
							frameImageView.setTouch(false);
							addStampLayer(level2Adapter.getImageUri(position), frameImageView, true);
						}
						break;
					// Position 0 is the no-photo header added by openTool(BORDER) and removes the
					// border; later positions pick a border drawable.
					case BORDER:
						if (position == 0) {
							borderApplied = false;
							borderPanel.setBackgroundResource(R.drawable.couple_frame_no_pixel);
						} else {
							// The caption strip takes the border color so it still matches once a
							// border is drawn.
							captionText.setBackgroundColor(borderColor);
							// Thumbnails are shifted by one because of the header, so position p
							// uses borderResIds[p - 1]. Example: position 3 applies the border at
							// index 2, and position borderResIds.size() applies the last border.
							if (!(borderResIds.isEmpty()) && position <= borderResIds.size()) {
								int resId = borderResIds.get(position - 1);
								// A stored id of -1 leaves the current border drawable in place.
								if (resId != -1) {
									if (borderPanel != null) {
										borderPanel.setBackgroundResource(resId);
									}
								}
								// A white color leaves the drawable as it is; any other color
								// multiplies into it, tinting the border.
								if (borderColor != Color.WHITE) {
									borderPanel.getBackground().setColorFilter(borderColor, PorterDuff.Mode.MULTIPLY);
								}
								borderApplied = true;
							}
						}
						setSaved(false);
						// setSaved(false) has just run, so returning here skips nothing the shared
						// call after the switch would add.
						return;
					// Sticker and other keyword lists become free overlay layers placed on top.
					default:
						addOverlayLayer(level2Adapter.getImageUri(position), new FrameImageLayer(activity, includeLayout, false, false));
						break;
					}
					setSaved(false);
				}
			});

			// Setup layer ui
			layerListView = (PhotoqueenDragSortListView) findViewById(R.id.list_layer_img);
			layerAdapter = new LayerAdapter(selfActivity, R.layout.couple_frame_item_mini_layer, layerItems);
			layerListView.setAdapter(layerAdapter);
			// Single choice keeps at most one checked row, which is the only layer made touchable.
			layerListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			layerListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(android.widget.AdapterView<?> parent, View view, final int position, long id) {
					CoupleFrameMiniLayerItem item = layerAdapter.getLayer(position);
					// Non-pro users can't select the frame (2) or overlay (3). For an allowed row
					// every layer first loses clicks and touch, so gestures reach only the chosen
					// layer.
					if (proUser || !(item.getOrder() == 2 || item.getOrder() == 3)) {
						for (CoupleFrameMiniLayerItem itemOb : layerItems) {
							itemOb.getImageLayer().setClickable(false);
							itemOb.getImageLayer().setTouch(false);
						}
						item.getImageLayer().setClickable(true);
						item.getImageLayer().setTouch(true);
						item.getImageLayer().requestFocus();
						hideOpacitySlider();
					}
				}
			});
			layerListView.setDropListener(layerDropListener);

			layerToggle = (ToggleButton) findViewById(R.id.btn_show_layer);
			// Checked means hidden; layerHidden keeps the choice so showEditorControls respects it
			// after a save.
			layerToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						layerHidden = true;
						layerListView.setVisibility(View.GONE);
					} else {
						layerHidden = false;
						layerListView.setVisibility(View.VISIBLE);
					}
				}
			});

			showOptionToggle = (ToggleButton) findViewById(R.id.btn_show_option);
			// The new checked state is ignored: the panel flips according to its current
			// visibility, so toggle and panel can disagree without breaking the toggling.
			showOptionToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (optionToolLayout.getVisibility() != View.GONE) {
						optionToolLayout.setAnimation(AnimationUtils.loadAnimation(selfActivity, R.anim.photoqueen_trans2_out_animation_left));
						optionToolLayout.setVisibility(View.GONE);
					} else {
						optionToolLayout.setVisibility(View.VISIBLE);
						optionToolLayout.setAnimation(AnimationUtils.loadAnimation(selfActivity, R.anim.photoqueen_trans2_in_animation_right));
					}
				}
			});

			// Makes sure the option panel starts visible with the toggle unchecked, whatever the
			// layout declared.
			if (optionToolLayout.getVisibility() != View.VISIBLE) {
				showOptionToggle.setChecked(false);
				optionToolLayout.setVisibility(View.VISIBLE);
				optionToolLayout.setAnimation(AnimationUtils.loadAnimation(selfActivity, R.anim.photoqueen_trans2_in_animation_right));
			}

			// Read after the listeners are set; they read it when tapped, so the value here is the
			// one they use.
			proUser = Preferences.getBoolean(AppHelper.proUserKey, false);

			// An intent carrying a data URI opens that image as the first photo layer.
			imageUri = getIntent().getData();
			if (imageUri != null) {
				loadImageFromUri(imageUri);
			}

			/*
			 * Handle ACTION_SEND
			 */
			if (getIntent() != null && getIntent().getAction() != null && getIntent().getType() != null
					&& getIntent().getAction().equals(Intent.ACTION_SEND) && getIntent().getType().startsWith("image/")) {
				// A shared image arrives as EXTRA_STREAM and is loaded the same way, so a send
				// intent with data can add two layers.
				imageUri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
				if (imageUri != null) {
					loadImageFromUri(imageUri);
				}
			}
		}

		// For non-pro users, add the default frame
		if (!proUser) {
			// After 600 ms on the inherited handler, a non-pro user gets the default frame as the
			// order-2 layer; the frame view is created only if none exists yet.
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (frameImageView == null) {
						frameImageView = new FrameImageLayer(activity, includeLayout, true, true);
						frameImageView.setClickable(false);
						frameImageView.setTouch(false);
					}
					addStampLayer(new CoupleFrameMImageUri(R.drawable.couple_frame_default_frame, true), frameImageView, true);
				}
			}, 600);
		}
	}

	// Handles a click on a paint color button
	public void paintClicked(View view) {
		// Called with a color button from the paint dialog. It first returns the paint view to
		// drawing mode at alpha 100 with the last brush size, so tapping after erasing resumes
		// painting.
		if (paintTool != null) {
			// Use the current brush size
			paintTool.getPaintView().setErase(false);
			paintTool.getPaintView().setPaintAlpha(100);
			paintTool.getPaintView().setBrushSize(paintTool.getPaintView().getLastBrushSize());

			// Tapping the current button changes only the mode; another button supplies its color
			// from its tag and swaps the pressed and normal images.
			if (view != paintTool.getPaintButton()) {
				// Update the paint color
				ImageButton colorButton = (ImageButton) view;
				String color = view.getTag().toString();
				if (color != null) {
					paintTool.getPaintView().setColor(color);
				}
				// Update the UI
				colorButton.setImageDrawable(selfActivity.getResources().getDrawable(R.drawable.couple_frame_paint_pressed));
				paintTool.getPaintButton().setImageDrawable(selfActivity.getResources().getDrawable(R.drawable.couple_frame_paint));
				paintTool.setSelectedButton(colorButton);
			}
		}
	}

	/**
	 * Show opacity slider
	 */
	public void showOpacitySlider() {
		// Always starts at 255, fully opaque, rather than at the selected layer's current alpha.
		opacitySlider.setValue(255);
		opacitySlider.setVisibility(View.VISIBLE);
	}

	/**
	 * Hide opacity slider
	 */
	public void hideOpacitySlider() {
		opacitySlider.setVisibility(View.GONE);
	}

	/**
	 * Hide editor control.
	 */
	public void hideEditorControls() {
		// Used before the canvas capture; the tool panel's visibility is recorded so
		// showEditorControls restores only what this hid.
		pickFileButton.setVisibility(View.GONE);
		pickCameraButton.setVisibility(View.GONE);
		saveButton.setVisibility(View.GONE);
		layerListView.setVisibility(View.GONE);
		if (layoutFlipper.getVisibility() == View.VISIBLE) {
			flipperHidden = true;
			layoutFlipper.setVisibility(View.GONE);
		}
	}

	/**
	 * Show editor control.
	 */
	public void showEditorControls() {
		// The layer list returns unless the user hid it; the tool panel returns only if
		// hideEditorControls hid it.
		pickFileButton.setVisibility(View.VISIBLE);
		pickCameraButton.setVisibility(View.VISIBLE);
		saveButton.setVisibility(View.VISIBLE);
		if (!layerHidden) {
			layerListView.setVisibility(View.VISIBLE);
		}
		if (layoutFlipper.getVisibility() != View.VISIBLE && flipperHidden) {
			flipperHidden = false;
			layoutFlipper.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Update groups component.
	 */
	public void loadGroups() {
		// Entry i pairs groups[i] with groupIcons[i] and ItemCategory.values()[i], so the string
		// array, the icon array and the enum order must line up; more names than icons or
		// categories throws ArrayIndexOutOfBoundsException.
		groupItems.clear();
		String[] groupNames = getResources().getStringArray(R.array.groups);
		AppHelper.ItemCategory[] categories = AppHelper.ItemCategory.values();
		for (int i = 0; i < groupNames.length; i++) {
			CoupleFrameStampImageOb stampImageOb = new CoupleFrameStampImageOb(IconResources.groupIcons[i], groupNames[i], categories[i]);
			groupItems.add(stampImageOb);
		}
	}

	/**
	 * Full-screen transparent tip shown from onResume when AppSettings marks it pending; a tap
	 * anywhere on the content dismisses it.
	 */
	public void showTipDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.couple_frame_dialog_tip, null);
		layout.setOnClickListener((new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		}));
		dialog.addContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		dialog.show();
	}

	/**
	 * Update TOOLS component based on GROUP_LEVEL_1 items.
	 */
	public void loadToolItems() {
		// Tool i maps to HomeMenuItem.values()[i] from index 0, with toolIcons[i] as its icon.
		toolItems.clear();
		AppHelper.HomeMenuItem[] menuItems = AppHelper.HomeMenuItem.values();
		String[] toolNames = getResources().getStringArray(R.array.tools_fnc_groups_tools);
		for (int i = 0; i < toolNames.length; i++) {
			CoupleFrameStampImageOb stampImageOb = new CoupleFrameStampImageOb(IconResources.toolIcons[i], toolNames[i], menuItems[i]);
			toolItems.add(stampImageOb);
		}
	}

	/**
	 * Update STYLE component based on GROUP_LEVEL_1 items.
	 */
	public void loadStylesItems() {
		// Style i maps to the enum constant at i + 7: the third style (i = 2) opens menuItems[9].
		toolItems.clear();
		String[] array;
		AppHelper.HomeMenuItem[] menuItems = AppHelper.HomeMenuItem.values();
		array = getResources().getStringArray(R.array.tools_fnc_groups_styles);
		for (int i = 0; i < array.length; i++) {
			CoupleFrameStampImageOb stampImageOb = new CoupleFrameStampImageOb(IconResources.styleIcons[i], array[i], menuItems[i + 7]);
			toolItems.add(stampImageOb);
		}
	}

	/**
	 * Update STICKER component based on GROUP_LEVEL_1 item.
	 */
	public void loadStickerItems() {
		toolItems.clear();
		String[] array;
		AppHelper.HomeMenuItem[] menuItems = AppHelper.HomeMenuItem.values();
		array = getResources().getStringArray(R.array.tools_fnc_groups_sticker);
		for (int i = 0; i < array.length; i++) {
			// Sticker i maps to the enum constant at i + 11, so sticker entries must follow that
			// stretch of the enum in order.
			CoupleFrameStampImageOb stampImageOb = new CoupleFrameStampImageOb(IconResources.stickerIcons[i], array[i], menuItems[i + 11]);
			toolItems.add(stampImageOb);
		}
	}

	/**
	 * Update OTHER component based on GROUP_LEVEL_1 item.
	 */
	public void loadOtherItems() {
		toolItems.clear();
		String[] array;
		AppHelper.HomeMenuItem[] menuItems = AppHelper.HomeMenuItem.values();
		array = getResources().getStringArray(R.array.tools_fnc_groups_others);
		for (int i = 0; i < array.length; i++) {
			// Other entry i maps to the enum constant at i + 32.
			CoupleFrameStampImageOb stampImageOb = new CoupleFrameStampImageOb(IconResources.otherIcons[i], array[i], menuItems[i + 32]);
			toolItems.add(stampImageOb);
		}
	}

	public int getBorderColor() {
		return borderColor;
	}

	/**
	 * Starts from borderColor; a picked color goes through setBackgroundColor, which also updates
	 * the border tint and the caption, and cancelling changes nothing.
	 */
	void showColorPicker() {
		new ColorPickerDialog(this, borderColor, false, new ColorPickerDialog.OnColorPickedListener() {
			@Override
			public void onColorPicked(ColorPickerDialog dialog, int color) {
				setBackgroundColor(color);
			}

			@Override
			public void onColorPickerCancel(ColorPickerDialog dialog) {
			}
		}).show();
	}

	/**
	 * Closes the opacity slider and the tool panels first; leaving the editor asks for confirmation until the image has been saved.
	 */

	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		// Hiding the slider does not consume the key; the checks below still run on the same
		// press.
		if (opacitySlider.getVisibility() != View.GONE) {
			hideOpacitySlider();
		}
		// One step per press: page back to level 1 if a deeper page is open and a level-1 list
		// exists, else close the tool panel, else confirm leaving unsaved work, else leave.
		if (flipper.getCurrentView().getId() != R.id.layout_f2_level1 && !(toolItems.isEmpty())) {
			flipperHelper.navigateBack(R.id.layout_f2_level1);
		} else if (layoutFlipper.getVisibility() != View.GONE) {
			layoutFlipper.setVisibility(View.GONE);
			layoutFlipper.startAnimation(AnimationUtils.loadAnimation(selfActivity, R.anim.photoqueen_scale_out_vf));
		} else if (!saved) {
			// Created once and reused; a second press while it shows does not open another.
			if (exitDialog == null) {
				exitDialog = new ExitDialog(selfActivity);
			}
			if (!exitDialog.isShowing()) {
				exitDialog.show();
			}
		} else {
			super.onBackPressed();
		}
	}

	private ExitDialog exitDialog;

	/**
	 * Clears both lists and bumps itemsRequest, so any answer still pending for an earlier list is
	 * dropped when it arrives.
	 */
	public void openCategory(AppHelper.ItemCategory category) {
		toolItems.clear();
		imageUris.clear();
		itemsRequest++;
		level2Adapter.notifyDataSetChanged();
		flipperProgress.setVisibility(View.GONE);
		currentCategory = category;
		switch (category) {
		case TOOLS:
			loadToolItems();
			break;
		case BACKGROUND:
			// BACKGROUND and FRAMES skip level 1: they fill the thumbnails (two fixed entries,
			// then fetched items for BACKGROUND) and return early, since fetchRemoteItems already
			// shows the level-2 page.
			currentMode = AppHelper.HomeMenuItem.BACKGROUND;
			imageUris.clear();
			imageUris.add(new CoupleFrameMImageUri(R.drawable.couple_frame_icon_delete, true));
			imageUris.add(new CoupleFrameMImageUri(R.drawable.couple_frame_icon_plain_box, true));
			fetchRemoteItems(this, "", AppHelper.keywordBackground);
			layoutFlipper.setVisibility(View.VISIBLE);
			layoutFlipper.startAnimation(AnimationUtils.loadAnimation(selfActivity, R.anim.photoqueen_scale_in_vf));
			return;
		case FRAMES:
			currentMode = AppHelper.HomeMenuItem.FRAMES;
			imageUris.clear();
			fetchRemoteItems(this, "", AppHelper.keywordFrame);
			layoutFlipper.setVisibility(View.VISIBLE);
			layoutFlipper.startAnimation(AnimationUtils.loadAnimation(selfActivity, R.anim.photoqueen_scale_in_vf));
			return;
		case STICKER:
			loadStickerItems();
			break;
		case OTHER:
			loadOtherItems();
			break;
		case STYLES:
			loadStylesItems();
			break;
		default:
			break;
		}
		// The remaining groups filled toolItems above, so level 1 is refreshed and shown.
		level1Adapter.notifyDataSetChanged();
		layoutFlipper.setVisibility(View.VISIBLE);
		layoutFlipper.startAnimation(AnimationUtils.loadAnimation(selfActivity, R.anim.photoqueen_scale_in_vf));
		flipperHelper.showLevel(R.id.layout_f2_level1);
	}

	/**
	 * Clears the thumbnails and bumps itemsRequest like openCategory; most tools then fetch
	 * thumbnails by keyword, while the rest open a dialog, start a pick or switch the flipper
	 * page.
	 */
	public void openTool(AppHelper.HomeMenuItem item) {
		imageUris.clear();
		itemsRequest++;
		level2Adapter.notifyDataSetChanged();
		currentMode = item;
		switch (item) {
		case TEXT:
			imageUris.add(new CoupleFrameMImageUri(R.drawable.couple_frame_icon_plain_box, true));
			fetchRemoteItems(this, "", AppHelper.keywordText);
			break;
		case CAPTION:
			new TextEditDialog(selfActivity, AppHelper.HomeMenuItem.CAPTION, null, imageUris).show();
			break;
		case EFFECTS:
			fetchRemoteItems(this, "", AppHelper.keywordOverlay);
			break;
		case ADD_PHOTO:
			pickImage(1);
			break;
		case BLUR:
			// Effect -2 selects the blur branch of applyBackgroundEffect, which does not read the
			// color argument.
			applyBackgroundEffect(-1, -2);
			break;
		case PAINT_TOOL:
			if (paintTool == null) {
				paintTool = new PaintDialog(selfActivity);
			}
			paintTool.show();
			break;
		// Builds border thumbnails from the public fields of FrameResourceIds by name prefix. With
		// fields thumbA, borderA, thumbB, borderB the thumbnails become [header, A, B] and
		// borderResIds [A, B], so tapping position 2 applies borderResIds[1].
		case BORDER: {
			flipperHelper.showLevel(R.id.layout_f2_level2);
			flipperProgress.setVisibility(View.VISIBLE);
			Field[] borderResField = FrameResourceIds.class.getFields();
			int resId = -1;
			String resName;
			borderResIds.clear();
			try {
				// Header
				imageUris.add(new CoupleFrameMImageUri(R.drawable.couple_frame_no_photo, true));
				for (Field f : borderResField) {
					resName = f.getName();
					if (resName.startsWith(AppHelper.borderThumbPrefix)) {
						// The fields are static, so the object passed to getInt is ignored.
						resId = f.getInt(f);
						CoupleFrameMImageUri uri = new CoupleFrameMImageUri(resId, true);
						uri.setUrlThuml(resName);
						imageUris.add(uri);
					}
					if (resName.startsWith(AppHelper.borderResPrefix)) {
						resId = f.getInt(f);
						borderResIds.add(resId);
					}
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} finally {
				// Runs even when reflection fails, so whatever was collected is shown and the
				// spinner always goes away.
				if (!(imageUris.isEmpty())) {
					level2Adapter.notifyDataSetChanged();
				}
				level2List.smoothScrollToPosition(0);
				hideOpacitySlider();
				flipperProgress.setVisibility(View.GONE);
			}
		}
			break;
		case HAT:
			fetchRemoteItems(this, "", AppHelper.keywordHat);
			break;
		case GLASSESS:
			fetchRemoteItems(this, "", AppHelper.keywordGlasses);
			break;
		case HAIR:
			fetchRemoteItems(this, "", AppHelper.keywordHair);
			break;
		case BEARD:
			fetchRemoteItems(this, "", AppHelper.keywordBeard);
			break;
		case VALENTINE:
			fetchRemoteItems(this, "", AppHelper.keywordValentine);
			break;
		case LOVE:
			fetchRemoteItems(this, "", AppHelper.keywordLove);
			break;
		case LOVE_TEXT:
			fetchRemoteItems(this, "", AppHelper.keywordLoveText);
			break;
		case FLOWER:
			fetchRemoteItems(this, "", AppHelper.keywordFlower);
			break;
		case TROLL_FACE:
			fetchRemoteItems(this, "", AppHelper.keywordTrollFace);
			break;
		case SMILEYS_O:
			fetchRemoteItems(this, "", AppHelper.keywordSmileysO);
			break;
		case SMILEYS_B:
			fetchRemoteItems(this, "", AppHelper.keywordSmileysB);
			break;
		case SMILEYS_C_O:
			fetchRemoteItems(this, "", AppHelper.keywordSmileysCO);
			break;
		case SMILEYS_C_W:
			fetchRemoteItems(this, "", AppHelper.keywordSmileysCW);
			break;
		case SNOWMAN:
			fetchRemoteItems(this, "", AppHelper.keywordSnowman);
			break;
		case SMAXS_BALL:
			fetchRemoteItems(this, "", AppHelper.keywordXmasBall);
			break;
		case XMAS_TREE:
			fetchRemoteItems(this, "", AppHelper.keywordXmasTree);
			break;
		case XMAS_MAN:
			fetchRemoteItems(this, "", AppHelper.keywordXmasMan);
			break;
		case ANIMAL:
			fetchRemoteItems(this, "", AppHelper.keywordAnimal);
			break;
		case PANDA:
			fetchRemoteItems(this, "", AppHelper.keywordPanda);
			break;
		case VEHICLE:
			fetchRemoteItems(this, "", AppHelper.keywordVehicle);
			break;
		case MONSTER:
			fetchRemoteItems(this, "", AppHelper.keywordMonster);
			break;
		case TREE:
			fetchRemoteItems(this, "", AppHelper.keywordTree);
			break;
		case CHIBI:
			fetchRemoteItems(this, "", AppHelper.keywordChibi);
			break;
		case HALLOWEN:
			fetchRemoteItems(this, "", AppHelper.keywordHalloween);
			break;
		case TRACE:
			fetchRemoteItems(this, "", AppHelper.keywordTrace);
			break;
		case RATING:
			new RateBoxDialog(selfActivity, R.layout.couple_frame_rate_box_new).show();
			break;
		// Shows the page holding the two margin sliders.
		case MARGIN:
			flipperHelper.showLevel(R.id.layoutMargin);
			break;
		// With a network, a non-empty AdCache opens the ad screen and an empty one opens the app
		// market; without one a message is shown.
		case MORE_FRAMES:
			if (AdUtils.isNetworkAvailable(selfActivity)) {
				if (!AdCache.ads.isEmpty()) {
					final Intent i = new Intent(selfActivity, AdsShowScreen.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				} else {
					AdUtils.openMarket(selfActivity);
				}
			} else {
				ActivityDialogs.showMessage(selfActivity, getString(R.string.photoshop_error_connect));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 is the gallery pick and 2 the camera; both open PickedImageDialog, which
		// decides how the image is added.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// The gallery result carries the URI in data; the exception handler also covers a
			// result with no data.
			case 1:
				try {
					imageUri = data.getData();
					new PickedImageDialog(selfActivity, imageUri).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Camera results are read from imageUri, the output file chosen in captureImage and
			// restored if the activity was recreated.
			case 2:
				try {
					new PickedImageDialog(selfActivity, imageUri).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		// The flag is cleared before the dialog shows, so the tip appears once per time it is set.
		if(AppSettings.getInstance().isPending()){
			AppSettings.getInstance().setPending(false);
			showTipDialog();
		}
		super.onResume();
	}

	/**
	 * Pro users get the new layer on top. Non-pro users get it inserted just below the frame, or
	 * below the overlay if there is no frame: [photo, frame, overlay] becomes [photo, new, frame,
	 * overlay] with selectedLayer 1.
	 */
	public void addLayer(final CoupleFrameMiniLayerItem item) {
		if (proUser) {
			layerItems.add(item);
			selectedLayer = layerItems.size() - 1;
		} else {
			int position = layerItems.size();
			// Both conditions are checked because a replaced frame or overlay item may already
			// have left the list.
			if (frameLayerItem != null && layerItems.contains(frameLayerItem)) {
				position = layerItems.indexOf(frameLayerItem);
				layerItems.add(position, item);
			} else if (borderLayerItem != null && layerItems.contains(borderLayerItem)) {
				position = layerItems.indexOf(borderLayerItem);
				layerItems.add(position, item);
			} else {
				layerItems.add(item);
			}
			selectedLayer = position;
		}

		layerAdapter.notifyDataSetChanged();

		refreshLayerOrder();

		hideOpacitySlider();
	}

	/**
	 * Puts the layer at the very top and selects it; for non-pro users refreshLayerOrder still
	 * sorts it below the frame and overlay unless the comparator treats it as equal.
	 */
	public void addLayerOnTop(final CoupleFrameMiniLayerItem item) {
		layerItems.add(item);
		selectedLayer = layerItems.size() - 1;
		layerAdapter.notifyDataSetChanged();
		refreshLayerOrder();
		hideOpacitySlider();
	}

	/**
	 * Adds at the end without changing selectedLayer; used for the frame and overlay, which the
	 * non-pro sort then keeps on top.
	 */
	public void appendLayer(final CoupleFrameMiniLayerItem item) {
		layerItems.add(item);
		layerAdapter.notifyDataSetChanged();
		refreshLayerOrder();
		hideOpacitySlider();
	}

	/**
	 * Passing the last index as both from and to asks LayerReorderTask only to restack the views
	 * and re-select the top selectable layer.
	 */
	public void refreshLayerOrder() {
		new LayerReorderTask(layerItems.size() - 1, layerItems.size() - 1).execute();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Only the view leaves the canvas; any layer item pointing at it stays in layerItems.
	 */
	public void removeChildView(View view) {
		includeLayout.removeView(view);
	}

	public void setCaptionStyle(String caption, float fontSize, int color, Typeface typeface, int alignment) {
		// The style resource goes first so the explicit size (in sp), color, typeface and gravity
		// below override it.
		captionText.setTextAppearance(getApplicationContext(), R.style.tv_caption_style);
		captionText.clearComposingText();
		captionText.setIncludeFontPadding(false);
		captionText.setText(caption);
		captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		captionText.setTextColor(color);
		captionText.setTypeface(typeface);
		captionText.setGravity(alignment);
		captionText.setVisibility(View.VISIBLE);
		captionText.setBackgroundColor(borderColor);
		setSaved(false);
	}

	/**
	 * Resolves the URI to a file path through the MediaStore DATA column; when the resolver
	 * returns no cursor, the URI's own path is used, which covers file URIs.
	 */
	public void loadImageFromUri(Uri uri) {
		Cursor cursor = null;
		String filePath = "";
		try {
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
				filePath = cursor.getString(columnIndex);
			} else {
				filePath = uri.getPath();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Only an existing file is loaded; a blank path or a missing file shows the can't-add
		// toast and adds no layer.
		if (!StringUtils.isBlank(filePath) && (new File(filePath)).exists()) {
			final FrameImageLayer imageView = new FrameImageLayer(this, includeLayout, true);
			currentImageView = imageView;
			CoupleFrameApplication.getImageLoader().displayImage(AppHelper.filePrefix + filePath, imageView, CoupleFrameApplication.getDisplayImageOptions(), new SimpleImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					if (loadingProgress.getVisibility() == View.GONE) {
						loadingProgress.setVisibility(View.VISIBLE);
					}
					super.onLoadingStarted(imageUri, view);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					if (loadingProgress.getVisibility() == View.VISIBLE) {
						loadingProgress.setVisibility(View.GONE);
					}
					RobotToast.showToast(selfActivity, R.string.couple_frame_can_not_add_image);
					super.onLoadingFailed(imageUri, view, failReason);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					super.onLoadingCancelled(imageUri, view);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					if (bitmap != null) {
						// The file prefix is stripped so BitmapUtils receives a plain path; the
						// result also becomes sourceBitmap, which the blur effect reads.
						Bitmap rotated = BitmapUtils.decodeForFrame(bitmap, imageUri.replace(AppHelper.filePrefix, ""));
						sourceBitmap = rotated;
						imageView.setImageBitmap(rotated);
					}
					if (loadingProgress.getVisibility() == View.VISIBLE) {
						loadingProgress.setVisibility(View.GONE);
					}
					view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_into_root));
				}
			}, new ImageLoadingProgressListener() {
				@Override
				public void onProgressUpdate(String imageUri, View view, int current, int total) {
					// Integer percent: 512 of 2048 bytes gives 512 * 100 / 2048 = 25.
					loadingProgress.setProgress((int) (current * 100 / total));
				}
			});
			includeLayout.addView(imageView);
			CoupleFrameMImageUri layerUri = new CoupleFrameMImageUri(AppHelper.filePrefix + filePath, AppHelper.filePrefix + filePath);
			// The layer is listed at once with order 1, before the bitmap arrives, so for non-pro
			// users it sits under the frame and overlay.
			addLayer(new CoupleFrameMiniLayerItem(layerUri, imageView, 1, true));
			setSaved(false);
		} else {
			RobotToast.showToast(selfActivity, R.string.couple_frame_can_not_add_image);
		}
	}

	/**
	 * Add a new image layer from Bitmap
	 */
	public void addBitmapLayer(Bitmap bitmap, boolean isFrame) {
		// The view shows the bitmap immediately, with no loader involved.
		currentImageView = new FrameImageLayer(this, includeLayout, isFrame);
		currentImageView.setImageBitmap(bitmap);
		includeLayout.addView(currentImageView);
		// A frame bitmap for a non-pro user becomes an order-1 layer below the locked frame;
		// otherwise the bitmap goes on top as a layer built without an order.
		if (isFrame && !proUser) {
			addLayer(new CoupleFrameMiniLayerItem(null, currentImageView, 1, true));
		} else {
			addLayerOnTop(new CoupleFrameMiniLayerItem(null, currentImageView, true));
		}
		setSaved(false);
	}

	/**
	 * Apply background effects
	 */
	@SuppressLint("NewApi")
	public void applyBackgroundEffect(int color, int effect) {
		// Effect -2 blurs sourceBitmap into the background and clears the border; 1 colors
		// background and caption; 0 does the same and reapplies the border tint with borderColor
		// rather than the new color; any other value only marks the work unsaved.
		switch (effect) {
		case -2:// Blur
			try {
				borderApplied = false;
				borderPanel.setBackgroundResource(R.drawable.couple_frame_no_pixel);
				// Errors in the blur are caught and printed, leaving the background as it was.
				Bitmap bitmap = BitmapBlur.blur(sourceBitmap, 0.4f, 15);
				backgroundPanel.setBackground(new BitmapDrawable(activity.getResources(), bitmap));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1:
			if (includeLayout != null) {
				backgroundPanel.setBackgroundColor(color);
			}
			if (captionText != null) {
				captionText.setBackgroundColor(color);
			}
			break;
		case 0:
			if (includeLayout != null) {
				backgroundPanel.setBackgroundColor(color);
			}
			if (captionText != null) {
				captionText.setBackgroundColor(color);
			}
			if (borderPanel != null && borderPanel.getBackground() != null) {
				borderPanel.getBackground().setColorFilter(borderColor, PorterDuff.Mode.MULTIPLY);
			}
			break;
		default:
			break;
		}
		setSaved(false);
	}

	/**
	 * Set background with simple color
	 */
	@SuppressLint("NewApi")
	public void setBackgroundColor(int color) {
		// White resets: the background becomes transparent and the border filter becomes white,
		// which leaves the drawable unchanged.
		if (color == Color.WHITE) {
			borderColor = Color.WHITE;
			backgroundPanel.setBackgroundColor(Color.TRANSPARENT);
			if (borderApplied) {
				borderPanel.getBackground().setColorFilter(borderColor, PorterDuff.Mode.MULTIPLY);
			}
			if (captionText != null) {
				captionText.setBackgroundColor(borderColor);
			}
		} else {
			// Another color, say red, becomes borderColor and fills the background, tints an
			// applied border by multiplication and colors the caption strip.
			borderColor = color;
			if (borderApplied) {
				borderPanel.getBackground().setColorFilter(borderColor, PorterDuff.Mode.MULTIPLY);
			}
			backgroundPanel.setBackgroundColor(borderColor);
			if (captionText != null) {
				captionText.setBackgroundColor(borderColor);
			}
		}
		setSaved(false);
	}

	/**
	 * Set background with external picture
	 */
	@SuppressLint("NewApi")
	public void loadBackground(CoupleFrameMImageUri imageUri) {
		// Remote backgrounds load into the offscreen preview view; drawable entries are set
		// directly as a resource.
		if (!(imageUri.isDrawable())) {
			CoupleFrameApplication.getImageLoader().displayImage(imageUri.getUrlFull(), previewImageView, CoupleFrameApplication.getDisplayImageOptions(), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					if (loadingProgress.getVisibility() == View.GONE) {
						loadingProgress.setVisibility(View.VISIBLE);
					}
					super.onLoadingStarted(imageUri, view);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					if (loadingProgress.getVisibility() == View.VISIBLE) {
						loadingProgress.setVisibility(View.GONE);
					}
					loadingProgress.setProgress(0);
					RobotToast.showToast(selfActivity, R.string.couple_frame_can_not_add_image);
					super.onLoadingFailed(imageUri, view, failReason);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					super.onLoadingCancelled(imageUri, view);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					if (loadingProgress.getVisibility() == View.VISIBLE) {
						loadingProgress.setVisibility(View.GONE);
					}
					loadingProgress.setProgress(0);
					// Bitmaps at least 150 px on both sides are stretched as the background, and
					// in BACKGROUND mode a landscape one is turned 90 degrees first (800x600
					// becomes 600x800); smaller ones, such as 100x80, are tiled.
					if (bitmap.getWidth() >= 150 && bitmap.getHeight() >= 150) {
						if (currentMode == AppHelper.HomeMenuItem.BACKGROUND) {
							if (bitmap.getWidth() > bitmap.getHeight()) {
								bitmap = BitmapUtils.rotate(90f, bitmap);
							}
						}
						// View.setBackground exists from API 16 (JELLY_BEAN); older versions use
						// the deprecated setBackgroundDrawable.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							setViewBackground(backgroundPanel, bitmap);
						} else {
							setViewBackgroundLegacy(backgroundPanel, bitmap);
						}
					} else {
						// Repeat tiling on both axes fills the panel with the small pattern.
						BitmapDrawable drawable = new BitmapDrawable(bitmap);
						drawable.setTileModeX(Shader.TileMode.REPEAT);
						drawable.setTileModeY(Shader.TileMode.REPEAT);
						backgroundPanel.setBackgroundDrawable(drawable);
					}
				}
			}, new ImageLoadingProgressListener() {
				@Override
				public void onProgressUpdate(String imageUri, View view, int current, int total) {
					loadingProgress.setProgress((int) (current * 100 / total));
				}
			});
		} else {
			backgroundPanel.setBackgroundResource(imageUri.getUrlDrawable());
		}
		setSaved(false);
	}

	/**
	 * Set view background (use for API level >= 16)
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@SuppressWarnings("deprecation")
	private void setViewBackground(View view, Bitmap background) {
		if (background != null) {
			view.setBackground(new BitmapDrawable(selfActivity.getResources(), background));
		}
	}

	/**
	 * Set view background (use for API level < 16)
	 */
	@SuppressWarnings("deprecation")
	private void setViewBackgroundLegacy(View view, Bitmap background) {
		if (background != null) {
			view.setBackgroundDrawable(new BitmapDrawable(background));
		}
	}

	/**
	 * Adds a frame or overlay layer, replacing the previous layer of the same kind.
	 */
	private void addStampLayer(final CoupleFrameMImageUri imageUri, final FrameImageLayer imageView, final boolean isFrame) {
		// Remote images load asynchronously into the view; resource images are set at once.
		if (!(imageUri.isDrawable())) {
			CoupleFrameApplication.getImageLoader().displayImage(imageUri.getUrlFull(), imageView, CoupleFrameApplication.getDisplayImageOptions(), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					if (loadingProgress.getVisibility() == View.GONE) {
						loadingProgress.setVisibility(View.VISIBLE);
					}
					super.onLoadingStarted(imageUri, view);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					if (loadingProgress.getVisibility() == View.VISIBLE) {
						loadingProgress.setVisibility(View.GONE);
					}
					loadingProgress.setProgress(0);
					RobotToast.showToast(selfActivity, R.string.couple_frame_can_not_add_image);
					super.onLoadingFailed(imageUri, view, failReason);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					super.onLoadingCancelled(imageUri, view);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					// A landscape image is turned 90 degrees to fit the portrait canvas.
					if (bitmap.getWidth() > bitmap.getHeight()) {
						Bitmap rotated = BitmapUtils.rotate(90f, bitmap);
						imageView.setImageBitmap(rotated);
					}
					if (loadingProgress.getVisibility() == View.VISIBLE) {
						loadingProgress.setVisibility(View.GONE);
					}
					loadingProgress.setProgress(0);
					view.startAnimation(AnimationUtils.loadAnimation(selfActivity, R.anim.scale_into_root));
				}
			}, new ImageLoadingProgressListener() {
				@Override
				public void onProgressUpdate(String imageUri, View view, int current, int total) {
					loadingProgress.setProgress((int) (current * 100 / total));
				}
			});
		} else {
			imageView.setImageResource(imageUri.getUrlDrawable());
		}
		// The view is added and listed at once, before a remote bitmap finishes loading.
		includeLayout.addView(imageView);
		// The old item leaves only the list here; removing its view from includeLayout is up to
		// the caller.
		if (isFrame) {
			// Replace current frame item
			if (frameLayerItem != null) {
				// Remove old frame item
				layerItems.remove(frameLayerItem);
			}
			// Order 2 marks the frame; appendLayer's refresh sorts it above photos for non-pro
			// users.
			frameLayerItem = new CoupleFrameMiniLayerItem(imageUri, imageView, 2, true);
			appendLayer(frameLayerItem);
		} else {
			// Replace current border item
			if (borderLayerItem != null) {
				layerItems.remove(borderLayerItem);
			}
			// Order 3 marks the overlay, which the non-pro sort keeps above the frame.
			borderLayerItem = new CoupleFrameMiniLayerItem(imageUri, imageView, 3, true);
			appendLayer(borderLayerItem);
		}
		setSaved(false);
	}

	/**
	 * Adds an image layer on top of the other layers.
	 */
	private void addOverlayLayer(final CoupleFrameMImageUri imageUri, final FrameImageLayer imageView) {
		// The layer is listed on top at once, before a remote bitmap arrives.
		currentImageView = imageView;
		if (!(imageUri.isDrawable())) {
			CoupleFrameApplication.getImageLoader().displayImage(imageUri.getUrlFull(), imageView, CoupleFrameApplication.getDisplayImageOptions(), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					if (loadingProgress.getVisibility() == View.GONE) {
						loadingProgress.setVisibility(View.VISIBLE);
					}
					super.onLoadingStarted(imageUri, view);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					if (loadingProgress.getVisibility() == View.VISIBLE) {
						loadingProgress.setVisibility(View.GONE);
					}
					loadingProgress.setProgress(0);
					RobotToast.showToast(selfActivity, R.string.couple_frame_can_not_add_image);
					super.onLoadingFailed(imageUri, view, failReason);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					super.onLoadingCancelled(imageUri, view);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					// A landscape image is turned 90 degrees before it is shown.
					if (bitmap.getWidth() > bitmap.getHeight()) {
						Bitmap rotated = BitmapUtils.rotate(90f, bitmap);
						imageView.setImageBitmap(rotated);
					}
					if (loadingProgress.getVisibility() == View.VISIBLE) {
						loadingProgress.setVisibility(View.GONE);
					}
					loadingProgress.setProgress(0);
					view.startAnimation(AnimationUtils.loadAnimation(selfActivity, R.anim.scale_into_root));
				}
			}, new ImageLoadingProgressListener() {
				@Override
				public void onProgressUpdate(String imageUri, View view, int current, int total) {
					loadingProgress.setProgress((int) (current * 100 / total));
				}
			});
		} else {
			imageView.setImageResource(imageUri.getUrlDrawable());
		}
		includeLayout.addView(imageView);
		// Built without an order value, so it is a free layer that can be selected.
		addLayerOnTop(new CoupleFrameMiniLayerItem(imageUri, imageView, true));
		setSaved(false);
	}

	/**
	 * pickCode comes back as the request code in onActivityResult, where 1 is handled as a gallery
	 * pick.
	 */
	public void pickImage(int pickCode) {
		Intent theIntent = new Intent(Intent.ACTION_PICK);
		theIntent.setType("image/*");
		selfActivity.startActivityForResult(Intent.createChooser(theIntent, "Pick photo using"), pickCode);
	}

	/**
	 * A missing camera app is caught and printed; nothing else happens.
	 */
	private void captureImage(int captureCode) {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String captureFilePath = AppHelper.downloadDirectory() + File.separator + AppHelper.captureFileName;
			File file = new File(captureFilePath);
			// The old capture file is deleted so the camera writes a fresh one.
			if (file.exists()) {
				file.delete();
			}
			// Stored before launching because the camera result is read from this field, not from
			// the returned intent.
			imageUri = Uri.fromFile(file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, captureCode);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	// The camera's output file outlives a recreation while the camera app is open.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(captureUriKey, imageUri);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Brings back the camera output URI after recreation so request 2 in onActivityResult can
		// still find the photo.
		imageUri = savedInstanceState.getParcelable(captureUriKey);
	}

	/**
	 * true opens the settings screen and closes this editor after saving; false opens the preview
	 * of the saved file.
	 */
	public void saveImage(boolean check) {
		new SaveImageTask().execute(check);
	}

	/**
	 * The canvas is captured on the main thread in onPreExecute, written to a JPEG in the
	 * background, and the outcome is shown in onPostExecute.
	 */
	public class SaveImageTask extends AsyncTask<Boolean, Void, Void> {

		SweetAlertDialog progressDialog;
		private File outputFile;
		private Bitmap bitmap = null;
		/**
		 * Copied from the task argument in doInBackground and read in onPostExecute.
		 */
		private boolean openSettings = false;

		@Override
		protected Void doInBackground(Boolean... check) {
			try {
				openSettings = check[0].booleanValue();
				// With no captured bitmap nothing is written and outputFile stays null, which
				// onPostExecute reports as a failed save.
				if (this.bitmap != null) {
					// Each save gets a new path, so earlier saves are not overwritten.
					String path = AppHelper.newPhotoFilePath(false);
					this.outputFile = new File(path);
					OutputStream fos = new FileOutputStream(outputFile);
					try {
						// Writes a JPEG at quality 100 to a new file path; compress answers false
						// when the write fails.
						if (!this.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
							throw new IOException("the JPEG was not written");
						}
						fos.flush();
					} finally {
						fos.close();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				// Nothing is saved: onPostExecute tells the user and the work stays unsaved.
				this.outputFile.delete();
				this.outputFile = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			progressDialog.dismiss();
			// A null file means nothing was written: the controls come back, the failure toast
			// shows and the work stays unsaved.
			if (this.outputFile == null) {
				showEditorControls();
				RobotToast.showToast(selfActivity, R.string.couple_frame_can_not_save);
				return;
			}
			// The media scan broadcast makes the new file visible to gallery apps.
			Uri outputUri = Uri.fromFile(this.outputFile);
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri);
			sendBroadcast(mediaScanIntent);
			setSaved(true);
			showEditorControls();

			// Runs the ad step through the inherited postAction before the next screen opens.
			showAdThenRefresh();

			// The settings route closes the editor; the preview route keeps it underneath.
			if (openSettings) {
				startActivity(new Intent(activity, CoupleFrameSettingActivity.class));
				activity.finish();
			} else {
				Intent previewIntent = new Intent(selfActivity, CoupleFramePreviewProduct.class);
				previewIntent.putExtra("url", this.outputFile.getPath());
				previewIntent.putExtra(AppHelper.previewExtraKey, false);
				startActivity(previewIntent);
			}
		}

		@Override
		protected void onPreExecute() {
			// Not cancelable, so the user can't interrupt a save in progress.
			progressDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
			progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
			progressDialog.setTitleText(getString(R.string.couple_frame_save));
			progressDialog.setCancelable(false);
			progressDialog.show();
			// Controls and the opacity slider are hidden before the capture so they don't appear
			// in the picture.
			hideEditorControls();
			// Restacking in list order makes the saved picture match the order shown in the layer
			// list.
			for (CoupleFrameMiniLayerItem item : layerItems) {
				item.getImageLayer().bringToFront();
			}
			rootLayout.invalidate();
			hideOpacitySlider();
			// Disabling and destroying the cache before enabling it forces a fresh capture, and
			// createBitmap copies it because disabling the cache afterwards frees the original.
			rootLayout.setDrawingCacheEnabled(false);
			rootLayout.destroyDrawingCache();
			rootLayout.setDrawingCacheEnabled(true);
			this.bitmap = Bitmap.createBitmap(rootLayout.getDrawingCache());
			rootLayout.setDrawingCacheEnabled(false);
			super.onPreExecute();
		}
	}

	/**
	 * Moves a layer, restacks the layer views and re-selects the active layer.
	 */
	public class LayerReorderTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Only set when from differs from to.
		 */
		private CoupleFrameMiniLayerItem movedItem;
		private int from;
		private int to;

		public LayerReorderTask(int from, int to) {
			this.from = from;
			this.to = to;
		}

		@Override
		protected void onPreExecute() {
			// Moving through the adapter and moving the check state keeps the highlighted row on
			// the moved layer.
			if (from != to) {
				movedItem = layerAdapter.getLayer(from);
				layerAdapter.remove(movedItem);
				layerAdapter.insert(movedItem, to);
				layerListView.moveCheckState(from, to);
				setSaved(false);
			}
			// Ascending order puts photos (1) under the frame (2) and overlay (3), and the sort is
			// stable: [overlay, photo, frame] becomes [photo, frame, overlay]. When the second
			// item's order is 4, the pair counts as equal, so a dragged photo can't rise above the
			// frame.
			if (!proUser) {
				// Sort layers by their order value
				Collections.sort(layerItems, new Comparator<CoupleFrameMiniLayerItem>() {
					@Override
					public int compare(CoupleFrameMiniLayerItem first, CoupleFrameMiniLayerItem second) {
						return second.getOrder() == 4 ? 0 : Integer.valueOf(first.getOrder()).compareTo(Integer.valueOf(second.getOrder()));
					}
				});
			}
			// Each bringToFront lifts one view above all others, so going through the list leaves
			// the last item on top.
			for (CoupleFrameMiniLayerItem item : layerItems) {
				item.getImageLayer().bringToFront();
			}
			includeLayout.invalidate();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Does no work; it only lets onPostExecute run on a later main-thread turn, after the
			// restacking above.
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// Every layer loses clicks and touch first, so at most the checked layer gets them
			// back below.
			for (CoupleFrameMiniLayerItem item : layerItems) {
				item.getImageLayer().setClickable(false);
				item.getImageLayer().setTouch(false);
			}
			// A plain restack selects the top layer; for non-pro users a locked top is skipped.
			// With [photo A, photo B, frame, overlay] the overlay and frame are passed over and
			// row 1 (photo B) is checked.
			if (from == to) {
				// Select the top layer, skipping frame and overlay layers for non-pro users
				CoupleFrameMiniLayerItem topItem = layerItems.get(layerItems.size() - 1);
				if (!proUser && (topItem.getOrder() == 2 || topItem.getOrder() == 3)) {
					if (layerItems.size() >= 2) {
						CoupleFrameMiniLayerItem belowItem = layerItems.get(layerItems.size() - 2);
						if (belowItem.getOrder() != 2 && belowItem.getOrder() != 3) {
							layerListView.setItemChecked(layerItems.size() - 2, true);
						} else if (layerItems.size() >= 3) {
							layerListView.setItemChecked(layerItems.size() - 3, true);
						}
					}
				} else {
					layerListView.setItemChecked(layerItems.size() - 1, true);
				}
			}
			// The checked layer, if still in range and selectable for this user, becomes the only
			// touchable one and takes focus.
			if (layerItems.size() > 0 && layerListView.getCheckedItemPosition() >= 0 && layerListView.getCheckedItemPosition() < layerItems.size()) {
				CoupleFrameMiniLayerItem checkedItem = layerItems.get(layerListView.getCheckedItemPosition());
				if (checkedItem != null && (proUser || !(checkedItem.getOrder() == 2 || checkedItem.getOrder() == 3))) {
					checkedItem.getImageLayer().setClickable(true);
					checkedItem.getImageLayer().setTouch(true);
					checkedItem.getImageLayer().requestFocus();
				}
			}
			super.onPostExecute(aVoid);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_caption_style:
			// Action ids 1 and 2 are matched in the listener below: 1 reopens the caption editor,
			// 2 hides the caption strip.
			final ActionItem editItem = new ActionItem(1, getString(R.string.couple_frame_edit), selfActivity.getResources().getDrawable(R.drawable.couple_frame_btn_edit_layer));
			final ActionItem deleteItem = new ActionItem(2, getString(R.string.couple_frame_delete), selfActivity.getResources().getDrawable(R.drawable.couple_frame_icon_delete));
			QuickActionMenu captionMenu = new QuickActionMenu(selfActivity, LinearLayout.VERTICAL);
			captionMenu.addActionItem(editItem);
			captionMenu.addActionItem(deleteItem);
			captionMenu.setOnActionItemClickListener(new QuickActionMenu.OnActionItemClickListener() {
				@Override
				public void onItemClick(QuickActionMenu source, int pos, int actionId) {
					switch (actionId) {
					case 1:
						new TextEditDialog(selfActivity, AppHelper.HomeMenuItem.CAPTION, null, imageUris).show();
						break;
					case 2:
						captionText.setVisibility(View.GONE);
						break;
					}
				}
			});
			captionMenu.show(view);
			break;
		case R.id.btn_pick_file:
			pickImage(1);
			break;
		case R.id.btn_pick_camera:
			captureImage(2);
			break;
		case R.id.btn_save_img:
			saveImage(false);
			break;
		// In the BACKGROUND group there is no level 1, so the panel closes at once; otherwise it
		// pages back to level 1 when possible, then closes the panel on the next press.
		case R.id.btn_back_flip:
			if (currentCategory == AppHelper.ItemCategory.BACKGROUND) {
				if (layoutFlipper.getVisibility() != View.GONE) {
					layoutFlipper.setVisibility(View.GONE);
					layoutFlipper.startAnimation(AnimationUtils.loadAnimation(selfActivity, R.anim.photoqueen_scale_out_vf));
				}
			} else if (flipper.getCurrentView().getId() != R.id.layout_f2_level1 && !(toolItems.isEmpty())) {
				flipperHelper.navigateBack(R.id.layout_f2_level1);
			} else if (layoutFlipper.getVisibility() != View.GONE) {
				layoutFlipper.setVisibility(View.GONE);
				layoutFlipper.startAnimation(AnimationUtils.loadAnimation(selfActivity, R.anim.photoqueen_scale_out_vf));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the query and keyword to the items URL and appends each returned id as a thumbnail
	 * after any header entries already in imageUris. Every caller here passes an empty query.
	 */
	public void fetchRemoteItems(Activity activity, String query, String keyWord) {
		// A later category or tool makes this request's answer stale.
		final int request = itemsRequest;
		flipperHelper.showLevel(R.id.layout_f2_level2);
		flipperProgress.setVisibility(View.VISIBLE);
		// Without a network nothing is requested and only the spinner is hidden.
		if (AppHelper.isNetworkAvailable(activity)) {
			RequestParams params = new RequestParams();
			params.put(AppHelper.queryParam, query);
			params.put(AppHelper.keywordParam, keyWord);
			HttpClient.post(AppHelper.itemsUrl, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
					// The answer belongs to a list that is no longer open, so it must not add
					// items to the current one.
					if (request != itemsRequest) {
						return;
					}
					if (statusCode == 200) {
						try {
							String json = new String(binaryData, "UTF-8");
							if (!StringUtils.isBlank(json)) {
								// A body containing fail anywhere is taken as no items.
								if (!json.contains("fail")) {
									JSONArray jsonArray = new JSONArray(json);
									if (jsonArray.length() > 0) {
										for (int i = 0; i < jsonArray.length(); i++) {
											String url = jsonArray.getJSONObject(i).getString("id");
											String urlThuml = "";
											// Ids naming one of these folders get their thumbnail
											// by putting Thumb in place of Original in the path;
											// any other id is its own thumbnail.
											if (!url.contains("Frame") && !url.contains("Fame") && !url.contains("Overlay") && !url.contains("Wallpaler") && !url.contains("TextBound")) {
												urlThuml = url;
											} else {
												urlThuml = url.replace("Original", "Thumb");
											}
											CoupleFrameMImageUri item = new CoupleFrameMImageUri(url, urlThuml);
											imageUris.add(item);
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Runs even after a parse error, so entries parsed before the error
							// stay visible and the spinner always goes away.
							if (!(imageUris.isEmpty())) {
								level2Adapter.notifyDataSetChanged();
							}
							level2List.smoothScrollToPosition(0);
							hideOpacitySlider();
							flipperProgress.setVisibility(View.GONE);
						}
					} else {
						if (!(imageUris.isEmpty())) {
							level2Adapter.notifyDataSetChanged();
						}
						level2List.smoothScrollToPosition(0);
						hideOpacitySlider();
						flipperProgress.setVisibility(View.GONE);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
					// Only the request for the open list reports a failure, so a late failure
					// doesn't show a message over a newer list.
					if (request == itemsRequest) {
						flipperProgress.setVisibility(View.GONE);
						ActivityDialogs.showMessage(selfActivity, R.string.couple_frame_can_not_load_items);
					}
				}
			});
		} else {
			// isNetworkAvailable has told the user already.
			flipperProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * The ad is created once and kept; each open or close starts loading the next one, and a load
	 * failure that is not a network error falls back to the inherited interstitial.
	 */
	private void initAds() {
		if (adMobInterstitial == null) {
			adMobInterstitial = new InterstitialAd(this);
			adMobInterstitial.setAdUnitId(AdUtils.interstitialUnitId);
		}
		// Loading starts before the listener is attached; the listener still receives the outcome.
		loadInterstitialAd();
		adMobInterstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				loadInterstitialAd();
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				// A network error gets no fallback, since the other ad would need the network too.
				switch (errorCode) {
				case AdRequest.ERROR_CODE_NETWORK_ERROR:
					break;
				default:
					showInterstitial();
					break;
				}
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			@Override
			public void onAdOpened() {
				// Starts loading the next ad at once and logs an ad event with a value of 1
				// through AppsFlyerLib.
				super.onAdOpened();
				loadInterstitialAd();
				Map<String, Object> eventValue = new HashMap<String, Object>();
				eventValue.put(AdUtils.adEventKey, 1);
				AppsFlyerLib.getInstance().trackEvent(activity, AdUtils.adEventKey, eventValue);
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}
		});
	}

	/**
	 * Skips the request while one is loading or an ad is ready, so no duplicate loads are started.
	 */
	private void loadInterstitialAd() {
		if (adMobInterstitial != null && !adMobInterstitial.isLoading() && !adMobInterstitial.isLoaded()) {
			if (adMobInterstitial != null) {
				adMobInterstitial.loadAd(AdUtils.buildAdRequest(activity));
			}
		}
	}

	/**
	 * Shows whichever interstitial the ad mode allows; in every mode a missing or unloaded ad is
	 * skipped without error.
	 */
	private void showAdIfReady() {
		if (AppSettings.getInstance().getMode().equals(AdUtils.adTypeAdMob) && adMobInterstitial != null) {
			if (AdUtils.isNetworkAvailable(activity)) {
				if (adMobInterstitial.isLoaded()) {
					adMobInterstitial.show();
				} else {
					// One retry after 166 ms in case the ad finishes loading right after the save.
					getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (adMobInterstitial.isLoaded()) {
								adMobInterstitial.show();
							}
						}
					}, 166);
				}
			}
		} else if (AppSettings.getInstance().getMode().equals(AdUtils.adTypeAlternative) && interstitialAd != null) {
			// The alternative mode leaves timing to the inherited scheduleInterstitial with the
			// same 166 ms delay.
			scheduleInterstitial(166);
		} else if (AppSettings.getInstance().getMode().equals(AdUtils.adTypeBoth) && AdUtils.isNetworkAvailable(activity)) {
			// In combined mode random.nextInt(2) is 0 or 1; a 1 tries the inherited ad first, and
			// if that is not loaded, or on a 0, the AdMob ad is shown if it is ready.
			if (random.nextInt(2) == 1 && interstitialAd != null && interstitialAd.isAdLoaded()) {
				interstitialAd.show();
			} else if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
				adMobInterstitial.show();
			}
		}
	}

	/**
	 * Passes showAdIfReady to the inherited postAction, which decides when it runs.
	 */
	public void showAdThenRefresh() {
		postAction(new AdActionListener() {
			@Override
			public void onAction() {
				showAdIfReady();
			}
		});
	}
}
