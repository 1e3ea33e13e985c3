/*
 * Models one downloadable template category built from server JSON, together with the clip-art and
 * background-frame categories it depends on, and manages its folder under the templates directory.
 * from() parses the JSON and passes it to the constructor, which turns relative URLs into absolute
 * ones. downloadArchiveFromServerAndExtract saves temp.zip into the working folder, then
 * extractDownloadedArchiveFile unpacks it, renames most entries to their cache file names and
 * deletes the zip. loadTemplatesFromDisk turns configuration.json into BETemplate objects, and
 * getTemplates and getTemplate fill that list on first use. Thumbnails come from icon.png when it
 * exists, otherwise from the thumbnail URL, and the downloaded bitmap is then saved as icon.png.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.norrovan.boilerplate.media.FileIconLoader;
import com.norrovan.boilerplate.utils.ExecutorAsyncTask;
import com.norrovan.boilerplate.utils.FbbApi;
import com.norrovan.boilerplate.utils.FbbFileSystem;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;

import app.image.BitmapCache;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BETemplateCategory {
	public long id;
	public String displayName;
	public boolean isInstantTemplate = false;
	public int numberOfItems;
	public int orderByIndex;
	/**
	 * The constructor always prefixes this with FbbApi.baseUrlPort80, so the JSON value is treated
	 * as a path on that server.
	 */
	public String thumbnailImageUrl;
	public String archiveToDownloadUrl;
	public long sizeOfArchiveFile;

	public BEClipArtCategory clipArtCategory;
	public BEBackgroundFrameCategory backgroundFrameCategory;
	public ArrayList<BETaggedImage> taggedImages;
	
	/**
	 * Stays null until getTemplates, getTemplate or loadTemplatesFromDisk first fills it.
	 */
	public ArrayList<BETemplate> templates;
	
	/**
	 * Only the first element of clipArtCategories and backgroundFrameCategories is used, and an
	 * empty array makes getJSONObject(0) throw. Tagged images that fail to parse are skipped one
	 * by one, so a missing, null or fully broken taggedImages gives an empty list rather than an
	 * error. The JSON key sizeInBytes becomes sizeOfArchiveFile, and isInstantTemplate defaults to
	 * false when absent.
	 */
	public static BETemplateCategory from(JSONObject json) throws JSONException{
		BEClipArtCategory clipArtCategory  =BEClipArtCategory.from(json.getJSONArray("clipArtCategories").getJSONObject(0));
		BEBackgroundFrameCategory backgroundFrameCategory = BEBackgroundFrameCategory.from(json.getJSONArray("backgroundFrameCategories").getJSONObject(0));
		ArrayList<BETaggedImage> taggedImages = new ArrayList<BETaggedImage>();
		if(json.has("taggedImages") && !json.isNull("taggedImages")){
			JSONArray jsonTaggedImages = json.getJSONArray("taggedImages");
			for (int i = 0; i < jsonTaggedImages.length(); i++) {
				try{
					BETaggedImage taggedImage = BETaggedImage.from(jsonTaggedImages.getJSONObject(i));
					taggedImages.add(taggedImage);
				}catch(JSONException e){
					
				}
			}
		}
		return new BETemplateCategory(json.getLong("id"), json.getString("displayName"), json.optBoolean("isInstantTemplate", false), json.getInt("numberOfItems"), json.getInt("orderByIndex"), json.getString("thumbnailImageUrl"), json.getString("archiveToDownloadUrl"), json.getLong("sizeInBytes"), clipArtCategory, backgroundFrameCategory, taggedImages);		
	}
	
	public BETemplateCategory(long id, String display, boolean isInstantTemplate, int numberOfItems, int orderByIndex, String thumbnailImageUrl, String archiveToDownloadUrl, long sizeOfArchiveFile, 
		BEClipArtCategory clipArtCategory, BEBackgroundFrameCategory backgroundFrameCategory, ArrayList<BETaggedImage> taggedImages){
		super();
		this.id = id;
		this.displayName = display;
		this.isInstantTemplate = isInstantTemplate;
		this.numberOfItems = numberOfItems;
		this.orderByIndex = orderByIndex;
		this.thumbnailImageUrl = FbbApi.baseUrlPort80+thumbnailImageUrl;
		if(archiveToDownloadUrl.startsWith("/")){
			this.archiveToDownloadUrl = FbbApi.baseUrlPort80+archiveToDownloadUrl;
		}else{
			this.archiveToDownloadUrl = archiveToDownloadUrl;
		}
		this.sizeOfArchiveFile = sizeOfArchiveFile;
		this.clipArtCategory = clipArtCategory;
		this.backgroundFrameCategory =backgroundFrameCategory;
		this.taggedImages = taggedImages;
	}
	
	public long getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public boolean isInstantTemplate(){
		return isInstantTemplate;
	}

	public int getNumberOfItems() {
		return numberOfItems;
	}

	public String getArchiveToDownloadUrl() {
		return archiveToDownloadUrl;
	}

	public long getSizeOfArchiveFileInBytes() {
		return sizeOfArchiveFile;
	}

	/**
	 * Adds the dependency archives only when they are not already on disk. For example, an archive
	 * of 1000 bytes with frames of 500 bytes not downloaded and clip art already downloaded gives
	 * 1500.
	 */
	public long getSizeOfArchiveFilePlusDependenciesInBytes(){
		long size = sizeOfArchiveFile;
		if(!backgroundFrameCategory.isDownloaded()){
			size += backgroundFrameCategory.getSizeOfArchiveFileInBytes();
		}
		if(!clipArtCategory.isDownloaded()){
			size += clipArtCategory.getSizeOfArchiveFileInBytes();
		}
		return size;
	}
	
	public BEClipArtCategory getClipArtCategory(){
		return clipArtCategory;
	}
	
	public BEBackgroundFrameCategory getBackgroundFrameCategory(){
		return backgroundFrameCategory;
	}
	
	public File getDownloadedArchiveFile(){
		return new File(getWorkingFolder().getAbsolutePath(), "temp.zip");
	}
	
	public File getWorkingFolder(){
		// Spaces in the display name become underscores, so "Happy Birthday" maps to a folder
		// named Happy_Birthday inside the templates directory.
		return new File(FbbFileSystem.getTemplatesDir().getAbsolutePath(), displayName.replace(" ", "_"));
	}

	public File getThumbnailImageFile(){
		return new File(getWorkingFolder().getAbsolutePath(), "icon.png");
	}

	public File getConfigurationFile(){
		return new File(getWorkingFolder().getAbsolutePath(), "configuration.json");
	}
	
	public ArrayList<BETaggedImage> getTaggedImages(){
		return taggedImages;
	}
	
	/**
	 * The folder is always created, but the PNG is written at quality 100 only when a bitmap is
	 * given. A FileNotFoundException is swallowed and leaves no icon.png, so getThumbnailSync will
	 * fetch from the URL again next time.
	 */
	public void createFilesAndFolders(Bitmap thumbnailToSave){
		FileOutputStream fos =null;
		try {
			getWorkingFolder().mkdirs();
			if(thumbnailToSave!=null){
				fos = new FileOutputStream(getThumbnailImageFile().getAbsolutePath());
				thumbnailToSave.compress(Bitmap.CompressFormat.PNG, 100, fos);
			}
		} catch (FileNotFoundException ex) {
		} finally {
			if(fos!=null){
				try{
					fos.close();
				}catch(IOException ex){}
			}
		}		
	}
	
	/**
	 * The working folder is created first so that temp.zip can be written into it. On success the
	 * archive is extracted before the listener is told, and a failed extraction is reported as
	 * an error.
	 */
	public FbbApi.DownloadTask downloadArchiveFromServerAndExtract(DownloadAndExtractArchiveListener listener){
		getWorkingFolder().mkdirs();
		return FbbApi.downloadFile(new FbbApi.DownloadListener() {
			
			@Override
			public String getDownloadUrl() {
				log("getDownloadUrl"+getArchiveToDownloadUrl());
				return getArchiveToDownloadUrl();
			}
			
			@Override
			public String getFilePathToSave() {
				log("getFilePathToSave");
				return getDownloadedArchiveFile().getAbsolutePath();
			}
			
			@Override
			public void onDownloadSuccessful() {
				log("onDownloadSuccessful : ");
				// Extraction runs inside the download success callback, so the listener hears
				// success only after the files are unpacked.
				if(extractDownloadedArchiveFile()){
					listener.onDownloadAndExtractArchiveSuccess();
				}else{
					listener.onDownloadAndExtractArchiveError("Extraction failed");
				}
			}
			
			@Override
			public void onDownloadProgress(int progress) {
				log("onDownloadProgress : "+progress);
				listener.onDownloadAndExtractArchiveProgress(progress);
			}
			
			@Override
			public void onDownloadFailed(String errMessage) {
				log("onDownloadFailed : "+errMessage);
				listener.onDownloadAndExtractArchiveError(errMessage);
			}
			
			@Override
			public void onDownloadAlways(String errMessage) {
				log("onDownloadAlways : "+errMessage);
			}
			
			@Override
			public void onBeforeStart() {
				log("onBeforeStart");
			}

			@Override
			public int getFileLengthInBytes() {
				// The expected archive size is handed to FbbApi as an int.
				return (int) sizeOfArchiveFile;
			}
		});
	}
	
	/**
	 * Returns false on any IOException, and temp.zip then stays in place. It returns true only
	 * after every entry is processed and the zip is deleted.
	 */
	public boolean extractDownloadedArchiveFile(){
		try {
			File workingFolder = getWorkingFolder();			
			log("extractTemplatesFromZip"+" : "+getDownloadedArchiveFile().getAbsolutePath());
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(new File(getDownloadedArchiveFile().getAbsolutePath()))));
			ZipEntry ze = null;
			byte[] buffer = new byte[1024];

			while ((ze = zis.getNextEntry()) != null) {
				String itemname = ze.getName();
				log("extracting Item : "+workingFolder.getAbsolutePath()+File.separator+itemname);
				// the icon and configuration keep their names, everything else is stored under its cache file name
				if(itemname.contains("icon.png") || itemname.contains("configuration.json")){
					log(" ,,,,, not changing name : "+workingFolder.getAbsolutePath()+File.separator+itemname);
				}else{
					itemname = FileIconLoader.getCacheFileName(itemname);
					log("extracting Item by changing name : "+workingFolder.getAbsolutePath()+File.separator+itemname);
				}
				File outFile = new File(workingFolder.getAbsolutePath()+File.separator+itemname);
				// Entries whose canonical path resolves outside the working folder, such as
				// "../x", are skipped instead of written.
				if(!isInsideFolder(workingFolder, outFile)){
					log("skipping Item outside working folder : "+itemname);
					zis.closeEntry();
					continue;
				}
				FileOutputStream out = new FileOutputStream(outFile);
				int count = 0;
				while ((count = zis.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}

				out.close();
				zis.closeEntry();
			}
			zis.close();
			
			this.getDownloadedArchiveFile().delete();
			return true;
		}catch(IOException e){
			return false;
		}
	}

	/**
	 * Canonical paths resolve ".." and links before the comparison. Appending the separator stops
	 * "/t/Foo_2" from matching base "/t/Foo", and it also means the folder itself does not count
	 * as inside.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath();
		String path = file.getCanonicalPath();
		return path.startsWith(base + File.separator);
	}

	/**
	 * configuration.json is one object in which each key is a template filename and each value is
	 * that template's JSON. Any exception, such as a missing file or bad JSON, stops the loop and
	 * keeps the templates parsed so far. An empty object makes names() return null, which ends in
	 * the catch with an empty list.
	 */
	public void loadTemplatesFromDisk(){
		if(templates==null){
			templates = new ArrayList<>();
		}else{
			templates.clear();
		}
		try {
			JSONObject templatesJson = new JSONObject(AppUtils.readFileAsString(getConfigurationFile()));
			JSONArray jsonArray = templatesJson.names();
			for (int i = 0; i < jsonArray.length(); i++) {
				String filename = jsonArray.getString(i);
				JSONObject txtOverlay = templatesJson.getJSONObject(filename);
				BETemplate txtTemplate = new BETemplate(filename, txtOverlay, this);
				templates.add(txtTemplate);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Reads from disk only when isDownloaded is true. Once the list exists, later calls return it
	 * without reloading, so loadTemplatesFromDisk must be called to pick up a later download.
	 */
	public ArrayList<BETemplate> getTemplates(){
		if(templates == null){
			//TODO:handle synchronization!!. may result in different array list instances in different threads
			templates = new ArrayList<BETemplate>();
			if(isDownloaded()){
				loadTemplatesFromDisk();
			}
		}
		return templates;
	}
	
	public boolean isDownloaded(){
		// Compares the number of folder entries with numberOfItems, and icon.png and
		// configuration.json count as entries. For example, with numberOfItems 10, eight templates
		// plus those two files give 10 and return true.
		return  getWorkingFolder().exists() && getWorkingFolder().list().length>= getNumberOfItems();
				
	}
	
	/**
	 * Unlike getTemplates, this loads from disk without checking isDownloaded. It then does a
	 * linear search by filename and returns null when nothing matches.
	 */
	public BETemplate getTemplate(String filename){
		if(templates == null){
			loadTemplatesFromDisk();
		}
		
		for (BETemplate template : templates) {
			if(template.getFilename().equals(filename)){
				return template;
			}
		}
		return null;
	}
	
		@Override
		public boolean equals(Object o) {
			if(!(o instanceof BETemplateCategory)){
				log("TemplateCategory equals, this should not happen");
				throw new RuntimeException("TemplateCategory equals, this should not happen : "+this+",, "+o);
			}
			BETemplateCategory another = (BETemplateCategory)o;
			return another.getId() == id;
		}

		@Override
		public String toString() {
			return id+" --- "+displayName+" --  -- "+getArchiveToDownloadUrl()+" ,, "+numberOfItems+" ,, "+sizeOfArchiveFile;
		}
		
		/**
		 * Runs getThumbnailSync on AsyncTask.THREAD_POOL_EXECUTOR. Nothing is reported once the
		 * task is cancelled, and a null bitmap is reported as a loading error.
		 */
		public void getThumbnailAsync(final Context context, final FileIconLoader.IconLoadingCallback listener){
			new ExecutorAsyncTask<String, String, Bitmap>() {

				@Override
				public void cancelAsyncTask(boolean mayInterruptIfRunning) {
					cancel(true);
				}

				@Override
				public Executor getPreferredExecutor() {
					return AsyncTask.THREAD_POOL_EXECUTOR;
				}

				@Override
				public Bitmap doInBackground(String... params) {
					return getThumbnailSync(context);
				}

				@Override
				public void onPostExecute(Bitmap result) {
					if(!isCancelled()){
						if(result!=null){
							listener.onFileIconLoadingComplete(result);
						}else{
							listener.onFileIconLoadingError();
						}
					}
				}
				
			}.executeOnPreferredExecutor(new String[0]);
		}

	/**
	 * Loads the local icon.png at the preset size 156. Otherwise it downloads the image from the
	 * URL through BitmapCache and saves it as icon.png for the next call, and an IOException
	 * yields null.
	 */
	public Bitmap getThumbnailSync(Context c) {
		Bitmap bitmap = null;
		if(getThumbnailImageFile().exists()){
			bitmap = FileIconLoader.loadFileIconWithSize(c, getThumbnailImageFile(), true, FileIconLoader.PresetSizes.SIZE_156);
		}else{
			try {
				bitmap = BitmapCache.loadBitmap(thumbnailImageUrl);
				if(bitmap!=null){
					createFilesAndFolders(bitmap);
				}
			} catch (IOException e) {
			}
		}
		return bitmap;
	}
	
	public static void log(String msg) {
		AppUtils.logEvent("TemplateCategory", msg);
	}
	
	/**
	 * The download flow calls progress repeatedly, then either success or error. Extraction
	 * failure is reported through the error callback with "Extraction failed".
	 */
	public static interface DownloadAndExtractArchiveListener{
		void onDownloadAndExtractArchiveSuccess();
		void onDownloadAndExtractArchiveError(String errMessage);
		void onDownloadAndExtractArchiveProgress(int progress);
	}
}
