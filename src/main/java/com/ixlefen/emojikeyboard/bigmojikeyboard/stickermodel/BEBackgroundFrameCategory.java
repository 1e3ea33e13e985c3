/*
 * Describes one downloadable category of background frames and manages its files on disk: a
 * working folder named from the display name, a zip archive extracted into it, an icon.png
 * thumbnail, and the .mtmi frame files found there. from builds a category from server JSON.
 * downloadArchiveFromServerAndExtract saves the archive as temp.zip and then unpacks it;
 * isDownloaded and loadBackgroundFramesFromDisk read the folder afterwards. The frame list is kept
 * in backgroundFrames after the first disk scan, and the getters do not rescan it. Equality rests
 * on id alone.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import app.image.BitmapCache;

import com.norrovan.boilerplate.media.FileIconLoader;
import com.norrovan.boilerplate.utils.ExecutorAsyncTask;
import com.norrovan.boilerplate.utils.FbbApi;
import com.norrovan.boilerplate.utils.FbbFileSystem;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represent a category of background frames.
 */
public class BEBackgroundFrameCategory
{

	public long id;
	public String displayName;
	public int numberOfItems;
	public int orderByIndex;
	public String thumbnailImageUrl;
	public String archiveToDownloadUrl;
	public long sizeOfArchiveFile;

	public ArrayList<BEBackgroundFrame> backgroundFrames;

	public BEBackgroundFrameCategory(long id, String displayName, int numberOfItems, int orderByIndex, String thumbnailImagePath, String archiveToDownloadUrl,
			long sizeOfArchiveFile)
	{
		super();
		this.id = id;
		this.displayName = displayName;
		this.numberOfItems = numberOfItems;
		this.orderByIndex = orderByIndex;
		// The thumbnail value is always prefixed with FbbApi.baseUrlPort80, so from passes it in
		// as a server path rather than a full URL.
		this.thumbnailImageUrl = FbbApi.baseUrlPort80 + thumbnailImagePath;
		// Only an archive value that begins with "/" is prefixed: "/packs/a.zip" becomes the base
		// plus "/packs/a.zip", while a value that is already a full URL is kept as it is.
		if (archiveToDownloadUrl.startsWith("/"))
		{
			this.archiveToDownloadUrl = FbbApi.baseUrlPort80 + archiveToDownloadUrl;
		} else
		{
			this.archiveToDownloadUrl = archiveToDownloadUrl;
		}
		this.sizeOfArchiveFile = sizeOfArchiveFile;
	}

	/**
	 * Every key is required: getLong, getString and getInt throw JSONException when a key is
	 * missing or has the wrong type. The archive size is read from "sizeInBytes".
	 */
	public static BEBackgroundFrameCategory from(JSONObject jsonObject) throws JSONException
	{

		long id_aux = jsonObject.getLong("id");
		String displayName_aux = jsonObject.getString("displayName");
		int numberOfItems_aux = jsonObject.getInt("numberOfItems");
		int orderByIndex_aux = jsonObject.getInt("orderByIndex");
		String thumbnailImageUrl_aux = jsonObject.getString("thumbnailImageUrl");
		String archiveToDownloadUrl_aux = jsonObject.getString("archiveToDownloadUrl");

		BEBackgroundFrameCategory retVal = new BEBackgroundFrameCategory(id_aux, displayName_aux, numberOfItems_aux, orderByIndex_aux,
				thumbnailImageUrl_aux, archiveToDownloadUrl_aux,
				jsonObject.getLong("sizeInBytes"));

		return retVal;
	}

	public static void log(String string)
	{
		AppUtils.logEvent("BackgroundFrameCategory", string);
	}

	/**
	 * Creates the working folder and, when a bitmap is given, saves it as a PNG at quality 100 to
	 * icon.png, which getThumbnailSync checks first on later calls. With a null bitmap only the
	 * folder is made. IO errors end the method quietly, so the caller gets no sign of failure.
	 */
	public void createFilesAndFolders(Bitmap thumbnailImage)
	{
		FileOutputStream fileOutput = null;
		try
		{
			getWorkingFolder().mkdirs();
			try
			{
				if (thumbnailImage != null)
				{
					fileOutput = new FileOutputStream(getThumbnailImageFile().getAbsolutePath());
					thumbnailImage.compress(Bitmap.CompressFormat.PNG, 100, fileOutput);
				}
			} finally
			{
				if (fileOutput != null)
				{
					fileOutput.close();
				}
			}
		} catch (FileNotFoundException e)
		{
			return;
		} catch (IOException e)
		{
			return;
		}

	}

	/**
	 * The folder is created before the download starts so that the path returned by
	 * getFilePathToSave has a parent. On success, extraction runs inside the same callback, and
	 * the listener hears success only when both the download and the extraction succeed. Returns
	 * the task that FbbApi.downloadFile gives back.
	 */
	public FbbApi.DownloadTask downloadArchiveFromServerAndExtract(final DownloadAndExtractArchiveListener listener)
	{
		FbbApi.DownloadTask retVal = null;

		getWorkingFolder().mkdirs();

		retVal = FbbApi.downloadFile(new FbbApi.DownloadListener() {

			@Override
			public void onDownloadSuccessful()
			{

				log("onDownloadSuccessful : ");
				if (extractDownloadedArchiveFile())
				{
					listener.onDownloadAndExtractArchiveSuccess();
				} else
				{
					listener.onDownloadAndExtractArchiveError("Archive extraction failed");
				}

			}

			@Override
			public void onDownloadProgress(int progress)
			{
				log("onDownloadProgress : " + progress);
				listener.onDownloadAndExtractArchiveProgress(progress);
			}

			@Override
			public void onDownloadFailed(String errorMessage)
			{
				log("onDownloadFailed : " + errorMessage);
				listener.onDownloadAndExtractArchiveError(errorMessage);
			}

			@Override
			public void onDownloadAlways(String filePath)
			{
				log("onDownloadAlways : " + filePath);
			}

			@Override
			public void onBeforeStart()
			{
				log("onBeforeStart");
			}

			@Override
			public String getFilePathToSave()
			{
				log("getFilePathToSave");
				return getDownloadedArchiveFile().getAbsolutePath();
			}

			@Override
			public int getFileLengthInBytes()
			{
				// The long size is narrowed to int, so values above Integer.MAX_VALUE wrap around.
				return (int) sizeOfArchiveFile;
			}

			@Override
			public String getDownloadUrl()
			{
				log("getDownloadUrl" + getArchiveToDownloadUrl());
				return getArchiveToDownloadUrl();
			}
		});

		return retVal;
	}

	/**
	 * Two categories are equal when their ids match, and every other field is ignored. Comparing
	 * with anything that is not a category, including null, throws RuntimeException instead of
	 * returning false.
	 */
	@Override
	public boolean equals(Object o)
	{

		boolean retVal = false;

		if (!(o instanceof BEBackgroundFrameCategory))
		{
			log("BackgroundFrameCategory equals, this should not happen");
			throw new RuntimeException("BackgroundFrameCategory equals, this should not happen : " + this + ",, " + o);
		}

		BEBackgroundFrameCategory givenCategory = (BEBackgroundFrameCategory) o;

		if (givenCategory.id == id)
			retVal = true;

		return retVal;
	}

	// Extract this file to the working folder. Return true if successful
	public boolean extractDownloadedArchiveFile()
	{
		boolean retVal = false;

		try
		{

			File workingFolder = getWorkingFolder();
			log("extractBackgroundFramesFromAssets : " + getDownloadedArchiveFile().getAbsolutePath());
			ZipInputStream zipIn = new ZipInputStream(new BufferedInputStream(new FileInputStream(getDownloadedArchiveFile())));
			ZipEntry zipEntry = null;
			int DEFAULT_BUFFER_SIZE = 1024;
			byte[] bytesForBuffer = new byte[DEFAULT_BUFFER_SIZE];
			int offsetToReadFrom = 0;
			while ((zipEntry = zipIn.getNextEntry()) != null)
			{
				String zipEntryName = zipEntry.getName();
				log("extracting Item : " + workingFolder.getAbsolutePath() + File.separator + zipEntryName);

				// Every entry except icon.png (in any letter case) is renamed through
				// FileIconLoader.getCacheFileName; icon.png keeps its name so that
				// getThumbnailImageFile finds it.
				String desiredName = zipEntryName;
				if (!zipEntryName.equalsIgnoreCase("icon.png"))
				{
					desiredName = FileIconLoader.getCacheFileName(zipEntryName);
				}

				File outputFile = new File(workingFolder.getAbsolutePath() + File.separator + desiredName);
				// An entry whose resolved path falls outside the working folder, for example one
				// named "../x", is skipped and its data is not read.
				if (!isInsideFolder(workingFolder, outputFile))
				{
					log("skipping Item outside working folder : " + zipEntryName);
					zipIn.closeEntry();
					continue;
				}

				FileOutputStream fileOutputStream = new FileOutputStream(outputFile);

				// Copies the current entry in 1024-byte chunks until read returns -1 at the end of
				// that entry.
				while (true)
				{
					int bytesReadCount = zipIn.read(bytesForBuffer);
					if (bytesReadCount != -1)
					{
						fileOutputStream.write(bytesForBuffer, offsetToReadFrom, bytesReadCount);
					} else
					{
						break;
					}
				}

				fileOutputStream.close();
				zipIn.closeEntry();
			}
			zipIn.close();

			// temp.zip is deleted only after every entry has been written; on an IOException it
			// stays in place and the method returns false.
			getDownloadedArchiveFile().delete();

			retVal = true;
		} catch (IOException e)
		{
			retVal = false;
		}
		return retVal;
	}

	/**
	 * Compares canonical paths, so ".." segments are resolved first. The trailing separator stops
	 * folder "/a/b" from accepting a file under "/a/bc".
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException
	{
		String folderPath = folder.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		return filePath.startsWith(folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator);
	}

	public String getArchiveToDownloadUrl()
	{
		return archiveToDownloadUrl;
	}

	/**
	 * Matches on the file name only and returns null when no frame matches. Scans the disk first
	 * if the list has not been loaded yet.
	 */
	public BEBackgroundFrame getBackgroundFrame(String backgroundFrameFilename)
	{
		BEBackgroundFrame retVal = null;

		if (backgroundFrames == null)
			loadBackgroundFramesFromDisk();

		for (BEBackgroundFrame backgroundFrame : backgroundFrames)
		{
			if (backgroundFrame.getFile().getName().equals(backgroundFrameFilename))
			{
				retVal = backgroundFrame;
				break;
			}
		}

		return retVal;
	}

	public ArrayList<BEBackgroundFrame> getBackgroundFrames()
	{
		if (backgroundFrames == null)
		{
			backgroundFrames = new ArrayList<BEBackgroundFrame>();
			loadBackgroundFramesFromDisk();
		}

		return backgroundFrames;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	/**
	 * Both the downloader and the extractor use this fixed name, which sits inside the working
	 * folder until extraction deletes it.
	 */
	public File getDownloadedArchiveFile()
	{
		File retVal = new File(getWorkingFolder().getAbsolutePath(), "temp.zip");
		return retVal;
	}

	public long getId()
	{
		return id;
	}

	public int getNumberOfItems()
	{
		return numberOfItems;
	}

	public long getSizeOfArchiveFileInBytes()
	{
		return sizeOfArchiveFile;
	}

	public void getThumbnailAsync(final Context context, final FileIconLoader.IconLoadingCallback listener)
	{

		ExecutorAsyncTask<String, String, Bitmap> thumbnailLoadingTask = new ExecutorAsyncTask<String, String, Bitmap>() {

			@Override
			public void cancelAsyncTask(boolean shouldInterrupt)
			{
				cancel(true);
			}

			@Override
			public Bitmap doInBackground(String... params)
			{
				Bitmap retVal = getThumbnailSync(context);
				return retVal;
			}

			@Override
			public Executor getPreferredExecutor()
			{
				return AsyncTask.THREAD_POOL_EXECUTOR;
			}

			@Override
			public void onPostExecute(Bitmap result)
			{
				if (!isCancelled())
				{
					if (result != null)
					{
						listener.onFileIconLoadingComplete(result);
					} else
					{
						listener.onFileIconLoadingError();
					}
				}
			}

		};

		thumbnailLoadingTask.executeOnPreferredExecutor();
	}

	public File getThumbnailImageFile()
	{
		File retVal = new File(getWorkingFolder().getAbsolutePath(), "icon.png");
		return retVal;
	}

	/**
	 * Prefers the local icon.png, decoded at SIZE_156. Otherwise it fetches the thumbnail URL
	 * through BitmapCache and saves the result as icon.png, so later calls take the local path. An
	 * IOException leaves the result null.
	 */
	public Bitmap getThumbnailSync(Context context)
	{
		Bitmap retVal = null;

		if (getThumbnailImageFile().exists())
		{
			log("Getting getThumbnailSync for " + getThumbnailImageFile().getAbsolutePath());
			retVal = FileIconLoader.loadFileIconWithSize(context, getThumbnailImageFile(), true, FileIconLoader.PresetSizes.SIZE_156);
		} else
		{
			try
			{
				retVal = BitmapCache.loadBitmap(thumbnailImageUrl);
				log("getThumbnailSync : " + thumbnailImageUrl + " , " + retVal);

				if (retVal != null)
				{
					createFilesAndFolders(retVal);	
				}

			} catch (IOException e)
			{

			}
		}

		return retVal;
	}

	public File getWorkingFolder()
	{
		// Spaces in the display name become underscores, so "Hearts Pack" maps to "Hearts_Pack";
		// names that differ only in spaces versus underscores share one folder.
		File workingFolder = new File(FbbFileSystem.getBackgroundFramesDir().getAbsolutePath(), displayName.replace(" ", "_"));
		return workingFolder;
	}

	/**
	 * Counts every entry in the folder, including icon.png and any temp.zip, against
	 * numberOfItems. With numberOfItems 10, any ten entries count as downloaded.
	 */
	public boolean isDownloaded()
	{
		boolean retVal = false;

		if (getWorkingFolder().exists())
		{
			retVal = (getWorkingFolder().list().length >= this.numberOfItems);

		}

		return retVal;
	}

	/**
	 * Adds one frame for each file name that contains ".mtmi" anywhere in it. Calling this method
	 * again appends to the existing list rather than replacing it.
	 */
	public void loadBackgroundFramesFromDisk()
	{
		if (backgroundFrames == null)
			backgroundFrames = new ArrayList<BEBackgroundFrame>();

		File workingFolder = getWorkingFolder();

		for (String backgroundFrameFilename : workingFolder.list(new BEBackgroundFrameCategory.MtmiFilenameFilter()))
		{
			backgroundFrames.add(new BEBackgroundFrame(backgroundFrameFilename, this));
		}
	}

	/**
	 * An inner class rather than a static nested one, so each instance needs an enclosing
	 * category.
	 */
	public class MtmiFilenameFilter implements FilenameFilter
	{

		@Override
		public boolean accept(File dir, String filename)
		{
			if (filename != null)
			{
				return (filename.contains(".mtmi"));
			}
			return false;
		}

	}

	@Override
	public String toString()
	{
		return id + " --- " + displayName + " --  -- " + archiveToDownloadUrl + " ,, " + numberOfItems + " ,, " + sizeOfArchiveFile;
	}

	public interface DownloadAndExtractArchiveListener
	{
		public void onDownloadAndExtractArchiveSuccess();

		public void onDownloadAndExtractArchiveError(String message);

		public void onDownloadAndExtractArchiveProgress(int percent);
	}

}
