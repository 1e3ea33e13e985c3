/*
 * Models one clip art image that is stored as a file inside its category's working folder, and
 * loads a scaled thumbnail of it. getFile builds the path through the category's getWorkingFolder,
 * and getThumbnailSync decodes that file with FileIconLoader. getThumbnailAsync runs the same
 * decode on AsyncTask's thread pool and reports the result to the callback afterwards.
 * toJsonObject stores only the filename and the category id.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.norrovan.boilerplate.media.FileIconLoader;
import com.norrovan.boilerplate.utils.Dimensions;
import com.norrovan.boilerplate.utils.ExecutorAsyncTask;

import java.io.File;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public class BEClipArt
{

	public String filename;
	public BEClipArtCategory clipArtCategory;

	public BEClipArt(String filename, BEClipArtCategory clipArtCategory)
	{
		super();
		this.filename = filename;
		this.clipArtCategory = clipArtCategory;
	}

	/**
	 * The path is rebuilt on every call, so it always follows the category's current working
	 * folder.
	 */
	public File getFile()
	{
		File retVal = new File(clipArtCategory.getWorkingFolder(), filename);

		return retVal;
	}

	public String getFilename()
	{
		return filename;
	}

	public void getThumbnailAsync(final Context context, final Dimensions size, final FileIconLoader.IconLoadingCallback listener)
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
				Bitmap retVal = getThumbnailSync(context, size);
				return retVal;
			}

			@Override
			public Executor getPreferredExecutor()
			{
				return AsyncTask.THREAD_POOL_EXECUTOR;
			}

			// Nothing is delivered after cancellation; a null bitmap becomes
			// onFileIconLoadingError.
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

	public Bitmap getThumbnailSync(Context context, Dimensions size)
	{
		Bitmap retVal = null;
		retVal = FileIconLoader.loadFileIconWithSize(context, getFile(), true, size);

		return retVal;
	}

	public JSONObject toJsonObject() throws JSONException
	{
		JSONObject retVal = new JSONObject();
		retVal.put("filename", filename);
		retVal.put("clipArtCategoryId", clipArtCategory.getId());

		return retVal;
	}

	/**
	 * Joins the category's string form and the filename with " , ".
	 */
	@Override
	public String toString()
	{
		return clipArtCategory + " , " + getFilename();
	}

}
