/*
 * Manages the app's on-disk layout. setupPaths derives every directory path from one root into
 * shared static fields, and the getters turn those fields into File objects. On first run with
 * permissions granted, initializeFileSystem creates the directories and unpacks bundled zip assets
 * on a background task, reporting through FileSystemCallback. A boolean preference records that
 * this has run, so later launches skip extraction. setupPaths must run before any getter that
 * reads a path field, because those fields start null and new File(null) throws
 * NullPointerException.
 */
package com.norrovan.boilerplate.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.norrovan.boilerplate.media.FileIconLoader;
import com.norrovan.image_editor.controllers.ExportedImageManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BEExportedEditorImage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FbbFileSystem {


    /**
     * Preference key whose true value means the directories were set up and extraction was
     * started.
     */
    public final static String initializedFlagKey = "FILE_SYSTEM_INITIALIZED";






    /**
     * Builds the cache name from the source file and decodes the file if it exists. Returns null
     * when no cached thumbnail exists or decoding fails, because every Error and Exception,
     * including OutOfMemoryError, is swallowed.
     */
    public static Bitmap loadFileThumbnail(Context context, File sourceFile) {
        Bitmap b  =null;
        try {

            String cacheId = FbbFileSystem.cachedFileName(sourceFile);
            String filePath = FbbFileSystem.getFileCacheDir(context).getAbsolutePath() + File.separator + cacheId;

            if ((new File(filePath)).exists()) {
                b = BitmapFactory.decodeFile(filePath);
            }

        } catch (Error error) {

        } catch (Exception e) {

        }

        return b;
    }


    /**
     * Does the same lookup as loadFileThumbnail, but keyed by the image's unique id under the
     * exported-images directory.
     */
    public static Bitmap loadExportedImage(Context context, BEExportedEditorImage exportedEditorImage) {
        Bitmap b  =null;
        try {

            String cacheId = FbbFileSystem.exportedImageFileName(exportedEditorImage);
            String filePath = FbbFileSystem.getExportedImagesDir(context).getAbsolutePath() + File.separator + cacheId;

            if ((new File(filePath)).exists()) {
                b = BitmapFactory.decodeFile(filePath);
            }

        } catch (Error error) {

        } catch (Exception e) {

        }

        return b;
    }


    /**
     * Writes to the exact path that loadFileThumbnail reads, and returns false on any Error or
     * Exception.
     */
    public static boolean saveFileThumbnail(Context context,  File sourceFile, Bitmap bitmap) {


        try {
            FileOutputStream outputStream;

            String cacheIdTag = FbbFileSystem.cachedFileName(sourceFile);
            String filePath = FbbFileSystem.getFileCacheDir(context).getAbsolutePath() + File.separator + cacheIdTag;

            outputStream = new FileOutputStream(filePath);


            String ext = AppUtils.getFileExtension(sourceFile);
            // Uses PNG for png sources and apk icons so transparency survives, and JPEG at quality
            // 50 for everything else. The name ends in .jpg either way, which does no harm because
            // BitmapFactory decodes by content, not extension.
            Bitmap.CompressFormat compressFormat = "png".equalsIgnoreCase(ext) ||
                    "apk".equalsIgnoreCase(ext) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;


            bitmap.compress(compressFormat, 50, outputStream);
            outputStream.close();

            return true;

        } catch (Error error) {
            return false;

        } catch (Exception e) {
            return false;

        }
    }


    /**
     * Writes JPEG at quality 60 under "<uniqueId>.jpg", overwriting any earlier save of the same
     * image, and returns false on any failure.
     */
    public static   boolean saveExportedImage(Context context, BEExportedEditorImage exportedEditorImage, Bitmap bitmap) {


        try {
            FileOutputStream outputStream;

            String cacheIdTag = FbbFileSystem.exportedImageFileName(exportedEditorImage);
            String filePath = FbbFileSystem.getExportedImagesDir(context).getAbsolutePath() + File.separator + cacheIdTag;

            outputStream = new FileOutputStream(filePath);



            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;




            bitmap.compress(compressFormat, 60, outputStream);
            outputStream.close();



            return true;

        } catch (Error error) {
            return false;

        } catch (Exception e) {
            return false;

        }
    }



    public static void initializeFileSystem(final Context context, final FileSystemCallback callback) {

        // Runs first on every call so the path fields are valid even when no other step happens.
        FbbFileSystem.setupPaths(context);

        // Once the flag is set nothing is extracted again. onComplete is then called once, with
        // (false, true).
        if (AppUtils.getBooleanPreference(context, initializedFlagKey, false)) {

            if (MyKeyboardApplication.arePermissionsAlreadyGranted(context)) {
                File myWorks_BAK = FbbFileSystem.getMyWorksBackupDir();
                if (myWorks_BAK.exists()) {
                    boolean status = myWorks_BAK.renameTo(FbbFileSystem.getMyWorksDir());
                    logMessage("rename gifFile status : " + status);

                }

                callback.onComplete(false, true);
                return;

            }


            callback.onComplete(false, true);


            return;
        }


        // On first run, only with permissions granted does it create directories and set the flag;
        // createRequiredDirectories then reports through the callback. Without permissions it
        // reports (false, false) and leaves the flag unset, so the next call tries again.
        try {
          if (MyKeyboardApplication.arePermissionsAlreadyGranted(context)) {
              createRequiredDirectories(context , callback);
              // The flag is set as soon as the background task is launched, before extraction
              // finishes; a failed extraction resets it from the background thread.
              AppUtils.putBooleanPreference(context, initializedFlagKey, true);
              return;
          }
          else {
              logMessage("Permissions are not yet granted, so no setting FILE_SYSTEM_INITIALIZED to true");
          }

          callback.onComplete(false, false);
        } catch (Exception e) {
            // An exception here goes to reportNonNetworkException and no callback fires.
            NetworkErrorHandler.reportNonNetworkException(context, e, "FileSystem initialize ");
        }
    }



    /**
     * If the root already exists, treats setup as done and reports (false, true) at once.
     * Otherwise it creates each directory, sets the flag, and extracts on a background task.
     * onStart fires before that task and onComplete(true, true) after it on the main thread, even
     * when extraction failed. Returns false only when directory setup throws.
     */
    @SuppressLint("StaticFieldLeak")
    public static boolean createRequiredDirectories(final Context context, final FileSystemCallback callback)  {
        File ROOT_DIRECTORY = FbbFileSystem.getRootDir();

        logMessage("createRequiredDirectories called (" + ROOT_DIRECTORY.getAbsolutePath() + ") | " +ROOT_DIRECTORY.exists() );

        if(ROOT_DIRECTORY.exists())  {
            if (FbbFileSystem.getMyWorksBackupDir().exists()) {
               FbbFileSystem.getMyWorksBackupDir().renameTo(FbbFileSystem.getMyWorksDir());
            }
            callback.onComplete(false, true);
            return  true;
        }else
        {
            try{
                // mkdir is called inside the log string, so this line is what creates the root
                // directory; removing the log would skip that step.
                logMessage("createRequiredDirectories ROOT_DIRECTORY  (" + FbbFileSystem.rootPath+" == "+ ROOT_DIRECTORY.exists()  + ") :  - " + ROOT_DIRECTORY.mkdir());

                // The mkdirs results are ignored, so a directory that cannot be created shows up
                // later as a write failure.
                FbbFileSystem.getMyWorksDir().mkdirs();
                FbbFileSystem.getBaseDir().mkdirs();
                FbbFileSystem.getWatermarksDir().mkdirs();
                FbbFileSystem.getEditorAssetsDir().mkdirs();
                FbbFileSystem.getFontsDir().mkdirs();
                FbbFileSystem.getPatternsDir().mkdirs();
                FbbFileSystem.getBackgroundFramesDir().mkdirs();
                FbbFileSystem.getClipArtsDir().mkdirs();
                FbbFileSystem.getTemplatesDir().mkdirs();
                FbbFileSystem.getErpUpdatesDir().mkdirs();




                AppUtils.putBooleanPreference(context, initializedFlagKey, true);


                // Launches with no arguments. getPreferredExecutor returns null, so the task runs
                // on THREAD_POOL_EXECUTOR. If the pool refuses the task, the boolean result is
                // dropped and neither callback fires.
                new ExecutorAsyncTask<Object, Object, Object>() {

                    @Override
                    public void cancelAsyncTask(boolean mayInterruptRunning) {
                    }

                    @Override
                    public Executor getPreferredExecutor() {
                        return null;
                    }

                    @Override
                    protected  void onPostExecute(Object o){
                        callback.onComplete(true, true);
                    }

                    @Override
                    protected Object doInBackground(Object[] params) {
                        try {


                            // Both extractors return false on IOException instead of throwing, so
                            // the catch below sees only unchecked exceptions.
                            FbbFileSystem.extractStickerPacks(context);
                            FbbFileSystem.extractMyWorks(context);

                            ExportedImageManager.getInstance(context).getAllExportedImages();


                        } catch (Exception e) {
                            NetworkErrorHandler.reportNonNetworkException(context, e, "During initialize Fbb Extracting from assets ");

                            // Clearing the flag sends the next initializeFileSystem call back into
                            // createRequiredDirectories.
                            AppUtils.putBooleanPreference(context, initializedFlagKey, false);
                        }
                        return null;
                    }

                    protected void onPreExecute() {
                        callback.onStart();
                    }

                }.executeOnPreferredExecutor();


            }catch (Exception e){
                NetworkErrorHandler.reportNonNetworkException(null  , e, "FbbFileSystem createRequiredDirectories ");
                return  false;
            }
        }
        return true;
    }

    public static void logMessage(String message) {
        AppUtils.logEvent("FbbFileSystem", message);
    }



    /**
     * Unpacks asset stickers/initial_my_works.zip into the My Works directory entry by entry,
     * copying 1 KB at a time. Entry names are joined to the directory path as given. Returns false
     * on any IOException, which leaves the earlier entries on disk.
     */
    public static boolean extractMyWorks(Context context) {

        File myWorksDir = getMyWorksDir();

        myWorksDir.mkdirs();

        try {
            String assetSubPath = "stickers" + File.separator + "initial_my_works.zip";
            logMessage("extractMyWorksFromAssets : " + assetSubPath);


            ZipInputStream zin = new ZipInputStream(new BufferedInputStream(
                    context.getAssets().open(assetSubPath)));
            ZipEntry zipEntry;
            byte[] buffer = new byte[1024];
            int l = 0;
            while ((zipEntry = zin.getNextEntry()) != null) {
                String zipEntryName = zipEntry.getName();
                logMessage("extracting Item : " + myWorksPath + File.separator + zipEntryName);

                if (zipEntry.isDirectory()) {
                    File letPpDir = new File(myWorksPath + File.separator + zipEntryName);
                    if (!letPpDir.exists()) {
                        letPpDir.mkdirs();
                    }
                } else {
                    // A file entry whose parent directory was not listed as its own entry fails
                    // here with FileNotFoundException, which ends the whole extraction with false.
                    FileOutputStream fos = new FileOutputStream
                            (myWorksPath + File.separator + zipEntryName);
                    // Write the zip entry to the file
                    while ((l = zin.read(buffer)) != -1) {
                        fos.write(buffer, 0, l);
                    }
                    fos.close();
                }
                zin.closeEntry();

            }
            zin.close();

            return true;
        } catch (IOException e) {
            return false;
        }


    }

    /**
     * Performs the same entry-by-entry extraction as extractMyWorks, but for
     * stickers/initial_stickers.zip into the root directory.
     */
    public static boolean extractStickerPacks(Context context) {

        File baseDir = getBaseDir();

        baseDir.mkdirs();

        try {
            String assetSubPath = "stickers" + File.separator + "initial_stickers.zip";
            logMessage("extractStickerPacksFromAssets : " + assetSubPath);


            ZipInputStream zin = new ZipInputStream(new BufferedInputStream(
                    context.getAssets().open(assetSubPath)));
            ZipEntry zipEntry;
            byte[] buffer = new byte[1024];
            int l = 0;
            while ((zipEntry = zin.getNextEntry()) != null) {
                String zipEntryName = zipEntry.getName();
                logMessage("extracting Item : " + basePath + File.separator + zipEntryName);

                if (zipEntry.isDirectory()) {
                    File letPpDir = new File(basePath + File.separator + zipEntryName);
                    if (!letPpDir.exists()) {
                        letPpDir.mkdirs();
                    }
                } else {
                    FileOutputStream fos = new FileOutputStream
                            (basePath + File.separator + zipEntryName);
                    // Write the zip entry to the file
                    while ((l = zin.read(buffer)) != -1) {
                        fos.write(buffer, 0, l);
                    }
                    fos.close();
                }
                zin.closeEntry();

            }
            zin.close();

            return true;
        } catch (IOException e) {
            return false;
        }


    }

    /**
     * Extracts a pattern zip flat into the patterns directory. Every entry except icon.png is
     * renamed through FileIconLoader.getCacheFileName, and entries that resolve outside that
     * directory are skipped. Sets a preference on success and returns false on IOException.
     */
    public static boolean extractBackgroundPatterns(Context context, File srcZipFile) {
        File patternsDir = getPatternsDir();
        patternsDir.mkdirs();


        try {


            ZipInputStream zin = new ZipInputStream(new FileInputStream(srcZipFile));

            ZipEntry zipEntry;
            byte[] buffer = new byte[1024];
            int l = 0;
            while ((zipEntry = zin.getNextEntry()) != null) {
                String zipEntryName = zipEntry.getName();
                String cacheFileName = zipEntryName;
                if (!cacheFileName.equalsIgnoreCase("icon.png"))
                    cacheFileName = FileIconLoader.getCacheFileName(cacheFileName);

                File destFile = new File(KeyboardStorage.getPatternPath() + File.separator + cacheFileName);
                // Canonical paths resolve ".." and symbolic links, so a name that lands outside
                // the patterns directory is dropped without being written.
                if (!isInsideDir(patternsDir, destFile)) {
                    zin.closeEntry();
                    continue;
                }

                FileOutputStream fos = new FileOutputStream(destFile);
                // Write the zip entry to the file
                while ((l = zin.read(buffer)) != -1) {
                    fos.write(buffer, 0, l);
                }
                fos.close();

                zin.closeEntry();
                srcZipFile.delete();

            }
            zin.close();

            AppUtils.putBooleanPreference(context, "IS_BACKGROUND_PATTERNS_EXTRACTED_FOR_PATTERNS_MANAGER", true);
            return true;
        } catch (IOException e) {
            return false;
        }


    }


    /**
     * Appending the separator stops a sibling such as "/x/patterns2" from passing as inside
     * "/x/patterns".
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator))
            base = base + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }


	/**
	 * Returns the first readable secondary storage directory, or null. SECONDARY_STORAGE holds
	 * ':'-separated paths, and the first one that is a directory wins. Without one, two fixed
	 * mount points are probed, and when both exist the second, /storage/sdcard1/, is kept. A path
	 * found either way is dropped if it cannot be read.
	 */
	public static String getSecondaryStorageRoot() {
		String strReturn = null;
		String strRawEnv = System.getenv("SECONDARY_STORAGE");
		File fReturn = null;
		if (!TextUtils.isEmpty(strRawEnv)) {
			String[] rgSecondaryStorages = strRawEnv.split(":");
			for (String strPath : rgSecondaryStorages) {
				fReturn = new File(strPath);
				if (fReturn.isDirectory()) {
					strReturn = fReturn.getAbsolutePath();
					break;
				}
			}
		}
		if (strReturn == null) {
			fReturn = new File("/storage/extSdCard/");
			if (fReturn.exists())
				strReturn = "/storage/extSdCard/";

			fReturn = new File("/storage/sdcard1/");
			if (fReturn.exists())
				strReturn = "/storage/sdcard1/";
		}

		if (strReturn != null) {
			fReturn = new File(strReturn);
			if (!fReturn.canRead())
				strReturn = null;
		}

		if (strReturn != null) {
			fReturn = new File(strReturn);
			strReturn = fReturn.getAbsolutePath();
		}

		return strReturn;
	}
	
	
	/**
	 * Deletes depth first; with removeParent false, only the contents are removed and target
	 * itself stays.
	 */
	public static void deleteRecursively(File target, boolean removeParent) {
		if (target.isDirectory())
			for (File f : target.listFiles())
				deleteRecursively(f, true);
		if (removeParent)
			target.delete();
	}
	
	
	
	/**
	 * Copies a file or a whole tree, creating destination directories as needed and throwing
	 * IOException when one cannot be made. Existing destination files are overwritten.
	 */
	public static void copyRecursively(File srcFile, File destFile) throws IOException {
		if (srcFile.isDirectory()) {
			if (!destFile.exists() && !destFile.mkdirs()) {
				throw new IOException("Cannot create dir " + destFile.getAbsolutePath());
			}

			String[] childs = srcFile.list();
			for (int i=0; i < childs.length; i++) {
				copyRecursively(new File(srcFile, childs[i]), new File(destFile, childs[i]));
			}
		} else {
			// make sure the parent directory of the destination exists
			File directory = destFile.getParentFile();
			if (directory != null && !directory.exists() && !directory.mkdirs()) {
				throw new IOException("Cannot create dir " + directory.getAbsolutePath());
			}

			InputStream in = new FileInputStream(srcFile);
			OutputStream out = new FileOutputStream(destFile);

			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
		}
	}

	/**
	 * Like the other getters, builds a File from a path field without touching the disk; creating
	 * the directory is left to callers.
	 */
	@SuppressWarnings("deprecation")
	public static File getRootDir() {
		File file = new File(rootPath);
		return file;

	}



    public static File getBaseDir() {
        return new File(basePath);

    }

    public static File getWatermarksDir() {
        File file =new File(watermarksPath);
        return file;

    }

    public static File getLocalFontsDir() {

        File file =new File(localFontsPath);
        return file;

    }


    public static File getEditorAssetsDir() {

        File file =new File(editorAssetsPath);
        return file;

    }

    public static File getTemplatesDir() {

        File file =new File(templatesPath);
        return file;
    }

    /**
     * Reads its path from KeyboardStorage instead of a field set by setupPaths.
     */
    public static File getPatternsDir() {
        File file = new File(KeyboardStorage.getPatternPath());
        return file;

    }

    public static File getTaggedImagesDir() {

        File file = new File(FbbFileSystem.taggedImagesPath);
        return file;

    }

    public static File getBackgroundFramesDir() {
        File file = new File(FbbFileSystem.backgroundFramesPath);
        return file;

    }
    public static File getErpUpdatesDir() {
        File file = new File(FbbFileSystem.erpUpdatesPath);
        return file;

    }

    public static File getFontsDir() {
        File file = new File(FbbFileSystem.fontsPath);
        return file;

    }

    public static File getSavedMemeImagesDir() {
        File dir = new File(savedMemeImagesPath);
        return dir;

    }


    public static File getMyWorksDir() {
        File dir = new File(myWorksPath);
        return dir;

    }

    public static File getMyWorksBackupDir() {
        File dir = new File(myWorksBackupPath);
        return dir;

    }

    public static File getDraftWorksDir() {
        File dir = new File(FbbFileSystem.draftWorksPath);
        return dir;
    }



    public static File getClipArtsDir() {
        File file = new File(FbbFileSystem.clipArtsPath);
        return file;
    }


    /**
     * Filled by setupPaths and null until then; the getters and extractors read these fields.
     */
    public static String rootPath;
    public static String myWorksPath;
    public static String myWorksBackupPath;
	public static String localFontsPath;

	public  static String basePath;
    public  static String watermarksPath;
    public  static String draftWorksPath;
    public  static String editorAssetsPath;
    public  static String fontsPath;
    public  static String templatesPath;
    public  static String clipArtsPath;
    public  static String taggedImagesPath;
    public  static String savedMemeImagesPath;
    public  static String fabookPageInfosPath;
    public  static String backgroundFramesPath;
    public  static String erpUpdatesPath;

    public  static String cachePath;

    public static String logFilePath;


    private static String exportedImageFileName(BEExportedEditorImage exportedEditorImage) {
        String cacheIdTag = exportedEditorImage.getUniqueId() + ".jpg";

        return cacheIdTag;
    }

    /**
     * Builds a key from the extension, base name, size and parent folder name. The non-mp3 form is
     * "<ext>_<name>_<length>_<parent>.jpg", so same-named files in different folders, or with
     * different sizes, get separate thumbnails.
     */
    private static String cachedFileName(File sourceFile) {

        File parentFile = sourceFile.getParentFile();
        String ext = AppUtils.getFileExtension(sourceFile);
        String name = AppUtils.stripExtension(sourceFile.getName());
        String cacheIdTag = "";

        // MP3 keys leave out the length, so a different mp3 with the same name in the same folder
        // reuses the earlier thumbnail.
        if(ext.equalsIgnoreCase("mp3")){
            if(parentFile!=null)
                cacheIdTag = ext + '_' +name + "_"+ parentFile.getName() +".jpg";
            else
                cacheIdTag = ext + '_' +name + "_nullParent" + ".jpg" ;
        }else{
            if(parentFile!=null)
                cacheIdTag = ext + '_' +name + "_" + sourceFile.length() + "_"+ parentFile.getName() +".jpg";
            else
                cacheIdTag = ext + '_' +name + "_" + sourceFile.length() + "_nullParent" + ".jpg" ;

        }


        return cacheIdTag;
    }


    /**
     * Prefers a "files" folder under the app's external cache directory. When that is unavailable,
     * falls back to the .CACHE path under the root, which needs setupPaths to have run.
     */
    public static File getFileCacheDir(Context context) {

        File targetDir = null;


        File dataDir = context.getExternalCacheDir();


        if(dataDir !=null && dataDir.exists()) {

            targetDir = new File(dataDir.getAbsolutePath() + File.separator +"files");

            targetDir.mkdirs();

        }else {

            targetDir = new File(cachePath);

            if (!targetDir.exists()) targetDir.mkdirs();
        }

        return targetDir;
    }


    /**
     * Follows the same fallback pattern as getFileCacheDir but uses "exportedEditorImages" under
     * external files; its fallback shares .CACHE with the thumbnails.
     */
    public static File getExportedImagesDir(Context context) {

        File targetDir = null;


        File dataDir = context.getExternalFilesDir(null);

        if(dataDir !=null && dataDir.exists()) {

            targetDir = new File(dataDir.getAbsolutePath(), "exportedEditorImages");
            targetDir.mkdirs();

        }else {

            targetDir = new File(cachePath);

            if (!targetDir.exists()) targetDir.mkdirs();
        }

        return targetDir;
    }



    /**
     * rootPath comes from KeyboardStorage.getCustomStickerPath() whether or not the storage check
     * throws. My_Works, .DRAFT_WORKS, Saved_Meme_Images, .CACHE and log.dat sit directly under the
     * root, and the font, template, clip-art and other editor folders sit under Editor_Assets.
     */
    public static void setupPaths(Context context){


        try {
            rootPath = KeyboardStorage.getCustomStickerPath();
            File root = DeviceStorageType.getDefaultStorageType(context).getRootFileObject();
            if (!root.exists() && !new File(rootPath).exists()) {
                throw new Exception("ROOT OF MAIN STORAGE NOT FOUND ");
            }

        }catch (Exception e) {
            rootPath = KeyboardStorage.getCustomStickerPath();


        }

        myWorksPath = rootPath  + File.separator  + "My_Works";
        myWorksBackupPath = rootPath  + File.separator  + "My_Works";

        basePath = rootPath ;

        draftWorksPath = rootPath  + File.separator  + ".DRAFT_WORKS";

        editorAssetsPath=     rootPath  + File.separator  + "Editor_Assets";
        fontsPath =   editorAssetsPath  + File.separator  + "Fonts";
		localFontsPath =   editorAssetsPath  + File.separator  + "Local_Fonts";
        templatesPath =   editorAssetsPath  + File.separator  + "Templates";
        clipArtsPath =   editorAssetsPath  + File.separator  + "Clip_Arts";
        taggedImagesPath =   editorAssetsPath  + File.separator  + "Tagged_Images";
        savedMemeImagesPath = rootPath  + File.separator  + "Saved_Meme_Images";
        fabookPageInfosPath = editorAssetsPath + File.separator + "Fabook_Page_Infos";
        backgroundFramesPath = editorAssetsPath  + File.separator  + "Background_Frames";
        watermarksPath = editorAssetsPath  + File.separator  + "Watermarks";
        erpUpdatesPath = editorAssetsPath  + File.separator  + "Erp_Updates";


        cachePath = rootPath  + File.separator  + ".CACHE";
        logFilePath = rootPath  + File.separator  + "log.dat";

    }



	/**
	 * onStart fires only when extraction runs. The first onComplete argument is true only after an
	 * extraction task finishes, and status is false only when permissions were not granted.
	 */
	public interface FileSystemCallback {
        void onStart();

        void onComplete(boolean justCompletedExtraction, boolean status);
    }
}
