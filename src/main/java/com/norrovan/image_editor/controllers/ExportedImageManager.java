/*
 * Saves editor output as exported images and deletes them again, tracking them in an
 * ExportedEditorImageStore database opened when the single instance is built. exportEditor asks
 * the editor for a scaled bitmap, saves it on AsyncTask's serial executor as a database row plus
 * files, and reports back through the callback. getAllExportedImages rebuilds the database from
 * the "my works" folder when it is empty. The class also prunes old cache files at most once per
 * 43200000 ms window and keeps the editor's scaling choices in preferences.
 */
package com.norrovan.image_editor.controllers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.norrovan.boilerplate.media.FileIconLoader;
import com.norrovan.boilerplate.utils.Dimensions;
import com.norrovan.boilerplate.utils.ExecutorAsyncTask;
import com.norrovan.boilerplate.utils.FbbFileSystem;
import com.norrovan.boilerplate.utils.Logger;
import com.norrovan.image_editor.editor.Editor;
import com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BEExportedEditorImage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;

import app.settings.StickerStore;
import database.ExportedEditorImageStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Executor;

public class ExportedImageManager implements Logger {

	public static ExportedImageManager		instance		= null;
	public Context								appContext		= null;
	/**
	 * Opened once in the constructor and used by every database call below.
	 */
	private ExportedEditorImageStore	database		= null;
	public static String						lastUsedScalingKey	= "LAST_USED_SCALING_IN_EDITOR";
	public static String						useScalingKey		= "USE_SCALING_IN_EDITOR";

	public interface ExportCallback {
		public void onSuccess(BEExportedEditorImage editorImage);

		public void onError(String message);
	}

	/**
	 * Used by deleteExportedImage to report the result of a background delete.
	 */
	public interface ExportResultListener {
		public void onSuccess();

		public void onFailure();
	}

	private ExportedImageManager(Context pContext) {
		if (pContext instanceof Activity) {
			pContext = pContext.getApplicationContext();
		}
		appContext = pContext;
		database = new ExportedEditorImageStore(appContext);
		database.open();
	}

	public static ExportedImageManager getInstance(Context pContext) {
		if (instance != null) {
			return instance;
		}
		instance = new ExportedImageManager(pContext);
		return instance;
	}

	public Object createImageFromFile(File imageFile, Bitmap bitmap, boolean scaleImage, Dimensions maxSize) {
		return null;
	}

	public void exportEditor(final Editor editor, final ExportCallback callback) {
		// Rendering is asynchronous; the bitmap arrives in onFileIconLoadingComplete, and the save
		// then runs off the main thread.
		editor.exportAsBitmapWithScale(new FileIconLoader.IconLoadingCallback() {
			@Override
			public void onFileIconLoadingComplete(final Bitmap bitmap) {
				new ExecutorAsyncTask<File, Integer, Object>() {
					@Override
					public Object doInBackground(File... params) {
						return saveEditorBitmap(editor, bitmap);
					}

					@Override
					public void cancelAsyncTask(boolean mayInterruptIfRunning) {
					}

					@Override
					public Executor getPreferredExecutor() {
						// The serial executor runs tasks one at a time in submission order, so
						// this save queues behind other tasks on it, such as deletes from
						// deleteExportedImage.
						return AsyncTask.SERIAL_EXECUTOR;
					}

					@Override
					public void onPostExecute(Object obj) {
						// saveEditorBitmap returns an image on success or a String message on
						// failure; the last branch passes that text to onError, and null covers a
						// result with neither.
						if (obj == null) {
							callback.onError("Error exporting image");
						} else if (obj instanceof BEExportedEditorImage) {
							callback.onSuccess((BEExportedEditorImage) obj);
						} else {
							callback.onError(obj.toString());
						}
					}
				}.executeOnPreferredExecutor();
			}

			@Override
			public void onFileIconLoadingError() {
				callback.onError("Error exporting image, bitmap is null");
			}
		});
	}

	/**
	 * Runs on the background thread started by exportEditor and returns a BEExportedEditorImage on
	 * success or a String describing the failure.
	 */
	public Object saveEditorBitmap(Editor editor, Bitmap exportedBitmap) {
		int currentPackId = editor.getParentStickerPackId();
		long newFileNumber = StickerStore.nextFileNumber(currentPackId);
		// StickerStore's static fields are updated before the null-bitmap check below, so they
		// change even when the export then fails.
		StickerStore.lastIndex = currentPackId;
		StickerStore.version = newFileNumber;
		// Editing an existing sticker reuses its id, while a new sticker takes the next file
		// number. Example: pack 3, nothing being edited and next number 17 give id 17 and the file
		// name s_3_17.
		long stickerId = editor.getStickerItemIdToEdit() > 0 ? editor.getStickerItemIdToEdit() : newFileNumber;
		String fileName = "s_" + currentPackId + "_" + stickerId;
		if (exportedBitmap == null) {
			return "Error exporting editor as image";
		} else {
			BEExportedEditorImage image = null;
			try {
				image = database.insertImage(fileName, Dimensions.fromBitmap(exportedBitmap), currentPackId, stickerId);
			} catch (Exception cx) {
				// A failed insert is treated as a clash with an existing row: that image's row and
				// files are removed and the insert is tried once more, and a second failure
				// propagates to the caller.
				log("E Image with " + fileName + " already found : deleting ");

				//If Exception is coming then try to deleting it 
				//and re-inserting it
				deleteImageFiles(getExportedImageById(stickerId));
				image = database.insertImage(fileName, Dimensions.fromBitmap(exportedBitmap), currentPackId, stickerId);
			}
			// Files are written only after the database row exists.
			image.createFilesAndFolders(exportedBitmap, appContext, fileName);
			return image;
		}
	}

	public ArrayList<BEExportedEditorImage> getAllExportedImages() {
		ArrayList<BEExportedEditorImage> images = database.getAll();
		// An empty database triggers a rebuild from disk; the list is reread only if the rebuild
		// counted at least one image.
		if (images.size() == 0) {
			if (insertExistingImagesIntoDatabase() > 0) {
				images = database.getAll();
			}
		}
		return images;
	}

	public BEExportedEditorImage getExportedImageById(long id) {
		return database.getById(id);
	}

	/**
	 * Makes two passes over the same listing. The first maps the text of each subfolder's
	 * uniqueId.dat to that folder's name read as an integer. The second inserts each plain file
	 * whose base name matches such text, using that integer as its id.
	 */
	private int insertExistingImagesIntoDatabase() {
		log("getAllExportedEditorImages  size is zero");
		File[] files = FbbFileSystem.getMyWorksDir().listFiles();
		if (files == null || files.length == 0) {
			log("No files found to insert");
			return 0;
		}
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		ArrayList<File> noUidFiles = new ArrayList<File>();
		for (File folder : files) {
			if (folder != null && folder.isDirectory()) {
				File uidFile = new File(folder, "uniqueId.dat");
				if (uidFile.exists()) {
					log("adding to knownIdMap : " + AppUtils.readFileAsString(uidFile) + " | " + folder.getName());
					map.put(AppUtils.readFileAsString(uidFile), Integer.parseInt(folder.getName()));
				} else {
					noUidFiles.add(folder);
				}
			}
		}
		int totalAdded = 0;
		int uid;
		File image;
		String uniqueId;
		int folderId;
		Dimensions imageSize;
		for (File file : files) {
			if (file == null || file.isDirectory()) {
				continue;
			}
			image = file;
			uniqueId = AppUtils.getFileNameWithoutExtension(image);
			imageSize = FileIconLoader.getImageSize(image);
			// A file whose name is not a key in the map is skipped.
			if (!map.containsKey(uniqueId)) {
				log("No folder found for " + uniqueId + ", so not adding to database");
				continue;
			}
			uid = map.get(uniqueId);
			// Images whose size cannot be read are skipped.
			if (imageSize == null) {
				log("Size is null, so not adding to database");
				continue;
			}
			// Rounds the id down to a multiple of 1000, so 2345 becomes 2000.
			folderId = (uid / 1000) * 1000;
			log("For inserting ( " + uid + " ) : " + uniqueId + " | " + imageSize + " | " + folderId);
			try {
				// Insert errors are ignored and the file still counts toward the total, so the
				// return value counts attempts rather than confirmed rows.
				database.tryInsertImage(uniqueId, imageSize, folderId, uid);
			} catch (Exception cx) {
			}
			totalAdded++;
		}
		return totalAdded;
	}

	public void deleteExportedImage(final BEExportedEditorImage image, final ExportResultListener listener) {
		// Runs on the serial executor, so a delete queued after an export waits for that export to
		// finish.
		new ExecutorAsyncTask<File, Integer, Boolean>() {
			@Override
			public Boolean doInBackground(File... params) {
				return deleteImageFiles(image);
			}

			@Override
			public void onPostExecute(Boolean result) {
				if (result) {
					listener.onSuccess();
				} else {
					listener.onFailure();
				}
			}

			@Override
			public void cancelAsyncTask(boolean mayInterruptIfRunning) {}

			@Override
			public Executor getPreferredExecutor() {
				return AsyncTask.SERIAL_EXECUTOR;
			}
		}.executeOnPreferredExecutor();
	}

	/**
	 * Removes the database row first, then the webp file, the original file and the draft template
	 * folder, each only if it exists; returns true whenever nothing throws.
	 */
	public boolean deleteImageFiles(BEExportedEditorImage image) {
		database.delete(image);
		if (image.getWebpImageFile().exists()) {
			image.getWebpImageFile().delete();
		}
		if (image.getOriginalImageFile().exists()) {
			image.getOriginalImageFile().delete();
		}
		if (image.getDraftTemplateFolder().exists()) {
			FbbFileSystem.deleteRecursively(image.getDraftTemplateFolder(), true);
		}
		return true;
	}

	public boolean isThumbnailCacheCheckedRecently() {
		long checkedAt = AppUtils.getLongPreference(appContext, ExportKeys.thumbnailCacheKey, 0L);
		boolean lessThan1Day = false;
		if (checkedAt != 0L) {
			Date now = new Date();
			// Example: a pass recorded 1000 ms ago gives true, so trimThumbnailDiskCache returns
			// early.
			lessThan1Day = (now.getTime() - checkedAt) <= 43200000L;
		}
		return lessThan1Day;
	}

	public void trimThumbnailDiskCache() {
		try {
			if (isThumbnailCacheCheckedRecently()) {
				log("isDiskCacheTrimmingCheckedAlready: Checked already true");
				return;
			}
			long now = new Date().getTime();
			long lastModifiedAmount = now - 43200000L;

			File imageDownloaderDir = FbbFileSystem.getFileCacheDir(appContext);
			File[] files = imageDownloaderDir.listFiles();
			File file;
			// Only files older than the cutoff are removed, and only when the cache holds more
			// than 10 entries; the pass time is stored either way.
			if (files != null && files.length > 10) {
				for (int i = 0; i < files.length; i++) {
					file = files[i];
					if (file.lastModified() < lastModifiedAmount) {
						log("This file should be deleted : " + file.getName() + " : " + file.lastModified());
						file.delete();
					}
				}
			}
			// Not reached after an exception, so a failed pass is retried on the next call.
			AppUtils.putLongPreference(appContext, ExportKeys.thumbnailCacheKey, new Date().getTime());
		} catch (Exception e) {
			// trimming failures are ignored
		}
	}

	@Override
	public void log(String message) {
		AppUtils.logEvent(getClass().getSimpleName(), message);
	}

	@Override
	public void logError(String message) {
		AppUtils.logInfoWithArgs(getClass().getSimpleName(), message);
	}

	@Override
	public void logWarning(String message) {
		AppUtils.logErrorWithArgs(getClass().getSimpleName(), message);
	}

	public void setLastUsedScaling(long newScaleFactor) {
		AppUtils.putLongPreference(appContext, lastUsedScalingKey, newScaleFactor);
	}

	/**
	 * Turning scaling off when it was on resets the last used scaling to 1; since isUseScaling
	 * defaults to true, the first call with false on a fresh install also resets it.
	 */
	public void setUseScaling(boolean newUseScaling) {
		if (!newUseScaling) {
			if (isUseScaling()) {
				// was true before, now false. Reset the last used scaling to 1
				setLastUsedScaling(1);
			}
		}
		AppUtils.putBooleanPreference(appContext, useScalingKey, newUseScaling);
	}

	public boolean isUseScaling() {
		// Defaults to true when nothing is stored.
		return AppUtils.getBooleanPreference(appContext, useScalingKey, Boolean.TRUE);
	}

	public static class ExportKeys {
		private ExportKeys() {
		}

		public static final String	thumbnailCacheKey	= "EXPORTED_EDITOR_IMAGES_THUMBNAILS_DISK_CACHE_LAST_REMOVED_AT";
	}
}
