package com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

@SuppressLint({"NewApi"})
public class StickerContentProvider extends ContentProvider {
    // Set in onCreate to the instance the system creates, giving other code a handle for calling
    // loadPacks or setupUriMatcher on the running provider.
    public static StickerContentProvider INSTANCE = null;
    public static final String PUBLISHER_EMAIL = "sticker_pack_publisher_email";
    public static final String PUBLISHER_WEBSITE = "sticker_pack_publisher_website";
    public static final String PACK_IDENTIFIER_COLUMN = "sticker_pack_identifier";
    public static final String PRIVACY_POLICY_WEBSITE = "sticker_pack_privacy_policy_website";

    public static final String DEFAULT_AUTHORITY = "com.ixlefen.emojikeyboard.bigmojikeyboard.stickercontentprovider";
    public static final String LICENSE_AGREEMENT_WEBSITE_COLUMN = "sticker_pack_license_agreement_website";

    public static final String PACK_NAME_COLUMN = "sticker_pack_name";
    public static final String ANIMATED_PACK_COLUMN = "animated_sticker_pack";
    public static final String IMAGE_DATA_VERSION_COLUMN = "image_data_version";
    public static final String FILE_NAME_COLUMN = "sticker_file_name";
    public static final String PUBLISHER_COLUMN = "sticker_pack_publisher";

    public static final String EMOJI_COLUMN = "sticker_emoji";
    public static final String CONTENTS_FILE_NAME = "contents.json";

    public static final String ICON_COLUMN = "sticker_pack_icon";

    public static final String PLAY_STORE_LINK_COLUMN = "android_play_store_link";
    public static final String PATH_METADATA = "metadata";

    public static final String IOS_APP_LINK_COLUMN = "ios_app_download_link";
    public static final String PATH_STICKERS = "stickers";
    public static final String PATH_STICKERS_ASSET = "stickers_asset";
    // These codes are stored in URI_MATCHER, but getType and query switch on the literal values 1
    // to 5, so the two must stay equal.
    private static final int MATCH_METADATA = 1;
    private static final int MATCH_METADATA_ID = 2;
    private static final int MATCH_STICKERS = 3;
    private static final int MATCH_STICKER_ASSET = 4;
    private static final int MATCH_TRAY_ASSET = 5;
    // The -1 is the code for the root path; URIs that match nothing also yield -1 and fall to the
    // default branches.
    private static UriMatcher URI_MATCHER = new UriMatcher(-1);
    public static Uri METADATA_URI = new Uri.Builder().scheme("content").authority(DEFAULT_AUTHORITY).appendPath("metadata").build();
    public String authority;
    // Null until first loaded; getStickerPacks fills it lazily and loadPacks replaces it.
    private List<StickerPack> stickerPacks;
    // Base directory under which openFile looks for <identifier>/<fileName>; only loadPacks sets
    // it.
    public String rootPath;

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    // Opens <identifier>/<fileName> from the APK assets. On an IOException it logs under the
    // package name and returns null.
    private AssetFileDescriptor openAssetFile(@NonNull Uri uri, @NonNull AssetManager assetManager, @NonNull String fileName, @NonNull String identifier) {
        try {
            return assetManager.openFd(identifier + "/" + fileName);
        } catch (IOException e) {
            Log.e(Objects.requireNonNull(getContext()).getPackageName(), "IOException when getting asset file, uri:" + uri, e);
            return null;
        }
    }

    // Expects stickers_asset/<identifier>/<fileName>. It returns the asset only when the
    // identifier names a loaded pack and the file is that pack's tray image or one of its
    // stickers, and returns null otherwise.
    private AssetFileDescriptor getAssetFile(Uri uri) throws IllegalArgumentException {
        AssetManager assets = Objects.requireNonNull(getContext()).getAssets();
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments.size() != 3) {
            throw new IllegalArgumentException("path segments should be 3, uri is: " + uri);
        }
        String fileName = pathSegments.get(pathSegments.size() - 1);
        String identifier = pathSegments.get(pathSegments.size() - 2);
        if (TextUtils.isEmpty(identifier)) {
            throw new IllegalArgumentException("identifier is empty, uri: " + uri);
        } else if (TextUtils.isEmpty(fileName)) {
            throw new IllegalArgumentException("file name is empty, uri: " + uri);
        } else {
            Iterator<StickerPack> it = getStickerPacks().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                StickerPack next = it.next();
                if (identifier.equals(next.identifier)) {
                    if (fileName.equals(next.trayImageFile)) {
                        AssetFileDescriptor openAssetFile = openAssetFile(uri, assets, fileName, identifier);
                        return openAssetFile;
                    }
                    Iterator<StickerItem> it2 = next.getStickers().iterator();
                    while (true) {
                        if (!it2.hasNext()) {
                            break;
                        } else if (fileName.equals(it2.next().fileName)) {
                            AssetFileDescriptor openAssetFile2 = openAssetFile(uri, assets, fileName, identifier);
                            return openAssetFile2;
                        }
                    }
                }
            }
            return null;
        }
    }

    @Override
    public String getType(@NonNull Uri uri) {
        // Codes 1 and 2 are metadata as a directory and as a single item, 3 is the sticker list, 4
        // is a sticker image as WebP and 5 is the tray icon as PNG.
        switch (URI_MATCHER.match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/vnd.com.emoji.emojikeyboard.bigmojikeyboard.stickercontentprovider.metadata";
            case 2:
                return "vnd.android.cursor.item/vnd.com.emoji.emojikeyboard.bigmojikeyboard.stickercontentprovider.metadata";
            case 3:
                return "vnd.android.cursor.dir/vnd.com.emoji.emojikeyboard.bigmojikeyboard.stickercontentprovider.stickers";
            case 4:
                return "image/webp";
            case 5:
                return "image/png";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues contentValues) {
        throw new UnsupportedOperationException("Not supported");
    }

    // Points the provider at a new sticker directory. It clears the current list, reads
    // <stickerPath>/contents.json, then rebuilds URI_MATCHER from scratch with the base paths and
    // every pack's tray and sticker files under this.authority. It returns the first pack, or null
    // when none was parsed, because get(0) on an empty list throws and is caught. A missing or bad
    // contents.json throws from readContentsJson before the try, so the exception reaches the
    // caller, and a previously loaded list stays cleared rather than null.
    public StickerPack loadPacks(String stickerPath) {
        rootPath = stickerPath;
        if (stickerPacks != null) {
            stickerPacks.clear();
        }

        readContentsJson(stickerPath);

        // A fresh matcher drops the routes registered for packs of the previous directory.
        URI_MATCHER = new UriMatcher(-1);
        URI_MATCHER.addURI(authority, PATH_METADATA, MATCH_METADATA);
        URI_MATCHER.addURI(authority, "metadata/*", MATCH_METADATA_ID);
        URI_MATCHER.addURI(authority, "stickers/*", MATCH_STICKERS);
        try {
            for (StickerPack stickerPack : getStickerPacks()) {
                URI_MATCHER.addURI(authority, "stickers_asset/" + stickerPack.identifier + "/" + stickerPack.trayImageFile, MATCH_TRAY_ASSET);
                for (StickerItem stickerItem : stickerPack.getStickers()) {
                    URI_MATCHER.addURI(authority, "stickers_asset/" + stickerPack.identifier + "/" + stickerItem.fileName, MATCH_STICKER_ASSET);
                }
            }

            return stickerPacks.get(0);
        } catch (Exception e) {
            return null;
        }

    }

    @Override
    @TargetApi(19)
    public boolean onCreate() {

        // INSTANCE and authority must be set before validateAuthority, which reads authority and
        // calls getStickerPacks, so the packs are loaded during provider startup.
        INSTANCE = this;
        authority = DEFAULT_AUTHORITY;
        validateAuthority();
        return true;
    }

    @Override
    @Nullable
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        // Only URIs registered as tray or sticker assets are served; anything else gets null
        // instead of an exception.
        int match = URI_MATCHER.match(uri);
        if (match != MATCH_STICKER_ASSET && match != MATCH_TRAY_ASSET) {
            return null;
        }
        Objects.requireNonNull(getContext()).getAssets();

        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments.size() != 3) {
            throw new IllegalArgumentException("path segments should be 3, uri is: " + uri);
        }
        String fileName = pathSegments.get(pathSegments.size() - 1);
        String identifier = pathSegments.get(pathSegments.size() - 2);
        if (TextUtils.isEmpty(identifier)) {
            throw new IllegalArgumentException("identifier is empty, uri: " + uri);
        } else if (TextUtils.isEmpty(fileName)) {
            throw new IllegalArgumentException("file name is empty, uri: " + uri);
        } else {
            Iterator<StickerPack> it = getStickerPacks().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                StickerPack next = it.next();
                if (identifier.equals(next.identifier)) {
                    if (fileName.equals(next.trayImageFile)) {
                        File file = new File(rootPath + File.separator + identifier + File.separator + fileName);
                        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                    }
                    Iterator<StickerItem> it2 = next.getStickers().iterator();
                    while (true) {
                        if (!it2.hasNext()) {
                            break;
                        } else if (fileName.equals(it2.next().fileName)) {
                            File file = new File(rootPath + File.separator + identifier + File.separator + fileName);
                            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                        }
                    }
                }
            }
            // A registered URI whose pack or file is not in the current list also yields null.
            return null;
        }
    }

    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Asset URIs (codes 4 and 5) cannot be queried and reach the default branch, which throws
        // IllegalArgumentException; their bytes come from openFile.
        switch (URI_MATCHER.match(uri)) {
            case 1:
                return queryMetadata(uri);
            case 2:
                return queryPackMetadata(uri);
            case 3:
                return queryStickerFiles(uri);
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    private Cursor queryMetadata(@NonNull Uri uri) {
        return buildPackCursor(uri, getStickerPacks());
    }

    @NonNull
    private Cursor buildPackCursor(@NonNull Uri uri, @NonNull List<StickerPack> list) {
        // The values added per row below must follow this column order exactly, one value per
        // column.
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{PACK_IDENTIFIER_COLUMN, PACK_NAME_COLUMN, PUBLISHER_COLUMN, ICON_COLUMN, PLAY_STORE_LINK_COLUMN, IOS_APP_LINK_COLUMN, PUBLISHER_EMAIL, PUBLISHER_WEBSITE, PRIVACY_POLICY_WEBSITE, LICENSE_AGREEMENT_WEBSITE_COLUMN, ANIMATED_PACK_COLUMN, IMAGE_DATA_VERSION_COLUMN});
        // The image data version is the query time in milliseconds, so every query reports a new
        // version, and all rows of one cursor share it.
        String l = Long.toString(System.currentTimeMillis());
        for (StickerPack stickerPack : list) {
            MatrixCursor.RowBuilder newRow = matrixCursor.newRow();
            newRow.add(stickerPack.identifier);
            newRow.add(stickerPack.name);
            newRow.add(stickerPack.publisher);
            newRow.add(stickerPack.trayImageFile);
            newRow.add(stickerPack.androidPlayStoreLink);
            newRow.add(stickerPack.iosAppStoreLink);
            newRow.add(stickerPack.publisherEmail);
            newRow.add(stickerPack.publisherWebsite);
            newRow.add(stickerPack.privacyPolicyWebsite);
            newRow.add(stickerPack.licenseAgreementWebsite);
            // The animated flag is stored as 1 or 0 because a cursor column has no boolean type.
            newRow.add(stickerPack.animatedStickerPack ? 1 : 0);
            newRow.add(l);
        }
        // Lets observers registered for this URI be told when the resolver signals a change.
        matrixCursor.setNotificationUri(Objects.requireNonNull(getContext()).getContentResolver(), uri);
        return matrixCursor;
    }

    @NonNull
    private Cursor queryStickerFiles(@NonNull Uri uri) {
        // The last segment is the pack identifier. With no matching pack the cursor has columns
        // but no rows, and every pack sharing that identifier adds its stickers.
        String lastPathSegment = uri.getLastPathSegment();
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{FILE_NAME_COLUMN, EMOJI_COLUMN});
        for (StickerPack stickerPack : getStickerPacks()) {
            if (lastPathSegment.equals(stickerPack.identifier)) {
                for (StickerItem sticker : stickerPack.getStickers()) {
                    // A sticker's emojis are joined into one column with commas, so the list [a,
                    // b] becomes "a,b".
                    matrixCursor.addRow(new Object[]{sticker.fileName, TextUtils.join(",", sticker.emojis)});
                }
            }
        }
        matrixCursor.setNotificationUri(Objects.requireNonNull(getContext()).getContentResolver(), uri);
        return matrixCursor;
    }

    public Cursor queryPackMetadata(@NonNull Uri uri) {
        // Picks the first pack with this identifier. If none matches, the list stays empty and the
        // cursor has headers only.
        String lastPathSegment = uri.getLastPathSegment();
        List<StickerPack> arrayList = new ArrayList<>();
        Iterator<StickerPack> it = getStickerPacks().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            StickerPack next = it.next();
            if (lastPathSegment.equals(next.identifier)) {
                arrayList = Collections.singletonList(next);
                break;
            }
        }
        return buildPackCursor(uri, arrayList);
    }

    @TargetApi(19)
    private synchronized void readContentsJson(String stickerPath) {
        try {
            File contentsJson = new File(stickerPath, CONTENTS_FILE_NAME);

            try (FileInputStream inputStream = new FileInputStream(contentsJson)) {

                stickerPacks = ContentsJsonReader.parse(inputStream);
                return;
            }
        } catch (IOException | IllegalStateException ioException) {
            throw new RuntimeException(CONTENTS_FILE_NAME + " file has some issues: " + ioException.getMessage(), ioException);
        }

    }

    private void validateAuthority() {
        // The authority must begin with the package name; otherwise the IllegalStateException
        // propagates out of onCreate.
        if (!this.authority.startsWith(Objects.requireNonNull(getContext()).getPackageName())) {
            throw new IllegalStateException("your authority (" + this.authority + ") for the content provider should start with your package name: " + getContext().getPackageName());
        }
        // Adds to the existing static matcher without resetting it, and uses DEFAULT_AUTHORITY
        // rather than the authority field.
        URI_MATCHER.addURI(DEFAULT_AUTHORITY, PATH_METADATA, MATCH_METADATA);
        URI_MATCHER.addURI(DEFAULT_AUTHORITY, "metadata/*", MATCH_METADATA_ID);
        URI_MATCHER.addURI(DEFAULT_AUTHORITY, "stickers/*", MATCH_STICKERS);
        // Only the first pack's asset paths are registered here
        Iterator<StickerPack> iterator = getStickerPacks().iterator();
        if (iterator.hasNext()) {
            StickerPack stickerPack = iterator.next();
            String pathTray = PATH_STICKERS_ASSET + "/" + stickerPack.identifier + "/" + stickerPack.trayImageFile;
            URI_MATCHER.addURI(DEFAULT_AUTHORITY, pathTray, MATCH_TRAY_ASSET);
            System.out.println("StickerContentProvider.updateMatcher pathTray : " + pathTray);
            for (StickerItem stickerItem : stickerPack.getStickers()) {
                URI_MATCHER.addURI(DEFAULT_AUTHORITY, PATH_STICKERS_ASSET + "/" + stickerPack.identifier + "/" + stickerItem.fileName, MATCH_STICKER_ASSET);
            }
        }
    }

    @TargetApi(19)
    public List<StickerPack> getStickerPacks() {
        // Loads the list once, on first use, and later calls return the same list until loadPacks
        // changes it. An exception while loading, such as a bad contents.json, is logged and
        // replaced by an empty list.
        if (stickerPacks == null) {
            try {
                if (!KeyboardStorage.getStickerPath().equals(null))
                    readContentsJson(KeyboardStorage.getStickerPath());
                else
                    stickerPacks = new ArrayList();
            } catch (Exception e) {
                Log.v("asfhh", e.getMessage());

                stickerPacks = new ArrayList();
            }
        }

        return stickerPacks;
    }

    // Resets the authority field, then registers the base paths and every pack's assets under
    // DEFAULT_AUTHORITY on top of the current matcher, without clearing routes from earlier calls.
    public void setupUriMatcher() {
        this.authority = DEFAULT_AUTHORITY;
        URI_MATCHER.addURI(DEFAULT_AUTHORITY, PATH_METADATA, MATCH_METADATA);
        URI_MATCHER.addURI(DEFAULT_AUTHORITY, "metadata/*", MATCH_METADATA_ID);
        URI_MATCHER.addURI(DEFAULT_AUTHORITY, "stickers/*", MATCH_STICKERS);
        for (StickerPack stickerPack : getStickerPacks()) {
            URI_MATCHER.addURI(DEFAULT_AUTHORITY, "stickers_asset/" + stickerPack.identifier + "/" + stickerPack.trayImageFile, MATCH_TRAY_ASSET);
            for (StickerItem stickerItem : stickerPack.getStickers()) {
                URI_MATCHER.addURI(DEFAULT_AUTHORITY, "stickers_asset/" + stickerPack.identifier + "/" + stickerItem.fileName, MATCH_STICKER_ASSET);
            }
        }
    }
}
