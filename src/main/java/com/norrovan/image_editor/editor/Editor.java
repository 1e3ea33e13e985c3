/*
 * Hosts a sticker and image editing canvas: a stack of Layer views inside a padded FrameLayout,
 * which sits inside a zoomable root view, plus a bottom button row and a floating panel of options
 * for the selected layer. The constructor registers the instance as the shared one and runs
 * initialize, which sizes the root view, builds both panels, and then fills the layers from saved
 * JSON state, from a template, or from the size and layout types. addLayer and removeLayer keep
 * the layers list and the container's child views in the same order, and selecting a layer dims
 * every other one. Animated export plays the preset's animation while a background loop asks the
 * UI thread to draw the container into scaled bitmaps, keeps each frame in memory or as a cache
 * file, and then encodes the frames to a GIF or MP4 file and reports through EditorCallbacks. The
 * editor can also write itself back to JSON for instance state, templates or draft folders.
 */
package com.norrovan.image_editor.editor;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norrovan.boilerplate.media.FileIconLoader;
import com.norrovan.boilerplate.utils.FbbFileSystem;
import com.norrovan.boilerplate.utils.Dimensions;
import com.norrovan.boilerplate.utils.NetworkErrorHandler;
import com.norrovan.boilerplate.widgets.zoomablelayout.ZoomLayout;
import com.norrovan.image_editor.layer_animations.CustomAnimationPreset;
import com.norrovan.image_editor.layer_animations.EditorAnimationPreset;
import com.norrovan.image_editor.layer_animations.LazyBitmap;
import com.norrovan.image_editor.utils.CryptoUtils;
import com.norrovan.image_editor.utils.Mp4Encoder;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BEExportedEditorImage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BETemplate;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;
import com.waynejo.androidndkgif.GifEncoder;

import androidx.annotation.Keep;

import base.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Editor {
	/**
	 * Set to the newest editor by every constructor call and cleared by setWorkInProgress(true);
	 * getSharedInstance returns null before any editor is built or after that reset.
	 */
	private static Editor sharedInstance;
	public static final String BASE_IMAGE_FILE_PATH = "BASE_IMAGE_FILE_PATH";
	public static final String IMAGE_LAYER_TO_ADD_FILE_PATH = "IMAGE_LAYER_TO_ADD_FILE_PATH";
	public static final String TEMPLATE_CATEGORY_ID = "TEMPLATE_CATEGORY_ID";
	public static final String TEMPLATE_FILENAME = "TEMPLATE_FILENAME";
	public static final String TEMPLATE_IS_INSTANT = "TEMPLATE_IS_INSTANT";
	public static final String IS_EXPORT_AS_GIF_ENABLED = "IS_EXPORT_AS_GIF_ENABLED";
	public static final String IS_EXPORT_AS_MP4_ENABLED = "IS_EXPORT_AS_MP4_ENABLED";
	public static final String IS_MEME_IMAGES_DISABLED_STR = "IS_MEME_IMAGES_DISABLED_STR";
	public static final String IS_ANIMATION_REPEAT_COUNT_ENABLED = "IS_ANIMATION_REPEAT_COUNT_ENABLED";
	public static final String EDITOR_CANVAS_SCALING_TO_USE = "EDITOR_CANVAS_SCALING_TO_USE";
	public static final String EDITOR_CANVAS_SCALING_TO_USE_FOR_GIF_CANVAS = "EDITOR_CANVAS_SCALING_TO_USE_FOR_GIF_CANVAS";
	public static final String LAYER_CONTAINER_PADDING_PERCENTAGE_TO_USE = "LAYER_CONTAINER_PADDING_PERCENTAGE_TO_USE";
	public BETemplate template;
	/**
	 * Frames captured during one export, replaced by a fresh list each time capture starts; each
	 * entry holds either an in-memory bitmap or the path of a cache file, and the per-frame
	 * storing threads append to it.
	 */
	public ArrayList<LazyBitmap> bitmapsForGifs;
	public Context context;
	public View blockingOverlayView;
	public JSONObject savedInstanceStateConfiguration;
	/**
	 * ARGB int; 0 means fully transparent and makes updateBackgroundTypeHint show the
	 * transparent-mode frame.
	 */
	public int backgroundColor = 0x0;
	public String backgroundPattern = null;
	public FrameLayout.LayoutParams rootViewLayoutParams;
	public ZoomLayout rootView;
	/**
	 * Passed to Bitmap.compress for frame parts and also embedded in export file names.
	 */
	public int compressionQuality = 100;
	/**
	 * Condition of the capture loop in startCachingBitmapsSync; set true when capture starts and
	 * false by onAnimationEnd.
	 */
	public boolean continueBitmapRecording = false;
	/**
	 * Counts frames actually drawn on the UI thread, while maxNumberOfThreads counts frames the
	 * background loop has requested; the two are equal once every posted draw has run.
	 */
	public int currentThreadIndex = 0;
	public long baseDraftTemplateId;
	public FrameLayout buttonPanel;
	public FrameLayout floatingOverlayLayerButtonPanel;
	public boolean isAnimationPreviewRunning = false;
	public boolean isFromDraftTemplate;
	public boolean isFromExporedEditorImageTemplate;
	public boolean isRendingForGif = false;
	public boolean isWorkInProgress;
	/**
	 * Makes stopCachingBitmaps finish an export only once, because both the last frame-store
	 * thread and the delayed end-of-animation task can call it.
	 */
	public boolean isStopCachingDone = false;
	public boolean isSetAnimationIndexDoneAtLeaseOnce = false;
	public boolean isResetDefaultValueOfLayerOptionTutorialShown = false;
	public BaseActivity parentActivity;
	public FrameLayout layerContainer;
	public ArrayList<Layer> layers;
	public EditorLayoutPreset editorLayoutPreset;
	public EditorLayoutType editorLayoutType;
	public LinearLayout llButtonPanelControls;
	public View touchBlockingView;
	public int maxNumberOfThreads = 0;
	public EditorSizeType editorSizeType;
	public int parentStickerPackId;
	public EditorCallbacks parentListener;
	/**
	 * maxSize keeps the area passed to the constructor and is used as the limit by later resizing;
	 * size starts as the same value and is replaced by updateRootViewSize or by the CUSTOM branch
	 * of initializeRootView.
	 */
	public Dimensions maxSize;
	public Dimensions size;
	public Layer selectedLayer;
	public EditorAnimationPreset selectedEditorAnimationPreset;
	public String selectedAspectRatio = null;
	/**
	 * In milliseconds; saveGifToTempFolder turns it into extra copies of the final frame, one for
	 * each full 400 ms.
	 */
	public int selectedEditorAnimationLastFrameDelay = 2000;
	/**
	 * 0 leaves the encoded GIF untouched; tryChangeLoopCountOfGifFile writes any other value into
	 * the file.
	 */
	public int selectedEditorAnimationRepeatCount = 0;
	/**
	 * Creation time in milliseconds unless replaced by an exported image id; used as the name of
	 * the draft folder.
	 */
	public long sessionId;
	/**
	 * Set by doRenderAnimation from the preset, or to 3000 ms when the preset reports 0; it also
	 * picks the GIF canvas scaling band.
	 */
	public long totalAnimationDuration;
	public long stickerItemIdToEdit;
	public boolean isSavingDraftInProgress = false;
	public View llButtonPanelExportButton;
	/**
	 * Final frame of the most recent GIF export; it is not recycled and is passed to
	 * onExportAsGifImageDone.
	 */
	public Bitmap lastGifFrameBitmap = null;

	/**
	 * The activity must be a BaseActivity, because it is cast here, and it must also implement
	 * Layer.SimpleLayerCallbacks, because the methods that create layers cast it to that type.
	 * Only the application context is kept in context.
	 */
	public Editor(Activity activity, ZoomLayout rootView, BETemplate template, JSONObject savedInstanceStateConfiguration, EditorSizeType editorSizeType, EditorLayoutType editorLayoutType, EditorLayoutPreset editorLayoutPreset, int parentStickerPackId, long stickerItemIdToEdit, FrameLayout buttonPanel, FrameLayout floatingOverlayLayerButtonPanel, Dimensions size, EditorCallbacks parentListener) {
		// Registered before initialize builds any layer.
		sharedInstance = this;
		this.parentActivity = (BaseActivity) activity;
		this.context = activity.getApplicationContext();
		this.template = template;
		this.savedInstanceStateConfiguration = savedInstanceStateConfiguration;
		this.rootView = rootView;
		this.editorSizeType = editorSizeType;
		this.editorLayoutType = editorLayoutType;
		this.editorLayoutPreset = editorLayoutPreset;
		this.buttonPanel = buttonPanel;
		this.floatingOverlayLayerButtonPanel = floatingOverlayLayerButtonPanel;
		this.size = size;
		this.maxSize = size;
		this.parentStickerPackId = parentStickerPackId;
		this.stickerItemIdToEdit = stickerItemIdToEdit;
		this.parentListener = parentListener;
		this.isFromDraftTemplate = false;
		this.isFromExporedEditorImageTemplate = false;
		this.isWorkInProgress = true;
		// Millisecond timestamp; it names the draft folder until a save or setWorkInProgress
		// replaces it with an exported image id.
		this.sessionId = new Date().getTime();
		initialize();
	}

	/**
	 * Fallback for exportAsBitmap. The cached bitmap is copied before the cache is switched off,
	 * so the returned bitmap stays usable after the view drops its drawing cache.
	 */
	private Bitmap exportAsBitmapUsingDrawingCache() {
		this.layerContainer.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(this.layerContainer.getDrawingCache());
		this.layerContainer.setDrawingCacheEnabled(false);
		log("exportAsBitmapUsingDrawingCache using drawing cache : " + bitmap + " || " + bitmap.getByteCount());
		return bitmap;
	}

	/**
	 * Returns a fixed 2000 ms; the context argument is not read.
	 */
	public static int getCustomDelayWhenMakingShapeOfLayerFromConfiguration(Context context) {
		return 2000;
	}

	/**
	 * Fraction of the root view width used as container padding on each side; it defaults to 0.05,
	 * so a 1000 px wide root gets 50 px of padding.
	 */
	public static float getLayerContainerPaddingPercentageToUse(Context context) {
		return AppUtils.getFloatPreference(context, LAYER_CONTAINER_PADDING_PERCENTAGE_TO_USE, (float) 0.05);
	}

	public static Editor getSharedInstance() {
		return sharedInstance;
	}

	/**
	 * Order matters. initializeRootView must run first because it fills rootViewLayoutParams,
	 * whose width sets the padding below. The layer container is taken as the root view's first
	 * child, so the ZoomLayout must hold a FrameLayout at index 0.
	 */
	private void initialize() {
		this.layers = new ArrayList<Layer>();
		initializeRootView();
		initializeButtonPanel();
		initializeFloatingOverlayLayerButtonPanel();
		this.layerContainer = (FrameLayout) this.rootView.getChildAt(0);
		// With clipping off, layer views that reach beyond the padded area are still drawn into
		// the padding.
		this.layerContainer.setClipChildren(false);
		this.layerContainer.setClipToPadding(false);
		this.layerContainer.setBackgroundColor(0x0);
		int paddingInPx = (int) (this.rootViewLayoutParams.width * getLayerContainerPaddingPercentageToUse(getParentActivity()));
		log("paddingInPx : " + paddingInPx + " | total : " + this.rootViewLayoutParams.width + " | " + getLayerContainerPaddingPercentageToUse(getParentActivity()));
		this.layerContainer.setPadding(paddingInPx, paddingInPx, paddingInPx, paddingInPx);
		// Exactly one source fills the layers. Saved state wins over a template, and the base
		// image and layout-type layers are added only when both are null. Errors on either JSON
		// path are logged and swallowed, and any layers added before the failure stay in place.
		if (this.savedInstanceStateConfiguration != null) {
			try {
				initializeFromSavedInstanceStateConfiguration();
			} catch (Exception e) {
				log("Error initialing editor from savedInstanceStateConfiguration " + e);
			}
		} else if (this.template == null) {
			addBaseBitmapAsLayerIfRequired();
			addLayoutTypeLayersIfRequired();
		} else {
			try {
				initializeFromTemplate();
			} catch (Exception e) {
				log("Error initialing editor from template " + e);
			}
		}
		// Runs on every path, so the background starts transparent even when the restored
		// configuration stored another color.
		updateBackgroundColor(0x0);
		updateBackgroundTypeHint();
		this.isResetDefaultValueOfLayerOptionTutorialShown = false;
	}

	/**
	 * These static setters store editor tuning values in AppUtils preferences. Getters such as
	 * getScalingFactorForGifCanvas read them back each time they are used, so a change applies to
	 * the next export without rebuilding the editor.
	 */
	public static void setAnimationRepeatCountEnabled(Context context, boolean isEnabled) {
		AppUtils.putBooleanPreference(context, IS_ANIMATION_REPEAT_COUNT_ENABLED, isEnabled);
	}

	public static void setIsExportAsGifEnabled(Context context, boolean isEnabled) {
		AppUtils.putBooleanPreference(context, IS_EXPORT_AS_GIF_ENABLED, isEnabled);
	}

	public static void setIsExportAsMp4Enabled(Context context, boolean isEnabled) {
		AppUtils.putBooleanPreference(context, IS_EXPORT_AS_MP4_ENABLED, isEnabled);
	}

	public static void setIsMemeImagesDisabled(Context context, boolean isDisabled) {
		AppUtils.putBooleanPreference(context, IS_MEME_IMAGES_DISABLED_STR, isDisabled);
	}

	public static void setLastGifFrameDelay(Context context, int delay) {
		AppUtils.putIntPreference(context, "LAST_GIF_FRAME_DELAY", delay);
	}

	/**
	 * Read only in initialize, so a new value takes effect for the next editor that is built.
	 */
	public static void setLayerContainerPaddingPercentageToUse(Context context, float f) {
		AppUtils.putFloatPreference(context, LAYER_CONTAINER_PADDING_PERCENTAGE_TO_USE, f);
	}

	/**
	 * Read by getNormalGifFrameDelay, which falls back to 40 when nothing is stored.
	 */
	public static void setNormalGifFrameDelay(Context context, int delay) {
		AppUtils.putIntPreference(context, "NORMAL_GIF_FRAME_DELAY", delay);
	}

	/**
	 * Any nonzero value overrides the size table in getRequiredScalingFactor; storing 0 brings the
	 * table back.
	 */
	public static void setRequiredScalingFactor(Context context, float f) {
		AppUtils.putFloatPreference(context, EDITOR_CANVAS_SCALING_TO_USE, f);
	}

	/**
	 * Any nonzero value overrides the duration-based scaling in getScalingFactorForGifCanvas;
	 * storing 0 brings that scaling back.
	 */
	public static void setRequiredScalingFactorForGifCanvas(Context context, float f) {
		AppUtils.putFloatPreference(context, EDITOR_CANVAS_SCALING_TO_USE_FOR_GIF_CANVAS, f);
	}

	/**
	 * Frames whose index is above this limit are written to disk; with the default of 0, every
	 * frame goes to disk.
	 */
	public static void setThreadIndexLimitForCachingBitmapInMemory(Context context, int limit) {
		AppUtils.putIntPreference(context, "THREAD_INDEX_LIMIT_FOR_CACHING_BITMAP_IN_MEMORY", limit);
	}

	/**
	 * Runs on the background thread started from onAnimationStart and blocks in its loop until
	 * onAnimationEnd clears continueBitmapRecording. Each pass sleeps for the preset's timeout and
	 * then posts a UI-thread draw of the container into a new scaled bitmap; that draw starts a
	 * thread that stores the frame. The canvas size is fixed once here, so every frame of one
	 * export has the same dimensions.
	 */
	private void startCachingBitmapsSync() {
		log(" startCachingBitmapsSync  ");
		// Counters, the stop guard and the frame list are reset so that a second export starts
		// again at frame 1 and can be stopped again.
		this.continueBitmapRecording = true;
		this.isStopCachingDone = false;
		this.maxNumberOfThreads = 0;
		this.currentThreadIndex = 0;
		this.bitmapsForGifs = new ArrayList<>();
		this.layerContainer.setDrawingCacheEnabled(true);
		this.layerContainer.setDrawingCacheQuality(524288);
		this.layerContainer.buildDrawingCache();
		Dimensions fromView = Dimensions.fromView(this.layerContainer);
		final int width = fromView.width;
		final int height = fromView.height;
		// The scale depends on the container's measured size and on the animation length taken in
		// doRenderAnimation.
		final float scalingFactorForGifCanvas = getScalingFactorForGifCanvas(new Dimensions(width, height), this.totalAnimationDuration);
		int scaledWidth = (int) (((float) width) * scalingFactorForGifCanvas);
		int scaledHeight = (int) (((float) height) * scalingFactorForGifCanvas);
		// An odd side is rounded up to even; for example, 1000x701 at factor 1.0 becomes 1000x702.
		// The canvas scale is not adjusted, so the extra row or column stays empty.
		if (scaledWidth % 2 != 0) {
			scaledWidth++;
		}
		if (scaledHeight % 2 != 0) {
			scaledHeight++;
		}
		final int threadIndexLimitForCachingBitmapInMemory = getThreadIndexLimitForCachingBitmapInMemory();

		log(" startCachingBitmapsSync : " + scalingFactorForGifCanvas);
		log(" threadIndexLimitForCachingBitmapInMemory : " + threadIndexLimitForCachingBitmapInMemory);
		log(" scaledWidthToUse : " + scaledWidth);
		log(" scaledHeightToUse : " + scaledHeight);
		AppUtils.getCurrentTimeMillis();
		// Read once, so the capture interval stays the same for the whole export.
		int sleepTimeout = this.selectedEditorAnimationPreset.getSleepTimeout(getParentActivity(), this.isRendingForGif);
		while (this.continueBitmapRecording) {
			try {
				Thread.sleep((long) sleepTimeout);
			} catch (InterruptedException e) {
			}
			// Counted on the loop thread before the draw is posted, so maxNumberOfThreads can run
			// ahead of currentThreadIndex while draws wait in the UI queue. After recording is
			// switched off, a loop pass that was already sleeping still requests one more frame.
			this.maxNumberOfThreads++;
			log(" creating bitmap  : " + this.maxNumberOfThreads);
			final int heightToUse = scaledHeight;
			final int widthToUse = scaledWidth;

			// The draw touches the view hierarchy, so it has to run on the UI thread; the loop
			// only schedules it.
			getParentActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final Bitmap bitmap = Bitmap.createBitmap(widthToUse, heightToUse, Bitmap.Config.ARGB_8888);
					if (bitmap == null) {
						Editor.this.log("Bitmap is null . skipping main while loop");
						return;
					}
					Editor editor = Editor.this;
					// The frame index is assigned on the UI thread at draw time, starting at 1,
					// and the storing thread below captures it.
					final int threadIndex = editor.currentThreadIndex + 1;
					editor.currentThreadIndex = threadIndex;
					Canvas canvas = new Canvas(bitmap);
					// The container is laid out at its own measured size before drawing, so the
					// frame matches the width and height used to size the bitmap.
					Editor.this.layerContainer.layout(0, 0, width, height);
					// The canvas is scaled rather than the view, so the drawing shrinks or grows
					// to fit the bitmap while the on-screen view stays unchanged.
					canvas.scale(scalingFactorForGifCanvas, scalingFactorForGifCanvas);
					Editor.this.layerContainer.draw(canvas);
					Editor.this.log(" starting thread : " + threadIndex + " / " + Editor.this.maxNumberOfThreads);
					// Runs on its own thread, so writing disk frames does not hold up the UI
					// thread that draws the next frame.
					class StoreFrameRunnable implements Runnable {
						@Override
						public void run() {
							// Frames beyond the limit go to disk instead of staying in memory
							if (threadIndex > threadIndexLimitForCachingBitmapInMemory) {
								// The file name gets a random suffix plus the current time. The
								// bitmap is recycled once written, so only the file remains, and
								// LazyBitmap loads it back during encoding.
								Editor.this.bitmapsForGifs.add(new LazyBitmap(Editor.this.saveGifPartToTempFolder(bitmap, "editor_" + threadIndex + "_" + AppUtils.randomInt(10, 50000)), AppUtils.getCurrentTimeMillis()));
								bitmap.recycle();
							} else {
								Editor.this.bitmapsForGifs.add(new LazyBitmap(bitmap, AppUtils.getCurrentTimeMillis()));
							}

							Editor.this.log(" done thread using canvas draw : " + threadIndex + " / " + Editor.this.maxNumberOfThreads);
							// Only the storing thread of the last requested frame, and only after
							// recording has stopped, schedules the stop; it first waits the
							// preset's base duration and then hands stopCachingBitmaps to the UI
							// thread. If recording is still on when that frame is stored, the
							// delayed task from onAnimationEnd performs the stop instead.
							if (threadIndex == Editor.this.maxNumberOfThreads && !Editor.this.continueBitmapRecording) {
								try {
									Thread.sleep((long) Editor.this.selectedEditorAnimationPreset.getBaseDuration());
								} catch (InterruptedException e) {
								}
								Editor.this.getParentActivity().runOnUiThread(new StopCachingRunnable());
							}
						}

						class StopCachingRunnable implements Runnable {
							@Override
							public void run() {
								Editor.this.stopCachingBitmaps(Editor.this.bitmapsForGifs);
							}
						}
					}

					new Thread(new StoreFrameRunnable()).start();
					// At 20, 50 and 80 drawn frames the progress moves to 20, 50 and 65 percent; a
					// short animation may never reach the later milestones.
					if (Editor.this.currentThreadIndex == 20) {
						Editor.this.getParentActivity().updateProgress(null, null, 20);
					}
					if (Editor.this.currentThreadIndex == 50) {
						Editor.this.getParentActivity().updateProgress(null, null, 50);
					}
					if (Editor.this.currentThreadIndex == 80) {
						Editor.this.getParentActivity().updateProgress(null, null, 65);
					}
				}
			});
		}
	}

	/**
	 * Called on the UI thread from two places, and the flag makes the second call do nothing. It
	 * first puts the layers into the preset's end state, then starts the encoder thread for the
	 * chosen format. The blocking overlay is hidden two seconds later without waiting for encoding
	 * to finish.
	 */
	private void stopCachingBitmaps(ArrayList<LazyBitmap> imageListtmp) {
		if (this.isStopCachingDone) {
			log("isStopCachingDone is true. So skipping");
			return;
		}
		this.selectedEditorAnimationPreset.applyEndState();
		this.isStopCachingDone = true;
		if (this.isRendingForGif) {
			stopCachingBitmaps_Gif(imageListtmp);
		} else {
			stopCachingBitmaps_Mp4(imageListtmp);
		}
		try {
			this.blockingOverlayView.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						Editor.this.blockingOverlayView.setVisibility(View.GONE);
					} catch (Exception e) {
					}
				}
			}, 2000);
		} catch (Exception e) {
		}
	}

	/**
	 * Encodes on a new thread. The first frame is loaded to learn the output size, so an empty
	 * list throws IndexOutOfBoundsException and ends in onExportAsGifImageFailed. The done and
	 * failed callbacks run on this worker thread, not on the UI thread.
	 */
	private void stopCachingBitmaps_Gif(final ArrayList<LazyBitmap> bitmapsForGifs2) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				GifEncoder gifEncoder = new GifEncoder();
				try {
					Editor.this.getParentActivity().runOnUiThread(new ShowGifSaveProgressRunnable());
					bitmapsForGifs2.get(0).loadBitmap();
					final Dimensions sizeOfImage = Dimensions.fromBitmap(bitmapsForGifs2.get(0).bitmap);
					final File baseFile = Editor.this.saveGifToTempFolder(bitmapsForGifs2, sizeOfImage, gifEncoder, Editor.this.selectedEditorAnimationPreset);
					if (baseFile == null) {
						Editor.this.parentListener.onExportAsGifImageFailed("Failed to generate gif : File not generated");
					} else {
						// The loop count is patched after the encoder has closed the file, and
						// success is reported only after that.
						Editor.this.tryChangeLoopCountOfGifFile(baseFile);
						Editor.this.parentListener.onExportAsGifImageDone(baseFile, Editor.this.lastGifFrameBitmap, sizeOfImage);
					}
				} catch (Exception exception) {
					NetworkErrorHandler.reportNonNetworkException(Editor.this.context, exception, "Gif Export Failed");
					Editor.this.parentListener.onExportAsGifImageFailed("Failed to generate gif : " + exception.toString());
				} catch (Error error) {
					Editor.this.getParentActivity().hideProgressDialog();
					NetworkErrorHandler.reportError(Editor.this.context, error, "Gif Export Failed");
					Editor.this.parentListener.onExportAsGifImageFailed("Failed to generate gif : " + error.toString());
				}
			}

			class ShowGifSaveProgressRunnable implements Runnable {
				@Override
				public void run() {
					Editor.this.getParentActivity().updateProgress("Saving Gif File", "Almost done", 75);
				}
			}
		}).start();
	}

	/**
	 * Encodes on a new thread into a time-stamped .mp4 file in the cache directory. Completion is
	 * reported by the encoder's onFinished callback after finish(), not by this method. Nothing
	 * here catches exceptions, so an empty frame list or a frame that fails to load ends the
	 * thread without calling any failure callback.
	 */
	private void stopCachingBitmaps_Mp4(final ArrayList<LazyBitmap> imageList) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File tempFile = new File(FbbFileSystem.getFileCacheDir(Editor.this.getParentActivity()), AppUtils.sanitizeFileName("editor_" + Editor.this.compressionQuality + "_") + "_" + AppUtils.getCurrentTimeMillis() + ".mp4");
				Editor.this.log("Mp4 File save path : " + tempFile.getAbsolutePath());
				Editor.this.getParentActivity().runOnUiThread(new ShowMp4SaveStartProgressRunnable());
				imageList.get(0).loadBitmap();
				final Dimensions sizeOfImage = Dimensions.fromBitmap(imageList.get(0).bitmap);
				Mp4Encoder mp4Encoder = new Mp4Encoder();
				mp4Encoder.init(sizeOfImage.width, sizeOfImage.height, tempFile.getAbsolutePath(), new Mp4Encoder.Mp4EncoderListener() {
					@Override
					public void onFinished() {
						Editor.this.log("mp4 Video onFinished");
						Editor.this.parentListener.onExportAsMp4VideoDone(tempFile, sizeOfImage);
					}

					@Override
					public void onStarted() {
						Editor.this.log("mp4 Video onStarted");
					}
				});
				// frameIndex starts at -1 and is incremented before it is used, so the first frame
				// is 0. With three frames, frames 0 and 1 are added with (1, false) and frame 2
				// with (50, true).
				int frameIndex = -1;
				for (LazyBitmap next : imageList) {
					frameIndex++;
					next.loadBitmap();

					if (frameIndex == imageList.size() - 1) {
						mp4Encoder.addFrame(next.bitmap, 50, true);
					} else {
						mp4Encoder.addFrame(next.bitmap, 1, false);
					}
				}
				Editor.this.log("Added all frames");
				Editor.this.getParentActivity().runOnUiThread(new ShowMp4SaveFinalProgressRunnable());
				mp4Encoder.finish();
			}

			class ShowMp4SaveFinalProgressRunnable implements Runnable {
				@Override
				public void run() {
					Editor.this.getParentActivity().updateProgress("Saving Mp4 File", "Almost done", 85);
				}
			}

			class ShowMp4SaveStartProgressRunnable implements Runnable {
				@Override
				public void run() {
					Editor.this.getParentActivity().updateProgress("Saving Mp4 File", "Almost done", 75);
				}
			}
		}).start();
	}

	/**
	 * Writes the repeat count as a single byte at a fixed offset of the finished GIF file;
	 * RandomAccessFile.write(int) keeps only the low eight bits. Any I/O failure is ignored, and
	 * the file then keeps the loop setting the encoder wrote.
	 */
	private void tryChangeLoopCountOfGifFile(File baseFile) {
		log("baseFile ( " + this.selectedEditorAnimationRepeatCount + ") : " + baseFile.getName());
		if (this.selectedEditorAnimationRepeatCount == 0) {
			log("selectedEditorAnimationRepeatCount is already zero. No need to edit file");
			return;
		}
		try {
			RandomAccessFile randomAccessFile = new RandomAccessFile(baseFile, "rw");
			randomAccessFile.seek(797);
			randomAccessFile.write(this.selectedEditorAnimationRepeatCount);
			randomAccessFile.close();
		} catch (Exception e) {
		}
	}


	/**
	 * Acts only for the CUSTOM size type: it wraps the base image stored on the enum in an
	 * ImageLayer at the bottom of the stack and stretches it to the editor size. Other size types
	 * add nothing.
	 */
	public void addBaseBitmapAsLayerIfRequired() {
		if (this.editorSizeType == EditorSizeType.CUSTOM) {
			log("addBaseBitmapAsLayerIfRequired : " + this.editorSizeType.baseImageFilePath);
			EditorSizeType editorSizeType = this.editorSizeType;
			Layer imageLayer2 = new ImageLayer(this, editorSizeType.baseImageFilePath, editorSizeType.baseBitmap, (Layer.SimpleLayerCallbacks) this.parentActivity);
			addLayer(imageLayer2);
			log("Setting size of base Layer : " + getSize());
			imageLayer2.updateElementViewSize(getSize());
		}
	}

	/**
	 * Appends the layer, which puts it on top, because later children of the container are drawn
	 * over earlier ones.
	 */
	public void addLayer(Layer layer) {
		addLayer(layer, this.layers.size());
	}

	/**
	 * Inserts into the list and into the container at the same index, so list position and drawing
	 * order stay aligned. i must be between 0 and the current size, otherwise ArrayList.add throws
	 * IndexOutOfBoundsException before the view is touched.
	 */
	public void addLayer(Layer layer, int i) {
		log("addLayer (" + i + ") : (" + this.layers.size() + ") " + (this.layers.size() - i));
		this.layers.add(i, layer);
		this.layerContainer.addView(layer.getRootView(), i);
	}

	/**
	 * A null layout type adds nothing.
	 */
	public void addLayoutTypeLayersIfRequired() {
		if (this.editorLayoutType != null) {
			this.editorLayoutType.addLayoutTypeLayers(this);
		}
	}

	/**
	 * Undoes setSelectedLayer. Every layer becomes clickable and opaque again, the selected layer
	 * is told it lost selection, the bottom controls return and the floating panel is hidden. With
	 * nothing selected, only the view reset runs.
	 */
	public void clearSelectedLayer() {
		for (Layer layer : this.layers) {
			if (layer != null) {
				layer.getRootView().setClickable(true);
				layer.getRootView().setAlpha(1.0f);
			}
		}
		if (this.selectedLayer != null) {
			this.selectedLayer.setSelected(false);
			this.selectedLayer = null;
		}
		this.llButtonPanelControls.setVisibility(View.VISIBLE);
		hideFloatingOverlayLayerButtonPanel();
	}

	/**
	 * Starts an export render. It falls back to a fade-in preset, shows the touch-blocking
	 * overlay, starts the preset's layer animations, and then animates the root view's alpha from
	 * 0.999 to 1.0 over the total duration. That barely visible change acts as a timer: its start
	 * launches the capture thread and its end stops capture.
	 */
	public void doRenderAnimation(boolean isRendingForGif) {
		log("doRenderAnimation starting (" + isRendingForGif + ") \n\n\n\n --- ");
		this.isRendingForGif = isRendingForGif;
		if (this.selectedEditorAnimationPreset == null) {
			this.selectedEditorAnimationPreset = EditorAnimationPreset.createFadeInPreset(this);
		}
		this.blockingOverlayView = getParentActivity().findViewById(R.id.flViewForBlockingAllTouchesInEditorAndButtonsWhenRenderingAnimations);
		// A tap on the overlay hides it, so touches can reach the editor again before the
		// two-second hide in stopCachingBitmaps.
		this.blockingOverlayView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Editor.this.blockingOverlayView.setVisibility(View.GONE);
			}
		});
		this.blockingOverlayView.setVisibility(View.VISIBLE);
		this.isAnimationPreviewRunning = true;
		if (!this.isSetAnimationIndexDoneAtLeaseOnce) {
			this.selectedEditorAnimationPreset.setOrderType(EditorAnimationPreset.EditorAnimationOrderType.CUSTOM);
		}
		BaseActivity parentActivity = getParentActivity();
		this.selectedEditorAnimationPreset.beginLayerAnimations(false);
		this.totalAnimationDuration = this.selectedEditorAnimationPreset.getTotalDuration();
		// A preset with no timed animations would give a zero-length timer, so 3000 ms is used
		// instead.
		if (this.totalAnimationDuration == 0) {
			log("totalAnimationDuration is 0  || Need to use a temp holder ");
			this.totalAnimationDuration = 3000;
		}
		// Integer math: 3000 ms gives 3*2+10 = 16 seconds and 2500 ms gives 2*2+10 = 14. Above 60,
		// for example 30000 ms giving 70, the message says it may take up to 1 minute.
		int maxSeconds = (int) (this.totalAnimationDuration / 1000 * 2 + 10);
		String message = maxSeconds > 60 ? "It may take up to 1 minute. Please do not press back/home button" : "It may take up to " + maxSeconds + " seconds. Please do not press back/home button";

		parentActivity.showProgressDialog("Rendering Animation", message);
		log("totalAnimationDuration : " + this.totalAnimationDuration);
		log("maxSeconds : " + maxSeconds);
		// Starting just below 1.0 gives the alpha animation a real change to run, so its start and
		// end callbacks bracket the recording.
		this.rootView.setAlpha(0.999f);
		class AnimStart implements Runnable {
			@Override
			public void run() {
				Editor.this.startCachingBitmapsSync();
			}
		}
		this.rootView.animate().setInterpolator(new AccelerateDecelerateInterpolator()).alpha(1.0f).translationX(0.0f).setDuration(this.totalAnimationDuration).setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator animator) {
				Editor.this.log("onAnimationCancel");
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// Stops the capture loop; a loop pass already sleeping can still post one more
				// frame.
				Editor.this.continueBitmapRecording = false;
				// Backup stop on the UI thread after the preset's loop duration, for the case
				// where the last frame's storing thread ran before recording was switched off.
				new Handler().postDelayed(new ClsBmpRecord(), Editor.this.selectedEditorAnimationPreset.getLoopDuration());
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
				Editor.this.log("onAnimationRepeat");
			}

			@Override
			public void onAnimationStart(Animator animator) {
				// The capture loop blocks, so it gets its own thread instead of the UI thread that
				// delivers this callback.
				new Thread(new AnimStart()).start();
			}

			class ClsBmpRecord implements Runnable {
				@Override
				public void run() {
					if (!Editor.this.isStopCachingDone) {
						Editor.this.stopCachingBitmaps(Editor.this.bitmapsForGifs);
					}
				}
			}
		});
	}

	/**
	 * Builds the copy from the original's template JSON and gives it a new id, so getLayerById can
	 * tell the two apart. It also gets its own mutable copy of the bitmap, which is shown in its
	 * element view.
	 */
	public ClipArtLayer duplicateLayer(ClipArtLayer clipArtLayer) throws JSONException {
		ClipArtLayer clipArtLayer2 = new ClipArtLayer(this, null, clipArtLayer.toTemplateJsonObject(), (Layer.SimpleLayerCallbacks) this.parentActivity);
		clipArtLayer2.generateNewId();
		clipArtLayer2.bitmap = clipArtLayer.bitmap.copy(clipArtLayer.bitmap.getConfig(), true);
		clipArtLayer2.getElementView().setImageBitmap(clipArtLayer2.bitmap);
		return clipArtLayer2;
	}

	/**
	 * Same steps as the clip-art version, except that the bitmap copy is passed to the
	 * constructor.
	 */
	public ImageLayer duplicateLayer(ImageLayer imageLayer) throws JSONException {
		ImageLayer imageLayer2 = new ImageLayer(this, null, imageLayer.toTemplateJsonObject(), imageLayer.bitmap.copy(imageLayer.bitmap.getConfig(), true), (Layer.SimpleLayerCallbacks) this.parentActivity);
		imageLayer2.generateNewId();
		imageLayer2.getElementView().setImageBitmap(imageLayer2.bitmap);
		return imageLayer2;
	}

	/**
	 * Returned as ImageLayer, but the object built is a TaggedImageLayer with its own bitmap copy
	 * and a new id.
	 */
	public ImageLayer duplicateLayer(TaggedImageLayer taggedImageLayer) throws JSONException {
		TaggedImageLayer taggedImageLayer2 = new TaggedImageLayer(this, null, taggedImageLayer.toTemplateJsonObject(), taggedImageLayer.bitmap.copy(taggedImageLayer.bitmap.getConfig(), true), (Layer.SimpleLayerCallbacks) this.parentActivity);
		taggedImageLayer2.generateNewId();
		taggedImageLayer2.getElementView().setImageBitmap(taggedImageLayer2.bitmap);
		return taggedImageLayer2;
	}

	/**
	 * Dispatches to the typed overloads and tests subclasses before their parents. A
	 * TaggedImageLayer is an ImageLayer and a CharacterLayer is a TextLayer, since their overloads
	 * return those types, so swapping the tests would copy them as the parent type.
	 * BackgroundFrameLayer and any other type give null, and so does a JSON failure.
	 */
	public Layer duplicateLayer(Layer layer) {
		try {
			Layer duplicateLayer = null;
			if (!(layer instanceof BackgroundFrameLayer)) {
				if (layer instanceof CharacterLayer) {
					duplicateLayer = duplicateLayer((CharacterLayer) layer);
				} else if (layer instanceof TextLayer) {
					duplicateLayer = duplicateLayer((TextLayer) layer);
				} else if (layer instanceof TaggedImageLayer) {
					duplicateLayer = duplicateLayer((TaggedImageLayer) layer);
				} else if (layer instanceof ClipArtLayer) {
					duplicateLayer = duplicateLayer((ClipArtLayer) layer);
				} else if (layer instanceof ImageLayer) {
					duplicateLayer = duplicateLayer((ImageLayer) layer);
				}
			}
			if (duplicateLayer != null) {
				// Offset the copy a little so it does not cover the original
				Point position = duplicateLayer.getPosition();
				// Each coordinate moves 50 px toward the origin and stops at 0: x = 120 becomes
				// 70, x = 30 becomes 0, and values of 0 or below are left as they are.
				int x = position.x;
				if (x > 0) {
					x += -50;
					if (x < 0) {
						x = 0;
					}
				}
				int y = position.y;
				if (y > 0) {
					y += -50;
					if (y < 0) {
						y = 0;
					}
				}
				duplicateLayer.setPosition(new Point(x, y));
			}
			return duplicateLayer;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Returned as TextLayer, but the object is a CharacterLayer built from the original's template
	 * JSON with a new id.
	 */
	public TextLayer duplicateLayer(CharacterLayer characterLayer) throws JSONException {
		CharacterLayer characterLayer2 = new CharacterLayer(this, null, characterLayer.toTemplateJsonObject(), (Layer.SimpleLayerCallbacks) this.parentActivity);
		characterLayer2.generateNewId();
		return characterLayer2;
	}

	public TextLayer duplicateLayer(TextLayer textLayer) throws JSONException {
		TextLayer textLayer2 = new TextLayer(this, null, textLayer.toTemplateJsonObject(), (Layer.SimpleLayerCallbacks) this.parentActivity);
		textLayer2.generateNewId();
		return textLayer2;
	}

	/**
	 * Renders the container at its current on-screen pixel size into a new ARGB bitmap. Any
	 * Exception or Error, such as running out of memory for the bitmap, triggers a
	 * garbage-collection request and a second attempt through the drawing cache.
	 */
	public Bitmap exportAsBitmap() {
		try {
			final Bitmap bmp = Bitmap.createBitmap(layerContainer.getWidth(), layerContainer.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			layerContainer.layout(0, 0, layerContainer.getWidth(), layerContainer.getHeight());
			layerContainer.draw(canvas);
			return bmp;
		} catch (Exception | Error e) {
			AppUtils.triggerGarbageCollection();
			return exportAsBitmapUsingDrawingCache();
		}
	}

	/**
	 * scalePercent is a factor, not a percentage: 0.5 on a 1000x800 container gives 500x400. The
	 * sides are truncated to int, and a factor small enough to make a side 0 makes
	 * Bitmap.createBitmap throw.
	 */
	public Bitmap exportAsBitmapForTemporaryUse(float scalePercent) {
		final Bitmap bitmap =
				Bitmap.createBitmap(
						(int) (layerContainer.getWidth() * scalePercent),
						(int) (layerContainer.getHeight() * scalePercent), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		layerContainer.layout(0, 0, layerContainer.getWidth(), layerContainer.getHeight());
		canvas.scale(scalePercent, scalePercent);
		layerContainer.draw(canvas);
		return bitmap;
	}

	/**
	 * Reports through the callback synchronously, on the calling thread. With no layers it reports
	 * an error and draws nothing. Otherwise it draws at the factor
	 * FileIconLoader.computeScaleFactor gives for the container size, falls back to exportAsBitmap
	 * if that fails, and passes the result through scaleBitmapTo512 before completing.
	 */
	public void exportAsBitmapWithScale(final FileIconLoader.IconLoadingCallback callback) {
		if (this.layers.size() == 0) {
			callback.onFileIconLoadingError();
			return;
		}
		Bitmap tmpBitmap = null;
		try {
			int originalWidth = layerContainer.getWidth();
			int originalHeight = layerContainer.getHeight();
			float scalingFactor = (float) FileIconLoader.computeScaleFactor(originalWidth, originalHeight, new Dimensions(originalWidth, originalHeight));
			float scaledWidth = ((float) originalWidth) * scalingFactor;
			float scaledHeight = ((float) originalHeight) * scalingFactor;
			final Bitmap bitmap = Bitmap.createBitmap((int) scaledWidth, (int) scaledHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			this.layerContainer.layout(0, 0, originalWidth, originalHeight);
			canvas.scale(scalingFactor, scalingFactor);
			this.layerContainer.draw(canvas);
			log(" ~~~~~~~~~~\n - scalingFactor : " + scalingFactor);
			log("original Size : " + originalWidth + ", " + originalHeight);
			log("scaled Size : " + scaledWidth + ", " + scaledHeight);
			log(" ~~~~~~~~~~\n\n exportWithScale - done : ");
			tmpBitmap = bitmap;
		} catch (Error e) {
			log("using backup exportAsBitmap due to Error : " + e);
		} catch (Exception e2) {
			log("using backup exportAsBitmap due to Exception : " + e2);
		}
		// A null here means the scaled draw failed; exportAsBitmap then renders at full size, and
		// that result is still reduced by scaleBitmapTo512.
		if (tmpBitmap == null) {
			tmpBitmap = exportAsBitmap();
		}
		final Bitmap exportBitmap = FileIconLoader.scaleBitmapTo512(tmpBitmap);
		log("export and resize : " + Dimensions.fromBitmap(tmpBitmap) + " to " + Dimensions.fromBitmap(exportBitmap));
		callback.onFileIconLoadingComplete(exportBitmap);
	}

	/**
	 * Returns a new list, so sorting does not change the stacking order in layers. Layers come out
	 * in ascending animation index, and because Collections.sort is stable, layers with equal
	 * indexes keep their stacking order.
	 */
	public ArrayList<Layer> getAnimatableLayers() {
		ArrayList<Layer> animatableLayers = new ArrayList<Layer>();
		for (Layer layer : this.layers) {
			animatableLayers.add(layer);
		}
		Collections.sort(animatableLayers, new Comparator<Layer>() {
			@Override
			public int compare(Layer layer1, Layer layer2) {
				return layer1.getAnimationIndex() - layer2.getAnimationIndex();
			}
		});
		return animatableLayers;
	}

	public Context getContext() {
		return this.context;
	}

	/**
	 * Work in progress goes under the draft works directory and finished work under the my-works
	 * directory; both use sessionId as the folder name.
	 */
	public File getDraftDirectory() {
		return this.isWorkInProgress ? new File(FbbFileSystem.getDraftWorksDir(), "" + this.sessionId) : new File(FbbFileSystem.getMyWorksDir(), "" + this.sessionId);
	}

	/**
	 * Picks the parent folder by isFromDraftTemplate rather than isWorkInProgress, so it finds the
	 * folder of the draft this editor was opened from.
	 */
	public File getDraftDirectoryFor(long draftId) {
		return this.isFromDraftTemplate ? new File(FbbFileSystem.getDraftWorksDir(), "" + draftId) : new File(FbbFileSystem.getMyWorksDir(), "" + draftId);
	}

	public int getIndexOfLayer(Layer layer) {
		return this.layers.indexOf(layer);
	}

	public Layer getLayerById(int id) {
		for (Layer layer : this.layers) {
			if (layer.getId() == id) {
				return layer;
			}
		}
		return null;
	}

	/**
	 * initialize puts the same padding on all four sides, so the left value stands for all of
	 * them.
	 */
	public int getLayerContainerPaddingInPx() {
		return this.layerContainer.getPaddingLeft();
	}

	public ArrayList<Layer> getLayers() {
		return this.layers;
	}

	public Dimensions getMaxSize() {
		return this.maxSize;
	}

	/**
	 * Delay for every regular GIF frame, passed to GifEncoder.encodeFrame; 40 when no preference
	 * is stored.
	 */
	public int getNormalGifFrameDelay() {
		return AppUtils.getIntPreference(getParentActivity(), "NORMAL_GIF_FRAME_DELAY", 40);
	}

	public BaseActivity getParentActivity() {
		return this.parentActivity;
	}

	public int getParentStickerPackId() {
		return this.parentStickerPackId;
	}

	/**
	 * A stored nonzero preference wins. Otherwise smaller canvases get larger factors, and each
	 * tier requires both sides to be within its bound: 500x500 gives 3.0, 600x400 gives 2.5 (600
	 * is over 550), 900x700 gives 2.25, 1200x900 gives 2.0, 1600x1000 gives 1.5, and anything over
	 * 1800 on either side gives 1.25.
	 */
	public float getRequiredScalingFactor(final Dimensions f_Dimensions) {
		float scalingFactor;
		float defaultValue = AppUtils.getFloatPreference(this.context, EDITOR_CANVAS_SCALING_TO_USE, 0);
		if (defaultValue != 0) {
			return defaultValue;
		}

		Dimensions maxSizeToConsider = new Dimensions(1800, 1800);

		if (f_Dimensions.width <= maxSizeToConsider.width && f_Dimensions.height <= maxSizeToConsider.height) {
			if (f_Dimensions.width <= 1500 && f_Dimensions.height <= 1500) {
				if (f_Dimensions.width <= 1000 && f_Dimensions.height <= 1000) {
					if (f_Dimensions.width <= 800 && f_Dimensions.height <= 800) {
						if (f_Dimensions.width <= 550 && f_Dimensions.height <= 550) {
							scalingFactor = 3.0F;
						} else {
							scalingFactor = 2.5F;
						}
					} else {
						scalingFactor = 2.25F;
					}
				} else {
					scalingFactor = 2.0F;
				}
			} else {
				scalingFactor = 1.5F;
			}
		} else {
			scalingFactor = 1.25F;
		}


		log("Using Scaling Factor : " + scalingFactor + " for - " + f_Dimensions + " to reach : " + Dimensions.scale(f_Dimensions, scalingFactor));
		return scalingFactor;
	}

	/**
	 * A stored nonzero preference wins. Otherwise the bound depends on the duration: under 5000 ms
	 * the canvas must fit 1400x1400, over 15000 ms it must fit 900x900, and from 5000 to 15000 ms
	 * inclusive it must fit 1000x1000. A canvas already within the bound keeps 1.0; for example,
	 * 1200x800 keeps 1.0 at 3000 ms but is fitted to 1000x1000 at 8000 ms.
	 */
	public float getScalingFactorForGifCanvas(final Dimensions f_Dimensions, final long animationDuration) {
		float scalingFactor = AppUtils.getFloatPreference(this.context, EDITOR_CANVAS_SCALING_TO_USE_FOR_GIF_CANVAS, 0);
		if (scalingFactor != 0) {
			return scalingFactor;
		}

		scalingFactor = 1.0F;

		// Longer animations get a smaller canvas
		if (animationDuration < 5000) {
			if (f_Dimensions.width > 1400 || f_Dimensions.height > 1400) {
				scalingFactor = (float) FileIconLoader.computeScaleFactor(f_Dimensions.getWidth(), f_Dimensions.getHeight(), new Dimensions(1400, 1400));
			}
		} else if (animationDuration > 15000) {
			if (f_Dimensions.width > 900 || f_Dimensions.height > 900) {
				scalingFactor = (float) FileIconLoader.computeScaleFactor(f_Dimensions.getWidth(), f_Dimensions.getHeight(), new Dimensions(900, 900));
			}
		} else {
			if (f_Dimensions.width > 1000 || f_Dimensions.height > 1000) {
				scalingFactor = (float) FileIconLoader.computeScaleFactor(f_Dimensions.getWidth(), f_Dimensions.getHeight(), new Dimensions(1000, 1000));
			}
		}

		log("Using Scaling Factor : " + scalingFactor + " for - " + f_Dimensions + " to reach : " + Dimensions.scale(f_Dimensions, scalingFactor));
		return scalingFactor;
	}

	public int getSelectedEditorAnimationLastFrameDelay() {
		return this.selectedEditorAnimationLastFrameDelay;
	}

	public Layer getSelectedLayer() {
		return this.selectedLayer;
	}

	public Dimensions getSize() {
		return this.size;
	}

	public long getStickerItemIdToEdit() {
		return this.stickerItemIdToEdit;
	}

	/**
	 * Returns the stored limit, or 0 when none is stored. With 0, every frame index, which starts
	 * at 1, is above the limit, so all captured frames go to the cache folder.
	 */
	public int getThreadIndexLimitForCachingBitmapInMemory() {
		int threadIndexLimitForCachingBitmapInMemory = AppUtils.getIntPreference(getParentActivity(), "THREAD_INDEX_LIMIT_FOR_CACHING_BITMAP_IN_MEMORY", 0);
		if (threadIndexLimitForCachingBitmapInMemory != 0) {
			return threadIndexLimitForCachingBitmapInMemory;
		}
		return 0;
	}

	/**
	 * Returns true when the back press has been consumed: first it deselects a selected layer,
	 * then it holds the press while the preview touch blocker is showing.
	 */
	public boolean handleBackPressed() {
		if (getSelectedLayer() != null) {
			clearSelectedLayer();
			return true;
		} else if (isTouchBlockedForAnimationPreview()) {
			log("isTouchBlockedForAnimationPreview is true");
			return true;
		} else {
			return false;
		}
	}

	public void handleFloatingOverlayLayerButtonPanelButtonClick(View view) {
		if (this.selectedLayer != null) {
			this.selectedLayer.handleFloatingOverlayLayerButtonPanelButtonClick(view);
		}
	}

	/**
	 * Positive only after restoring from a draft or exported-image configuration, which copies
	 * that configuration's sessionId here.
	 */
	public boolean hasBaseDraftTemplate() {
		return this.baseDraftTemplateId > 0;
	}

	public void hideFloatingOverlayLayerButtonPanel() {
		this.floatingOverlayLayerButtonPanel.setVisibility(View.GONE);
	}

	@Keep
	public void initializeButtonPanel() {
		this.llButtonPanelControls = new LinearLayout(this.parentActivity);
		this.llButtonPanelControls.setLayoutParams(new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
		initializeButtonPanelControls_AddLayerButtons();
		initializeButtonPanelControls_CommonOptionsButton();
		initializeButtonPanelControls_ExportButton();
		this.buttonPanel.addView(this.llButtonPanelControls);
		this.llButtonPanelControls.setVisibility(View.VISIBLE);
	}

	@Keep
	public void initializeButtonPanelControls_AddLayerButton_ClipArt() {
		View inflate = LayoutInflater.from(this.context).inflate(R.layout.be_stk_home_bottom_button_sticker1, null);
		this.llButtonPanelControls.addView(inflate);
		inflate.setOnClickListener(new ClsAddLayerClickClipart());
	}

	@Keep
	public void initializeButtonPanelControls_AddLayerButton_Emoticon() {
		View inflate = LayoutInflater.from(this.context).inflate(R.layout.be_stk_home_bottom_button_sticker, null);
		this.llButtonPanelControls.addView(inflate);
		inflate.setOnClickListener(new ClsAddLayerClickCharacter());
	}

	@Keep
	public void initializeButtonPanelControls_AddLayerButton_Image() {
		View inflate = LayoutInflater.from(this.context).inflate(R.layout.be_stk_home_bottom_button_image, null);
		this.llButtonPanelControls.addView(inflate);
		inflate.setOnClickListener(new ClsAddLayerClickImage());
	}

	@Keep
	public void initializeButtonPanelControls_AddLayerButton_Text() {
		View inflate = LayoutInflater.from(this.context).inflate(R.layout.be_stk_home_bottom_button_text, null);
		this.llButtonPanelControls.addView(inflate);
		inflate.setOnClickListener(new ClsAddLayerButtonClick());
	}

	public void initializeButtonPanelControls_AddLayerButtons() {
		initializeButtonPanelControls_AddLayerButton_Text();
		initializeButtonPanelControls_AddLayerButton_Image();
		initializeButtonPanelControls_AddLayerButton_Emoticon();
		initializeButtonPanelControls_AddLayerButton_ClipArt();
	}

	/**
	 * Empty, so the row holds only the add buttons and the export button.
	 */
	@Keep
	public void initializeButtonPanelControls_CommonOptionsButton() {
	}

	/**
	 * The save button only opens a confirmation; the export starts from the dialog's SAVE action.
	 */
	@Keep
	public void initializeButtonPanelControls_ExportButton() {
		this.llButtonPanelExportButton = LayoutInflater.from(this.context).inflate(R.layout.be_stk_home_bottom_button_save, null);
		this.llButtonPanelControls.addView(this.llButtonPanelExportButton);
		this.llButtonPanelExportButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Editor.this.showConfirmExportDialog();
			}
		});
	}

	/**
	 * Sets up the panel once: the close icon hides it, every tagged child of the first
	 * LinearLayout becomes an option button that is routed to the selected layer, and the header
	 * works as a drag handle. Untagged children get no listener here.
	 */
	public void initializeFloatingOverlayLayerButtonPanel() {
		this.floatingOverlayLayerButtonPanel.findViewById(R.id.imgCloseFloatingOverlayLayerButtonPanel).setOnClickListener(new ClsHideFloatingOverlay());
		View.OnClickListener clsFloatingOverlay = new ClsFloatingOverlay();
		LinearLayout linearLayout = (LinearLayout) this.floatingOverlayLayerButtonPanel.getChildAt(0);
		for (int i = 0; i < linearLayout.getChildCount(); i++) {
			if (linearLayout.getChildAt(i).getTag() != null) {
				linearLayout.getChildAt(i).setOnClickListener(clsFloatingOverlay);
			}
		}
		this.floatingOverlayLayerButtonPanel.findViewById(R.id.tvFloatingOverlayLayerButtonPanelHeader).setOnTouchListener(new ClsFloatingOverlayTouch());
	}

	/**
	 * Reads the JSON written by toJsonObject or toDraftJsonObject. A missing size or layers key
	 * throws JSONException, which initialize catches. DraftTemplateHelper.doInit must run before
	 * convertSizeUsingRatio, because the ratios it sets drive that conversion.
	 */
	public void initializeFromSavedInstanceStateConfiguration() throws JSONException {
		// The draft flag takes priority over the exported-image flag; either one copies sessionId
		// into baseDraftTemplateId.
		if (this.savedInstanceStateConfiguration.optBoolean("isFromDraftTemplate", false)) {
			this.baseDraftTemplateId = this.savedInstanceStateConfiguration.getLong("sessionId");
			this.isFromDraftTemplate = true;
			this.isFromExporedEditorImageTemplate = false;
		} else if (this.savedInstanceStateConfiguration.optBoolean("isFromExportedEditorImageTemplate", false)) {
			this.baseDraftTemplateId = this.savedInstanceStateConfiguration.getLong("sessionId");
			this.isFromExporedEditorImageTemplate = true;
			this.isFromDraftTemplate = false;
		}
		DraftTemplateHelper.doInit(this, Dimensions.fromJson(this.savedInstanceStateConfiguration.getJSONObject("size")));
		// For example, a saved 1000x2000 size with maxSize 900x1600 gives ratio 0.8, and the root
		// view becomes 800x1600.
		updateRootViewSize(DraftTemplateHelper.convertSizeUsingRatio(Dimensions.fromJson(this.savedInstanceStateConfiguration.getJSONObject("size"))));
		try {
			updateBackgroundTypeHint();
		} catch (Exception e) {
		}
		JSONArray jSONArray = this.savedInstanceStateConfiguration.getJSONArray("layers");
		Layer.SimpleLayerCallbacks simpleLayerCallbacks = (Layer.SimpleLayerCallbacks) this.parentActivity;
		// Entries with no className or an unknown one are skipped; the others are appended in
		// array order, which keeps the saved stacking order.
		for (int i = 0; i < jSONArray.length(); i++) {
			JSONObject jSONObject = jSONArray.getJSONObject(i);
			log("layerConfiguration : " + jSONObject);
			if (jSONObject.has("className")) {
				Layer layer;
				String string = jSONObject.getString("className");
				switch (string) {
					case "ClipArtLayer":
						layer = new ClipArtLayer(this, null, jSONObject, simpleLayerCallbacks);
						break;
					case "CharacterLayer":
						layer = new CharacterLayer(this, null, jSONObject, simpleLayerCallbacks);
						break;
					case "BackgroundFrameLayer":
						layer = new BackgroundFrameLayer(this, null, jSONObject, simpleLayerCallbacks);
						break;
					case "ImageLayer":
						layer = new ImageLayer(this, null, jSONObject, simpleLayerCallbacks);
						break;
					case "TextLayer":
						layer = new TextLayer(this, null, jSONObject, simpleLayerCallbacks);
						break;
					case "TaggedImageLayer":
						layer = new TaggedImageLayer(this, null, jSONObject, simpleLayerCallbacks);
						break;
					default:
						layer = null;
						break;
				}
				log("Added layer " + layer);
				if (layer != null) {
					addLayer(layer);
				}
			}
		}
		// A non-custom preset gets its animation indexes after all layers exist; a custom preset
		// keeps the indexes it was restored with.
		EditorAnimationPreset fromJson;
		if (this.savedInstanceStateConfiguration.has("selectedEditorAnimationPreset")) {
			fromJson = EditorAnimationPreset.fromJson(this, this.savedInstanceStateConfiguration.getJSONObject("selectedEditorAnimationPreset"));
			this.selectedEditorAnimationPreset = fromJson;
			if (!(fromJson instanceof CustomAnimationPreset)) {
				fromJson.assignAnimationIndexes();
			}
		}
		if (this.savedInstanceStateConfiguration.has("selectedEditorAnimationLastFrameDelay")) {
			setSelectedEditorAnimationLastFrameDelay(this.savedInstanceStateConfiguration.optInt("selectedEditorAnimationLastFrameDelay", 2000));
		}
		if (this.savedInstanceStateConfiguration.has("selectedEditorAnimationRepeatCount")) {
			setSelectedEditorAnimationRepeatCount(this.savedInstanceStateConfiguration.optInt("selectedEditorAnimationRepeatCount", 0));
		}
	}

	/**
	 * Same flow as the saved-state path, driven by BETemplate: the template is bound to this
	 * editor first, then it sizes the root view and supplies layers one at a time, and null layers
	 * are skipped.
	 */
	public void initializeFromTemplate() throws JSONException {
		this.template.setUpWithEditor(this);
		log("initializeFromTemplate : " + this.template.getConfiguration());
		updateRootViewSize(this.template.getEditorSize());
		try {
			updateBackgroundTypeHint();
		} catch (Exception e) {
		}
		for (int i = 0; i < this.template.getNumberOfLayers(); i++) {
			Layer layerAt = this.template.getLayerAt(i, (Layer.SimpleLayerCallbacks) this.parentActivity);
			if (layerAt != null) {
				addLayer(layerAt);
			}
		}
		EditorAnimationPreset fromJson;
		if (this.template.hasEditorAnimationPreset()) {
			fromJson = EditorAnimationPreset.fromJson(this, this.template.gasEditorAnimationPreset());
			this.selectedEditorAnimationPreset = fromJson;
			if (!(fromJson instanceof CustomAnimationPreset)) {
				fromJson.assignAnimationIndexes();
			}
		}
		if (this.template.hasAnimationLastFrameDelay()) {
			setSelectedEditorAnimationLastFrameDelay(this.template.getAnimationLastFrameDelay());
		}
		if (this.template.hasAnimationRepeatCount()) {
			setSelectedEditorAnimationRepeatCount(this.template.getAnimationRepeatCount());
		}
	}

	/**
	 * Fills rootViewLayoutParams, which the rest of initialization reads. A layout preset takes
	 * priority over the size type. LANDSCAPE goes through setSelectedAspectRatio, CUSTOM fits the
	 * base bitmap into the root view's current size, and PORTRAIT resizes to that current size.
	 */
	@Keep
	public void initializeRootView() {
		this.rootView.setClipChildren(true);
		this.rootView.setClipToPadding(true);
		this.rootViewLayoutParams = (FrameLayout.LayoutParams) this.rootView.getLayoutParams();
		if (this.editorLayoutPreset != null) {
			this.editorLayoutPreset.initEditor(this);
		} else if (this.editorSizeType == EditorSizeType.LANDSCAPE) {
			setSelectedAspectRatio("4:3");
		} else if (this.editorSizeType == EditorSizeType.CUSTOM) {
			// Size the root view to the base image
			Dimensions maximizedSizeOfBitmap = FileIconLoader.getScaledSizeForBitmap(this.editorSizeType.baseBitmap, new Dimensions(this.rootView.getWidth(), this.rootView.getHeight()));
			this.size = maximizedSizeOfBitmap;
			// Same rule as updateRootViewSize: with a maxSize height of 1600, a root 1200 high is
			// centered, while one 1300 high is pinned to the top and centered horizontally.
			if (this.size.getHeight() < getMaxSize().getHeight() - 350) {
				this.rootViewLayoutParams.gravity = Gravity.CENTER;
			} else {
				this.rootViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			}
			FrameLayout.LayoutParams layoutParams = this.rootViewLayoutParams;
			layoutParams.width = maximizedSizeOfBitmap.width;
			layoutParams.height = maximizedSizeOfBitmap.height;

			this.rootView.setLayoutParams(layoutParams);
		} else if (this.editorSizeType == EditorSizeType.PORTRAIT) {
			updateRootViewSize(new Dimensions(this.rootView.getWidth(), this.rootView.getHeight()));
		}
		// A motion-up on the zoom root clears the selected layer through ClsClearSelectedLayer.
		this.rootView.setOnMotionEventUpListener(new ClsClearSelectedLayer());
	}

	/**
	 * Only GONE counts as not blocking; a blocking view that is INVISIBLE still blocks.
	 */
	public boolean isTouchBlockedForAnimationPreview() {
		return this.touchBlockingView != null && this.touchBlockingView.getVisibility() != View.GONE;
	}

	public void log(String str) {
		AppUtils.logEvent(getClass().getSimpleName(), str);
	}

	public void logError(String str) {
		AppUtils.logInfoWithArgs(getClass().getSimpleName(), str);
	}

	public void logWarning(String str) {
		AppUtils.logErrorWithArgs(getClass().getSimpleName(), str);
	}


	/**
	 * Stores the toJsonObject output under editorConfiguration; if building the JSON fails, the
	 * bundle gets no such key.
	 */
	public void onSaveInstanceState(Bundle bundle) {
		try {
			JSONObject toJsonObject = toJsonObject();
			bundle.putString("editorConfiguration", toJsonObject.toString());
		} catch (JSONException e) {
		}
	}

	/**
	 * Mirror of addLayer: removes the layer from the list and its view from the container
	 * together.
	 */
	public void removeLayer(Layer layer) {
		this.layers.remove(layer);
		this.layerContainer.removeView(layer.getRootView());
	}

	/**
	 * Writes a reloadable copy of the editor into the getDraftDirectory folder, which is named
	 * after the exported image id. An existing folder is cleared through
	 * FbbFileSystem.deleteRecursively and a missing one is created. Then uniqueId.dat receives the
	 * image's unique id and config.dat receives the CryptoUtils.echo form of toDraftJsonObject.
	 * The result is that of the config.dat write, and any exception gives false.
	 */
	public boolean saveAsEditableExportedEditorImage(BEExportedEditorImage exportedEditorImage) throws Exception {
		log("saveAsEditableExportedEditorImage : " + this.isSavingDraftInProgress);
		try {
			this.isSavingDraftInProgress = true;
			// Changing sessionId first makes getDraftDirectory and the saved sessionId both use
			// the exported image id.
			this.sessionId = exportedEditorImage.getId();
			File draftDir = getDraftDirectory();
			if (draftDir.exists()) {
				FbbFileSystem.deleteRecursively(draftDir, false);
			} else {
				draftDir.mkdirs();
			}
			JSONObject toDraftJsonObject = toDraftJsonObject();
			log("saveAsEditableExportedEditorImage config : " + toDraftJsonObject.toString(2));
			File file = new File(draftDir, "config.dat");
			String echo = CryptoUtils.echo(toDraftJsonObject.toString());
			this.isSavingDraftInProgress = false;
			AppUtils.writeStringToFile(new File(draftDir, "uniqueId.dat").getAbsolutePath(), exportedEditorImage.getUniqueId());
			return AppUtils.writeStringToFile(file.getAbsolutePath(), echo);
		} catch (Exception e) {
			this.isSavingDraftInProgress = false;
			return false;
		}
	}


	/**
	 * The current time is appended to the name so parts from the same capture do not collide.
	 * Returns null only when the file cannot be opened or written.
	 */
	public File saveGifPartToTempFolder(Bitmap bitmap, String baseName) {
		File baseFile = new File(FbbFileSystem.getFileCacheDir(getParentActivity()), AppUtils.sanitizeFileName(baseName) + "_" + AppUtils.getCurrentTimeMillis() + ".jpg");
		try (FileOutputStream fileOutputStream = new FileOutputStream(baseFile.getAbsolutePath())) {
			log("Saving bitmap to temp cache : " + baseFile.getName());
			// The bitmap is encoded as PNG; PNG is lossless, so Bitmap.compress does not use the
			// quality value for it.
			bitmap.compress(Bitmap.CompressFormat.PNG, this.compressionQuality, fileOutputStream);
			return baseFile;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Encodes the frames in list order with ENCODING_TYPE_SIMPLE_FAST at the given size, each with
	 * the normal frame delay, then adds copies of the last frame and closes the encoder. Each
	 * LazyBitmap is loaded just before it is encoded, so frames stored on disk are read one at a
	 * time. Any exception is reported and gives null, which the caller turns into a failure
	 * callback.
	 */
	public File saveGifToTempFolder(ArrayList<LazyBitmap> imagesList, Dimensions f_Dimensions, GifEncoder gifEncoder, EditorAnimationPreset editorAnimationPreset) {
		try {
			File baseFile = new File(FbbFileSystem.getFileCacheDir(getParentActivity()), AppUtils.sanitizeFileName("editor_" + this.compressionQuality + "_") + "_" + AppUtils.getCurrentTimeMillis() + ".gif");
			log("Gif File save path : " + baseFile.getAbsolutePath());
			gifEncoder.init(f_Dimensions.getWidth(), f_Dimensions.getHeight(), baseFile.getAbsolutePath(), GifEncoder.EncodingType.ENCODING_TYPE_SIMPLE_FAST);
			int size = imagesList.size();
			int normalGifFrameDelay = getNormalGifFrameDelay();
			Iterator<LazyBitmap> it = imagesList.iterator();
			int imageIndex = 0;
			while (it.hasNext()) {
				LazyBitmap lazyBitmap = it.next();
				if (lazyBitmap != null) {
					lazyBitmap.loadBitmap();
					if (lazyBitmap.bitmap != null) {
						gifEncoder.encodeFrame(lazyBitmap.bitmap, normalGifFrameDelay);
						// Progress milestones: with 30 frames, index 15 posts 85 percent and index
						// 20 (30 / 1.5) posts 95 percent. When size / 1.5 is not a whole number,
						// for example 10 frames giving 6.67, the 95 percent step never fires.
						if (imageIndex == size / 2) {
							getParentActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Editor.this.getParentActivity().updateProgress("Saving Gif File", "Almost done", 85);
								}
							});
						} else if (((double) imageIndex) == ((double) size) / 1.5d) {
							getParentActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Editor.this.getParentActivity().updateProgress("Saving Gif File", "Almost done", 95);
								}
							});
						}
						imageIndex++;
						// The last frame is kept for the closing frames below
						if (imageIndex != imagesList.size()) {
							lazyBitmap.bitmap.recycle();
						}
						continue;
					}
				}
				// Null entries and frames that fail to load are skipped but still counted, so the
				// milestones stay tied to list positions.
				imageIndex++;
			}
			int selectedEditorAnimationLastFrameDelay = getSelectedEditorAnimationLastFrameDelay();
			// Extra copies of the last frame at 400 ms each: the default of 2000 ms adds 5, 1000
			// ms adds 2 (integer division), and anything under 400 ms adds none.
			for (imageIndex = 0; imageIndex < selectedEditorAnimationLastFrameDelay / 400; imageIndex++) {
				log("Encoding last frame : " + imageIndex);
				gifEncoder.encodeFrame(imagesList.get(imagesList.size() - 1).bitmap, 400);
			}
			// Kept for the done callback; if the last entry never loaded, this is null.
			this.lastGifFrameBitmap = imagesList.get(imagesList.size() - 1).bitmap;
			gifEncoder.close();
			log("created gif : " + baseFile.getAbsolutePath());
			return baseFile;
		} catch (Exception exception) {
			NetworkErrorHandler.reportNonNetworkException(this.context, exception, "Gif Export Failed During Encode");
			return null;
		}
	}

	/**
	 * Stores the ratio string, then sizes the root view to a square whose side is the shorter side
	 * of maxSize: both 1080x1600 and 1600x1080 give 1080x1080.
	 */
	public void setSelectedAspectRatio(String aspectRatio) {
		log("setSelectedAspectRatio : " + aspectRatio);
		this.selectedAspectRatio = aspectRatio;
		Dimensions maxSize = getMaxSize();
		double maxWidth;
		double maxHeight;
		// Square using the shorter side of the available area
		if (maxSize.getHeight() > maxSize.getWidth()) {
			maxWidth = maxSize.getWidth();
			maxHeight = maxSize.getWidth();
		} else {
			maxWidth = maxSize.getHeight();
			maxHeight = maxSize.getHeight();
		}
		Dimensions dimensions = new Dimensions(maxWidth, maxHeight);
		if (maxWidth > maxSize.getWidth() || maxHeight > maxSize.getHeight()) {
			dimensions = FileIconLoader.getScaledSize(new Dimensions(maxWidth, maxHeight), maxSize);
		}
		updateRootViewSize(dimensions);
	}

	public void setSelectedEditorAnimationLastFrameDelay(int selectedEditorAnimationLastFrameDelay) {
		this.selectedEditorAnimationLastFrameDelay = selectedEditorAnimationLastFrameDelay;
	}

	public void setSelectedEditorAnimationRepeatCount(int selectedEditorAnimationRepeatCount) {
		this.selectedEditorAnimationRepeatCount = selectedEditorAnimationRepeatCount;
	}

	/**
	 * Clears any previous selection first, then makes only the given layer clickable and fully
	 * opaque while the others drop to half alpha and stop taking clicks. The bottom controls are
	 * hidden and the floating panel is shown and filtered for this layer's class. A null layer
	 * throws at setSelected.
	 */
	public void setSelectedLayer(final Layer layer) {
		clearSelectedLayer();
		this.selectedLayer = layer;
		this.selectedLayer.setSelected(true);
		this.llButtonPanelControls.setVisibility(View.INVISIBLE);
		for (Layer layer2 : this.layers) {
			if (layer2 != null) {
				layer2.getRootView().setClickable(false);
				layer2.getRootView().setAlpha(0.5f);
			}
		}
		layer.getRootView().setClickable(true);
		layer.getRootView().setAlpha(1.0f);
		// Delayed by 100 ms and checked again, so the tutorial appears only if the layer is still
		// selected by then.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					if (layer != null && layer.isSelected) {
						layer.showTutorialsIfNecessary();
					}
				} catch (Exception e) {
				}
			}
		}, 100);
		this.floatingOverlayLayerButtonPanel.setVisibility(View.VISIBLE);
		updateFloatingOverlayButtonPanelBasedOnSelectedLayer();
	}

	/**
	 * Marking work in progress clears the shared instance. An exported image, when given, replaces
	 * sessionId so that later draft paths use its id.
	 */
	public void setWorkInProgress(boolean workInProgress, BEExportedEditorImage beExportedEditorImage) {
		this.isWorkInProgress = workInProgress;
		if (workInProgress) {
			sharedInstance = null;
		}
		if (beExportedEditorImage != null) {
			this.sessionId = beExportedEditorImage.getId();
		}
	}

	/**
	 * Bottom-sheet confirmation; SAVE notifies the listener through onExportToDiskButtonClicked
	 * and closes the dialog, and CANCEL only closes it.
	 */
	public void showConfirmExportDialog() {
		new CFAlertDialog.Builder(this.parentActivity).setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET).setTitle(R.string.editorStringItem_SaveStickerTitle).setTextGravity(17).setCornerRadius(25.0F).setMessage(R.string.editorStringItem_SaveStickerDescription).setCancelable(true).addButton("SAVE", -1, this.parentActivity.getResources().getColor(R.color.btn_apply_clr), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Editor.this.parentListener.onExportToDiskButtonClicked();
				dialog.dismiss();
			}
		}).addButton("CANCEL", -1, this.parentActivity.getResources().getColor(R.color.btn_cancel_clr), CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * Shows the hint toast once per editor; initialize resets the flag.
	 */
	public void showResetDefaultValueOfLayerOptionTutorialIfRequired() {
		if (!this.isResetDefaultValueOfLayerOptionTutorialShown) {
			this.isResetDefaultValueOfLayerOptionTutorialShown = true;
			AppUtils.showLongToast(this.parentActivity, this.parentActivity.getResources().getString(R.string.resetDefaultValueOfLayerOptionTutorialTitle));
		}
	}

	/**
	 * Draft form used by saveAsEditableExportedEditorImage: it adds sessionId and isWorkInProgress
	 * to the fields of toJsonObject and uses each layer's draft JSON. editorSizeType and
	 * editorLayoutType must not be null, since toString is called on both.
	 */
	@Keep
	public JSONObject toDraftJsonObject() throws JSONException {
		JSONObject jSONObject = new JSONObject();
		jSONObject.put("sessionId", this.sessionId);
		jSONObject.put("isWorkInProgress", this.isWorkInProgress);
		jSONObject.put("maxSize", getMaxSize().toJson());
		jSONObject.put("size", getSize().toJson());
		jSONObject.put("editorSizeType", this.editorSizeType.toString());
		jSONObject.put("editorLayoutType", this.editorLayoutType.toString());
		jSONObject.put("backgroundColor", this.backgroundColor);
		jSONObject.put("backgroundPattern", this.backgroundPattern);
		if (this.selectedEditorAnimationPreset != null) {
			jSONObject.put("selectedEditorAnimationPreset", this.selectedEditorAnimationPreset.toJson());
		}
		jSONObject.put("selectedEditorAnimationLastFrameDelay", this.selectedEditorAnimationLastFrameDelay);
		jSONObject.put("selectedEditorAnimationRepeatCount", this.selectedEditorAnimationRepeatCount);
		JSONArray jSONArray = new JSONArray();
		int i = 0;
		for (Layer layer : getLayers()) {
			jSONArray.put(i, layer.toDraftJsonObject());
			i++;
		}
		jSONObject.put("layers", jSONArray);
		return jSONObject;
	}

	/**
	 * Template form, also used for instance state. Layers are written in stacking order, which is
	 * the order initializeFromSavedInstanceStateConfiguration adds them back.
	 */
	@Keep
	public JSONObject toJsonObject() throws JSONException {
		JSONObject jSONObject = new JSONObject();
		jSONObject.put("maxSize", getMaxSize().toJson());
		jSONObject.put("size", getSize().toJson());
		jSONObject.put("editorSizeType", this.editorSizeType.toString());
		jSONObject.put("editorLayoutType", this.editorLayoutType.toString());
		jSONObject.put("backgroundColor", this.backgroundColor);
		jSONObject.put("backgroundPattern", this.backgroundPattern);
		if (this.selectedEditorAnimationPreset != null) {
			jSONObject.put("selectedEditorAnimationPreset", this.selectedEditorAnimationPreset.toJson());
		}
		jSONObject.put("selectedEditorAnimationLastFrameDelay", this.selectedEditorAnimationLastFrameDelay);
		jSONObject.put("selectedEditorAnimationRepeatCount", this.selectedEditorAnimationRepeatCount);
		JSONArray jSONArray = new JSONArray();
		int i = 0;
		for (Layer layer : getLayers()) {
			jSONArray.put(i, layer.toTemplateJsonObject());
			i++;
		}
		jSONObject.put("layers", jSONArray);
		return jSONObject;
	}

	public JSONObject toTemplate() throws JSONException {
		return toJsonObject();
	}

	/**
	 * Setting a color drops any background pattern. The color is applied to the layer container,
	 * so it appears in exported frames.
	 */
	public void updateBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
		this.backgroundPattern = null;
		log("onOK : " + backgroundColor);
		this.layerContainer.setBackgroundColor(this.backgroundColor);
	}

	/**
	 * Changes only the root view's frame: a color of 0 shows the transparent-mode drawable and any
	 * other color shows the card drawable, then the root view gets 1 dp of padding. Failures are
	 * swallowed.
	 */
	public void updateBackgroundTypeHint() {
		try {
			String backgroundType;
			if (this.backgroundColor == 0) {
				backgroundType = "transparent";
			} else {
				backgroundType = this.backgroundColor == 0 ? "default" : AppUtils.colorDrawableToString(new ColorDrawable(this.backgroundColor));
			}
			if (backgroundType == "transparent") {
				this.rootView.setBackgroundResource(R.drawable.bg_editor_in_transparent_mode);
			} else {
				this.rootView.setBackgroundResource(R.drawable.bg_card_material_normal);
			}
			int dpToPx = AppUtils.dpToPx(this.parentActivity, 1.0F);
			this.rootView.setPadding(dpToPx, dpToPx, dpToPx, dpToPx);
		} catch (Exception e) {
		}
	}

	/**
	 * Shows only the option buttons whose tag text contains the selected layer's simple class
	 * name; for example, a button tagged with TextLayer is shown when a TextLayer is selected.
	 * Untagged children are left alone. If no tagged button applies, the panel is hidden;
	 * otherwise it is moved next to the layer. With nothing selected, nothing changes.
	 */
	public void updateFloatingOverlayButtonPanelBasedOnSelectedLayer() {
		if (this.selectedLayer != null) {
			LinearLayout linearLayout = (LinearLayout) this.floatingOverlayLayerButtonPanel.getChildAt(0);
			boolean hasVisibleButton = false;
			for (int i = 0; i < linearLayout.getChildCount(); i++) {
				Object tag = linearLayout.getChildAt(i).getTag();
				if (tag != null) {
					// A button's tag lists the layer classes it applies to
					if (tag.toString().indexOf(this.selectedLayer.getClass().getSimpleName()) == -1) {
						linearLayout.getChildAt(i).setVisibility(View.GONE);
					} else {
						linearLayout.getChildAt(i).setVisibility(View.VISIBLE);
						hasVisibleButton = true;
					}
				}
			}
			if (hasVisibleButton) {
				updateFloatingOverlayButtonPanelBasedOnSelectedLayerPosition();
				return;
			}
			this.floatingOverlayLayerButtonPanel.setVisibility(View.GONE);
		}
	}

	/**
	 * Picks one of three spots using the layer's on-screen top and the screen size. The panel goes
	 * below the layer when more than the panel height (310 dp for text layers, 300 dp otherwise)
	 * is free underneath. When there is no such room above either, it goes to the top of the
	 * screen, moved to the right edge if more than 120 dp is free right of the layer. Otherwise it
	 * goes just above the layer.
	 */
	public void updateFloatingOverlayButtonPanelBasedOnSelectedLayerPosition() {
		try {
			Rect rect = new Rect();
			this.selectedLayer.getElementView().getGlobalVisibleRect(rect);
			int top = rect.top;
			int spaceOnRight = MyKeyboardApplication.getDeviceScreenInfo().widthPixels - (this.selectedLayer.getPosition().x + this.selectedLayer.getSize().width);
			int spaceBelow = MyKeyboardApplication.getDeviceScreenInfo().heightPixels - (this.selectedLayer.getSize().height + top);
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.floatingOverlayLayerButtonPanel.getLayoutParams();
			layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			int panelHeight = this.selectedLayer instanceof TextLayer ? AppUtils.dpToPx(getContext(), 310.0F) : AppUtils.dpToPx(getContext(), 300.0F);
			// For example, on a 2000 px screen with the layer's top at 500, a layer height of 400
			// and an 800 px panel, 1100 px are free below, so topMargin becomes 900.
			if (spaceBelow > panelHeight) {
				layoutParams.topMargin = this.selectedLayer.getSize().height + top;
				layoutParams.leftMargin = this.selectedLayer.getPosition().x;
			} else if (top <= panelHeight) {
				layoutParams.topMargin = 5;
				int panelWidth = AppUtils.dpToPx(getContext(), 120.0F);
				if (spaceOnRight > panelWidth) {
					layoutParams.leftMargin = MyKeyboardApplication.getDeviceScreenInfo().widthPixels - panelWidth - 20;
				} else {
					layoutParams.leftMargin = 0;
				}
			} else {
				layoutParams.topMargin = top - panelHeight - 5;
				layoutParams.leftMargin = this.selectedLayer.getPosition().x;
			}
			this.floatingOverlayLayerButtonPanel.setLayoutParams(layoutParams);
		} catch (Exception e) {
		}
	}

	/**
	 * Records the new size and applies it to the root view's layout params. A root more than 350
	 * px shorter than maxSize is centered; a taller one sits at the top, centered horizontally.
	 * For example, with a maxSize height of 1600, a root 1249 high is centered and one 1250 high
	 * is pinned to the top.
	 */
	public void updateRootViewSize(Dimensions dimensions) {
		this.size = dimensions;
		this.rootViewLayoutParams.width = dimensions.getWidth();
		this.rootViewLayoutParams.height = dimensions.getHeight();
		log("updateRootViewSize " + dimensions.getHeight() + "," + getMaxSize().getHeight() + " ,, " + (dimensions.getHeight() < getMaxSize().getHeight() - 200));
		if (dimensions.getHeight() < getMaxSize().getHeight() - 350) {
			log("Setting to CENTER ");
			this.rootViewLayoutParams.gravity = Gravity.CENTER;
		} else {
			log("Setting to CENTER Gravity.TOP|Gravity.CENTER_HORIZONTAL");
			this.rootViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		}
		this.rootView.setLayoutParams(this.rootViewLayoutParams);
	}

	/**
	 * The ratios are static, so they outlive the editor that set them and apply to every caller of
	 * the convert methods until the next doInit; before any doInit both are 1.0.
	 */
	public static class DraftTemplateHelper {
		public static double widthRatio = 1.0D;
		public static double heightRatio = 1.0D;

		public static int convertHeightUsingRatio(int i) {
			return (int) (heightRatio * i);
		}

		public static Dimensions convertSizeUsingRatio(Dimensions dimensions) {
			return new Dimensions(convertWidthUsingRatio(dimensions.getWidth()), convertHeightUsingRatio(dimensions.getHeight()));
		}

		public static int convertWidthUsingRatio(int i) {
			return (int) (widthRatio * i);
		}

		/**
		 * Sets both ratios to the smaller of maxSize divided by the saved size on each axis, so
		 * converted content keeps its aspect and fits. A saved 1000x2000 with maxSize 900x1600
		 * gives 0.9 and 0.8, both become 0.8, and the saved size converts to 800x1600.
		 */
		private static void doInit(Editor editor, Dimensions dimensions) {
			Dimensions maxSize = editor.getMaxSize();
			widthRatio = (((double) maxSize.getWidth()) * 1.0d) / dimensions.getWidth();
			heightRatio = (((double) maxSize.getHeight()) * 1.0d) / dimensions.getHeight();
			widthRatio = Math.min(widthRatio, heightRatio);
			heightRatio = widthRatio;
		}
	}

	public enum EditorLayoutType {
		P,
		P_1X_1X,
		P_1X_1X_1X,
		L,
		L_2X;

		/**
		 * Reverses toString for the five names; null or unknown text gives null, which
		 * addLayoutTypeLayersIfRequired treats as no layout.
		 */
		public static EditorLayoutType from(String str) {
			if (str == null) {
				return null;
			}
			EditorLayoutType editorLayoutType;
			switch (str) {
				case "P":
					editorLayoutType = P;
					break;
				case "L":
					editorLayoutType = L;
					break;
				case "P_1X_1X":
					editorLayoutType = P_1X_1X;
					break;
				case "P_1X_1X_1X":
					editorLayoutType = P_1X_1X_1X;
					break;
				case "L_2X":
					editorLayoutType = L_2X;
					break;
				default:
					editorLayoutType = null;
					break;
			}
			return editorLayoutType;
		}

		/**
		 * Returns null, so layout cells start as ImageLayers without a bitmap.
		 */
		public static Bitmap getDefaultBitmapForImageLayer(Editor editor) {
			return null;
		}


		/**
		 * Splits the editor size into equal cells and adds one empty ImageLayer per cell. The
		 * element size is computed once, from the first layer, and reused for the others. P and L
		 * add nothing.
		 */
		public void addLayoutTypeLayers(Editor editor) {
			Dimensions size = editor.getSize();
			Dimensions dimensions;
			ImageLayer imageLayer;
			Dimensions calculateMaxSizeForElementView;
			Layer imageLayer2;
			ImageLayer imageLayer3;
			switch (this) {
				case L_2X:
					// Two cells side by side: a 1000x800 editor gives 500x800 cells at x = 0 and x
					// = 500.
					dimensions = new Dimensions(size.getWidth() / 2, size.getHeight());
					imageLayer = new ImageLayer(editor, null, getDefaultBitmapForImageLayer(editor), (Layer.SimpleLayerCallbacks) editor.parentActivity);
					calculateMaxSizeForElementView = imageLayer.calculateMaxSizeForElementView(dimensions);
					imageLayer.updateElementViewSize(calculateMaxSizeForElementView);
					imageLayer.setPosition(new Point(0, 0));
					imageLayer2 = new ImageLayer(editor, null, getDefaultBitmapForImageLayer(editor), (Layer.SimpleLayerCallbacks) editor.parentActivity);
					imageLayer2.updateElementViewSize(calculateMaxSizeForElementView);
					imageLayer2.setPosition(new Point(dimensions.getWidth(), 0));
					editor.addLayer(imageLayer);
					editor.addLayer(imageLayer2);
					return;
				case P_1X_1X:
					// Two stacked cells: an 800x1000 editor gives 800x500 cells at y = 0 and y =
					// 500.
					dimensions = new Dimensions(size.getWidth(), size.getHeight() / 2);
					imageLayer3 = new ImageLayer(editor, null, getDefaultBitmapForImageLayer(editor), (Layer.SimpleLayerCallbacks) editor.parentActivity);
					calculateMaxSizeForElementView = imageLayer3.calculateMaxSizeForElementView(dimensions);
					imageLayer3.updateElementViewSize(calculateMaxSizeForElementView);
					imageLayer3.setPosition(new Point(0, 0));
					imageLayer2 = new ImageLayer(editor, null, getDefaultBitmapForImageLayer(editor), (Layer.SimpleLayerCallbacks) editor.parentActivity);
					imageLayer2.updateElementViewSize(calculateMaxSizeForElementView);
					imageLayer2.setPosition(new Point(0, dimensions.getHeight()));
					editor.addLayer(imageLayer3);
					editor.addLayer(imageLayer2);
					return;
				case P_1X_1X_1X:
					// Three stacked cells: a height of 900 gives 300-high cells at y = 0, 300 and
					// 600; integer division drops any remainder from the bottom.
					dimensions = new Dimensions(size.getWidth(), size.getHeight() / 3);
					imageLayer3 = new ImageLayer(editor, null, getDefaultBitmapForImageLayer(editor), (Layer.SimpleLayerCallbacks) editor.parentActivity);
					calculateMaxSizeForElementView = imageLayer3.calculateMaxSizeForElementView(dimensions);
					imageLayer3.updateElementViewSize(calculateMaxSizeForElementView);
					imageLayer3.setPosition(new Point(0, 0));
					imageLayer2 = new ImageLayer(editor, null, getDefaultBitmapForImageLayer(editor), (Layer.SimpleLayerCallbacks) editor.parentActivity);
					imageLayer2.updateElementViewSize(calculateMaxSizeForElementView);
					imageLayer2.setPosition(new Point(0, dimensions.getHeight()));
					imageLayer = new ImageLayer(editor, null, getDefaultBitmapForImageLayer(editor), (Layer.SimpleLayerCallbacks) editor.parentActivity);
					imageLayer.updateElementViewSize(calculateMaxSizeForElementView);
					imageLayer.setPosition(new Point(0, dimensions.getHeight() * 2));
					editor.addLayer(imageLayer3);
					editor.addLayer(imageLayer2);
					editor.addLayer(imageLayer);
					return;
				default:
					return;
			}
		}

		/**
		 * name() is already upper case for these constants, so the result equals name() and
		 * converts back through from.
		 */
		@Override
		public String toString() {
			return name().toUpperCase();
		}
	}

	/**
	 * The base image fields live on the enum constants, so every editor in the process shares
	 * them. CUSTOM reads them in initializeRootView and addBaseBitmapAsLayerIfRequired, so they
	 * must be set before such an editor is built.
	 */
	public enum EditorSizeType {
		PORTRAIT,
		LANDSCAPE,
		CUSTOM;

		public Bitmap baseBitmap;
		public String baseImageFilePath;

		/**
		 * Switching on a null string throws NullPointerException; unknown text gives null.
		 */
		public static EditorSizeType from(String str) {
			EditorSizeType editorSizeType;
			switch (str) {
				case "LANDSCAPE":
					editorSizeType = LANDSCAPE;
					break;
				case "PORTRAIT":
					editorSizeType = PORTRAIT;
					break;
				case "CUSTOM":
					editorSizeType = CUSTOM;
					break;
				default:
					editorSizeType = null;
					break;
			}
			return editorSizeType;
		}

		@Override
		public String toString() {
			return name().toUpperCase();
		}
	}


	/**
	 * Implemented by the host screen. The add-layer and export-to-disk calls come from UI clicks.
	 * The GIF done and failed calls come from the encoder worker thread, so an implementation has
	 * to move to the UI thread before touching views.
	 */
	public interface EditorCallbacks {
		void onAddLayerButtonClicked_Character();

		void onAddLayerButtonClicked_ClipArt();

		void onAddLayerButtonClicked_Image();

		void onAddLayerButtonClicked_Text();

		void onExportAsGifImageDone(File file, Bitmap lastFrameBitmap, Dimensions dimensions);

		void onExportAsGifImageFailed(String str);

		void onExportAsMp4VideoDone(File file, Dimensions dimensions);

		void onExportToDiskButtonClicked();
	}


	public class ClsAddLayerClickClipart implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			Editor.this.parentListener.onAddLayerButtonClicked_ClipArt();
		}
	}

	public class ClsAddLayerClickCharacter implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			Editor.this.parentListener.onAddLayerButtonClicked_Character();
		}
	}

	public class ClsAddLayerClickImage implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			Editor.this.parentListener.onAddLayerButtonClicked_Image();
		}
	}

	public class ClsAddLayerButtonClick implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			Editor.this.parentListener.onAddLayerButtonClicked_Text();
		}
	}

	/**
	 * Drags the floating panel by its header. ACTION_DOWN records the current margins and raw
	 * touch point, and each ACTION_MOVE adds the raw movement to them. For example, margins (100,
	 * 200) with a touch down at (300, 400), moved to (350, 380), become (150, 180).
	 */
	public class ClsFloatingOverlayTouch implements View.OnTouchListener {
		private int initialX;
		private int initialY;
		private float initialTouchX;
		private float initialTouchY;
		public FrameLayout.LayoutParams floatingPanelLayoutParams;

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					this.floatingPanelLayoutParams = (FrameLayout.LayoutParams) Editor.this.floatingOverlayLayerButtonPanel.getLayoutParams();
					this.initialX = this.floatingPanelLayoutParams.leftMargin;
					this.initialY = this.floatingPanelLayoutParams.topMargin;
					this.initialTouchX = event.getRawX();
					this.initialTouchY = event.getRawY();
					return true;
				case MotionEvent.ACTION_MOVE:
					int estimatedY = this.initialY + ((int) (event.getRawY() - this.initialTouchY));
					this.floatingPanelLayoutParams.leftMargin = this.initialX + ((int) (event.getRawX() - this.initialTouchX));
					this.floatingPanelLayoutParams.topMargin = estimatedY;
					Editor.this.floatingOverlayLayerButtonPanel.setLayoutParams(this.floatingPanelLayoutParams);
					return true;
				case MotionEvent.ACTION_UP:
					return true;
				default:
					return false;
			}
		}
	}

	/**
	 * Gives press feedback by shrinking the button to 90 percent and disabling it, then posts the
	 * real handling to the end of the view's message queue and restores size and clickability
	 * afterwards.
	 */
	public class ClsFloatingOverlay implements View.OnClickListener {
		@Override
		public void onClick(final View view) {
			view.setClickable(false);
			view.setScaleX(0.9f);
			view.setScaleY(0.9f);
			view.post(new Runnable() {
				@Override
				public void run() {
					Editor.this.handleFloatingOverlayLayerButtonPanelButtonClick(view);
					view.setClickable(true);
					view.setScaleX(1.0f);
					view.setScaleY(1.0f);
				}
			});
		}
	}

	public class ClsHideFloatingOverlay implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			Editor.this.hideFloatingOverlayLayerButtonPanel();
		}
	}

	/**
	 * Registered in initializeRootView as the root view's motion-up listener.
	 */
	public class ClsClearSelectedLayer implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			Editor.this.clearSelectedLayer();
		}
	}
}
