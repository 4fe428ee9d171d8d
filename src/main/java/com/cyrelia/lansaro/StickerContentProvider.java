/*
 * Serves saved sticker packs to other apps through a content provider. Pack metadata and sticker
 * lists come back as MatrixCursors built from the list that Hawk stores under "sticker_packs", and
 * image files are opened from this app's files directory. onCreate must run first: it initialises
 * Hawk, resets ActivityDownloadSticker.stickerPacks from storage and registers URI patterns. Codes
 * 1 to 3 select cursor queries in query, and codes 4 and 5 name sticker and tray images in
 * getType. Writing is not supported.
 */
package com.cyrelia.lansaro;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orhanobut.hawk.Hawk;
import com.cyrelia.lansaro.stickers.ActivityDownloadSticker;
import com.cyrelia.lansaro.stickers.Sticker;
import com.cyrelia.lansaro.stickers.StickerPack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class StickerContentProvider extends ContentProvider {
    /**
     * onCreate throws if the app's package name is not a prefix of this string.
     */
    public static final String AUTHORITY = "com.cyrelia.dpandstatus.provider.StickerContentProvider";
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    private Cursor queryAllPacks(Uri uri) {
        return buildMetadataCursor(uri, getStickerPacks());
    }

    /**
     * The last path segment is the pack identifier, compared with each saved pack's own
     * identifier, which Hawk keeps with the pack. Returns an empty cursor, not null, when nothing
     * matches.
     */
    private Cursor queryPackMetadata(Uri uri) {
        String identifier = uri.getLastPathSegment();
        for (StickerPack stickerPack : getStickerPacks()) {
            if (identifier.equals(stickerPack.identifier)) {
                return buildMetadataCursor(uri, Collections.singletonList(stickerPack));
            }
        }
        return buildMetadataCursor(uri, new ArrayList<>());
    }

    /**
     * Read from Hawk on every call, so queries always see the list as last saved rather than a
     * copy held in memory.
     */
    public List<StickerPack> getStickerPacks() {
        return Hawk.get("sticker_packs", new ArrayList<>());
    }

    public boolean onCreate() {
        // Hawk has to be built before any Hawk.get call below, including those inside
        // getStickerPacks.
        Hawk.init(getContext())
                .build();
        // clear() empties the old list object, which any other holder of that reference also sees.
        // The field is then replaced with the list stored under "sticker_packs".
        ActivityDownloadSticker.stickerPacks.clear();
        ActivityDownloadSticker.stickerPacks = Hawk.get("sticker_packs", new ArrayList<>());

        Objects.requireNonNull(getContext());
        if (!AUTHORITY.startsWith(getContext().getPackageName())) {
            throw new IllegalStateException("your authority (com.cyrelia.dpandstatus.provider.StickerContentProvider) for the content provider should start with your package name: " + getContext().getPackageName());
        }
        // Code 1 lists every pack, code 2 returns one pack's metadata, and code 3 lists the
        // stickers of the pack named by the last segment.
        URI_MATCHER.addURI(AUTHORITY, "metadata", 1);
        URI_MATCHER.addURI(AUTHORITY, "metadata/*", 2);
        URI_MATCHER.addURI(AUTHORITY, "stickers/*", 3);
        // Image URIs are registered per file for the packs saved when the provider starts, so
        // getType only recognises files belonging to those packs.
        for (StickerPack stickerPack : getStickerPacks()) {
            URI_MATCHER.addURI(AUTHORITY, "stickers_asset/" + stickerPack.identifier + "/" + stickerPack.trayImageFile, 5);
            if (stickerPack.getStickers() != null) {
                for (Sticker sticker : stickerPack.getStickers()) {
                    URI_MATCHER.addURI(AUTHORITY, "stickers_asset/" + stickerPack.identifier + "/" + sticker.imageFileName, 4);
                }
            }
        }
        return true;
    }

    @Nullable
    public AssetFileDescriptor openAssetFile(@NonNull Uri uri, @NonNull String mode) {
        // The match result is not used: every URI goes to openStickerAsset, which parses the path
        // itself.
        URI_MATCHER.match(uri);
        return openStickerAsset(uri);
    }

    private AssetFileDescriptor openStickerAsset(Uri uri) {
        Objects.requireNonNull(getContext());
        AssetManager assetManager = getContext().getAssets();
        List<String> segments = uri.getPathSegments();
        // Expects paths like stickers_asset/abc/s1.webp. Only the segment count is checked, and
        // the first segment's text is not compared.
        if (segments.size() != 3) {
            throw new IllegalArgumentException("path segments should be 3, uri is: " + uri);
        }
        String fileName = segments.get(segments.size() - 1);
        String identifier = segments.get(segments.size() - 2);
        if (TextUtils.isEmpty(identifier)) {
            throw new IllegalArgumentException("identifier is empty, uri: " + uri);
        } else if (TextUtils.isEmpty(fileName)) {
            throw new IllegalArgumentException("file name is empty, uri: " + uri);
        } else {
            // A file is served only if it is the tray image or one of the stickers of a pack with
            // that identifier; otherwise the method returns null.
            for (StickerPack stickerPack : getStickerPacks()) {
                if (identifier.equals(stickerPack.identifier)) {
                    if (fileName.equals(stickerPack.trayImageFile)) {
                        return fetFile(uri, assetManager, fileName, identifier);
                    }
                    for (Sticker sticker : stickerPack.getStickers()) {
                        if (fileName.equals(sticker.imageFileName)) {
                            return fetFile(uri, assetManager, fileName, identifier);
                        }
                    }
                }
            }
            return null;
        }
    }

    private AssetFileDescriptor fetFile(Uri uri, AssetManager assetManager, String fileName, String identifier) {
        try {
            File file;
            // PNG files are read from a "try" subfolder and others from the pack folder. For
            // example, identifier abc with tray.png opens
            // filesDir/stickers_asset/abc/try/tray.png, while s1.webp opens
            // filesDir/stickers_asset/abc/s1.webp.
            if (fileName.endsWith(".png")) {
                file = new File(getContext().getFilesDir() + "/stickers_asset/" + identifier + "/try/", fileName);
            } else {
                file = new File(getContext().getFilesDir() + "/stickers_asset/" + identifier + "/", fileName);
            }
            // A missing file is only logged here; opening it then throws FileNotFoundException,
            // which the IOException branch catches and turns into null.
            if (!file.exists()) {
                Log.d("fetFile", "StickerPack dir not found");
            }
            // Offset 0 and length -1 describe the whole file from its start to its end.
            return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, -1);
        } catch (IOException e) {
            Log.e(getContext().getPackageName(), "IOException when getting asset file, uri:" + uri, e);
            return null;
        } catch (Exception e2) {
            Log.e(getContext().getPackageName(), "IOException when getting asset file, uri:" + uri, e2);
            return null;
        }
    }

    private Cursor buildMetadataCursor(Uri uri, List<StickerPack> list) {
        // Each row's add calls below must follow this column order; the icon column carries the
        // pack's tray image file name.
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"sticker_pack_identifier", "sticker_pack_name",
                "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "ios_app_download_link",
                "sticker_pack_publisher_email", "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website",
                "sticker_pack_license_agreement_website", "animated_sticker_pack"});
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
            newRow.add(stickerPack.animated_sticker_pack);
        }
        Objects.requireNonNull(getContext());
        // Registering the notification URI lets callers observing it be told when it changes.
        matrixCursor.setNotificationUri(getContext().getContentResolver(), uri);
        return matrixCursor;
    }

    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        int code = URI_MATCHER.match(uri);
        if (code == 1) {
            return queryAllPacks(uri);
        }
        if (code == 2) {
            return queryPackMetadata(uri);
        }
        if (code == 3) {
            return queryStickers(uri);
        }
        // Codes 4 and 5 name image files, which are opened through openAssetFile rather than
        // queried, so they land here too.
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    private Cursor queryStickers(Uri uri) {
        // Returns one row per sticker; emojis are joined with commas, so a sticker with two emojis
        // gets "a,b". An unknown identifier yields an empty cursor.
        String identifier = uri.getLastPathSegment();
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
        for (StickerPack stickerPack : getStickerPacks()) {
            if (identifier.equals(stickerPack.identifier)) {
                for (Sticker sticker : stickerPack.getStickers()) {
                    matrixCursor.addRow(new Object[]{sticker.imageFileName, TextUtils.join(",", sticker.emojis)});
                }
            }
        }
        Objects.requireNonNull(getContext());
        matrixCursor.setNotificationUri(getContext().getContentResolver(), uri);
        return matrixCursor;
    }

    @Nullable
    public String getType(@NonNull Uri uri) {
        Log.d("uri", String.valueOf(uri));
        int code = URI_MATCHER.match(uri);
        if (code == 1) {
            return "vnd.android.cursor.dir/vnd.com.cyrelia.dpandstatus.provider.StickerContentProvider.metadata";
        }
        if (code == 2) {
            return "vnd.android.cursor.item/vnd.com.cyrelia.dpandstatus.provider.StickerContentProvider.metadata";
        }
        if (code == 3) {
            return "vnd.android.cursor.dir/vnd.com.cyrelia.dpandstatus.provider.StickerContentProvider.stickers";
        }
        // Code 4 marks sticker images as WebP, and code 5 marks tray icons as PNG.
        if (code == 4) {
            return "image/webp";
        }
        if (code == 5) {
            return "image/png";
        }
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    @Nullable
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        throw new UnsupportedOperationException("Not supported");
    }

    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String selection, @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
