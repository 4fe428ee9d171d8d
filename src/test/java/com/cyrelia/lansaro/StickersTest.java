/*
 * Drives the sticker screens end to end under Robolectric, against the data server started before
 * each test. The category() helper walks from the category list into one category's sticker grid
 * and returns that grid's activity. The tests then unlock the pack through the add button's dialog
 * and send it to WhatsApp. Finally they read what the app saved back through
 * StickerContentProvider. Unlock state and the saved pack list outlive single activities within a
 * test, so the order of the steps below matters.
 */
package com.cyrelia.lansaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrelia.dpandstatus.R;
import com.cyrelia.lansaro.stickers.Sticker;
import com.cyrelia.lansaro.stickers.StickerPack;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lansaro.DownloadSticker;
import lansaro.StickerCategoryModel;
import lansaro.StickerMainCat;

@RunWith(RobolectricTestRunner.class)
public class StickersTest {
    /**
     * Every content URI queried below is built from this authority. The enable intent must also
     * carry it as its authority extra.
     */
    private static final String AUTHORITY = StickerContentProvider.AUTHORITY;

    /**
     * Runs before every test, because both the category list and the sticker grid load their data
     * from the server at start.
     */
    @Before
    public void start() throws Exception {
        TestSupport.startDataServer();
    }

    /**
     * The list's adapter is set only once the server data arrives, hence the wait. The helper
     * checks both titles, clicks one row and replays the started intent into DownloadSticker. It
     * returns once the grid's adapter is set.
     */
    private static DownloadSticker category(String catId) throws Exception {
        StickerMainCat list = Robolectric.buildActivity(StickerMainCat.class).setup().get();
        RecyclerView categories = list.findViewById(R.id.rv_recycleview);
        TestSupport.waitFor(() -> categories.getAdapter() != null);
        List<String> titles = TestSupport.texts(categories, R.id.txtcategory);
        assertEquals(List.of("Smileys", "Animals"), titles);
        // Only "1" maps to the first row; any other id, such as "2", gives position 1, and then
        // the whole row is clicked.
        int position = catId.equals("1") ? 0 : 1;
        View row = categories.findViewHolderForAdapterPosition(position).itemView;
        // the image and the rest of the row both open the category
        (position == 0 ? row.findViewById(R.id.ivImage) : row).performClick();
        // Click handlers may post to the main looper, so it is drained before the started intent
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // This consumes the queued intent, so each category() call reads only the start caused by
        // its own click.
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(catId, opened.getStringExtra("catval"));
        assertEquals(position, opened.getIntExtra("position", -1));
        DownloadSticker stickers = Robolectric.buildActivity(DownloadSticker.class, opened).setup().get();
        RecyclerView grid = stickers.findViewById(R.id.rv_recycleview1);
        TestSupport.waitFor(() -> grid.getAdapter() != null);
        return stickers;
    }

    /**
     * Registers a package named com.whatsapp with the shadow package manager. Until this runs, the
     * add button only shows the "not installed" toast.
     */
    private static void installWhatsApp() {
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(TestSupport.app().getPackageManager()).installPackage(whatsApp);
    }

    /**
     * Assumes the add button opens a dialog as the latest one. Clicking its watch-ads view is what
     * the tests then treat as unlocking the pack.
     */
    private static void watchTheVideo(DownloadSticker stickers) {
        stickers.findViewById(R.id.addtowhatsapp).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.txtwatchads).performClick();
    }

    @Test
    public void categoriesComeFromTheServerAndOfflineShowsRetry() {
        ConnectivityManager manager = (ConnectivityManager) TestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, so the screen must show its retry view
        // instead of loading.
        shadowOf(manager).setActiveNetworkInfo(null);
        StickerMainCat list = Robolectric.buildActivity(StickerMainCat.class).setup().get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.lldownloadfile).getVisibility());
    }

    @Test
    public void aLockedCategoryShowsItsGridAndAWatchedVideoUnlocksItForGood() throws Exception {
        DownloadSticker stickers = category("2");
        RecyclerView grid = stickers.findViewById(R.id.rv_recycleview1);
        // The locked grid still lists four items, and the last one, at index 3, has a different
        // view type (1) from the rest.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(1, grid.getAdapter().getItemViewType(3));
        assertEquals(View.VISIBLE, stickers.findViewById(R.id.imglock).getVisibility());

        watchTheVideo(stickers);
        assertEquals(View.GONE, stickers.findViewById(R.id.imglock).getVisibility());
        // A brand-new activity for the same category also hides the lock, so the unlock is stored
        // outside the activity that saw the video.
        assertEquals(View.GONE, category("2").findViewById(R.id.imglock).getVisibility());
    }

    @Test
    public void anUnlockedPackGoesToWhatsAppAndTheProviderServesIt() throws Exception {
        DownloadSticker stickers = category("1");
        watchTheVideo(stickers);
        stickers.findViewById(R.id.addtowhatsapp).performClick();
        // Even after unlocking, the add button checks for WhatsApp first and stops at this toast
        // while it is missing.
        assertEquals("whatsapp is not installed in your device", ShadowToast.getTextOfLatestToast());

        installWhatsApp();
        // a pack that an earlier run of the app saved stays beside the new one
        StickerPack earlier = new StickerPack("free1", "Free", "Example Studio", "free1_icon.png", "", "", "", "");
        earlier.setStickers(List.of(new Sticker("happy.webp", List.of(""))));
        // The key sticker_packs holds the saved pack list. Seeding free1 first lets the check
        // below prove the new pack is appended after it.
        Hawk.put("sticker_packs", new ArrayList<>(List.of(earlier)));
        stickers.findViewById(R.id.addtowhatsapp).performClick();
        // Drains every queued for-result start, so the intent read after the wait is the enable
        // request.
        while (shadowOf(stickers).getNextStartedActivityForResult() != null) {
            // the storage request of onCreate
        }
        // The pack's files are written in the background, so the enable request appears only after
        // some looper turns.
        TestSupport.waitFor(() -> shadowOf(stickers).peekNextStartedActivityForResult() != null);
        Intent enable = shadowOf(stickers).getNextStartedActivityForResult().intent;
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", enable.getAction());
        // The new pack gets id "0", and its files live under the matching folder stickers_asset/0.
        assertEquals("0", enable.getStringExtra("sticker_pack_id"));
        assertEquals(AUTHORITY, enable.getStringExtra("sticker_pack_authority"));
        File pack = new File(stickers.getFilesDir(), "stickers_asset/0");
        assertTrue(new File(pack, "happy.webp").length() > 0);
        // The tray icon sits in a try subfolder, apart from the sticker files.
        assertTrue(new File(pack, "try/smileys_icon.png").length() > 0);

        // Registers the provider so that the resolver queries below reach it.
        Robolectric.setupContentProvider(StickerContentProvider.class, AUTHORITY);
        ContentResolver resolver = stickers.getContentResolver();
        // Rows come back in the order of the saved list: the seeded pack first, then the new one.
        assertEquals(List.of("free1", "0"), packIds(resolver));
        try (Cursor one = resolver.query(Uri.parse("content://" + AUTHORITY + "/metadata/0"), null, null, null, null)) {
            assertTrue(one.moveToFirst());
            // Column 3 of a metadata row holds the tray image file name.
            assertEquals("smileys_icon.png", one.getString(3));
        }
        try (Cursor files = resolver.query(Uri.parse("content://" + AUTHORITY + "/stickers/0"), null, null, null, null)) {
            // Pack 0 lists three sticker files. The seeded pack lists the single sticker given at
            // setup.
            assertEquals(3, files.getCount());
        }
        try (Cursor files = resolver.query(Uri.parse("content://" + AUTHORITY + "/stickers/free1"), null, null, null, null)) {
            assertEquals(1, files.getCount());
        }
        Uri sticker = Uri.parse("content://" + AUTHORITY + "/stickers_asset/0/happy.webp");
        Uri tray = Uri.parse("content://" + AUTHORITY + "/stickers_asset/0/smileys_icon.png");
        // The MIME type follows the file extension: webp for stickers, png for the tray icon.
        assertEquals("image/webp", resolver.getType(sticker));
        assertEquals("image/png", resolver.getType(tray));
        assertNotNull(resolver.openAssetFileDescriptor(sticker, "r"));
        assertNotNull(resolver.openAssetFileDescriptor(tray, "r"));
        try {
            resolver.insert(Uri.parse("content://" + AUTHORITY + "/metadata"), null);
            // Reached only if insert returns normally; the provider must throw
            // UnsupportedOperationException instead.
            throw new AssertionError("insert must be refused");
        } catch (UnsupportedOperationException expected) {
            // refused
        }

        // sent a second time, the pack is saved once
        stickers.findViewById(R.id.addtowhatsapp).performClick();
        TestSupport.waitFor(() -> shadowOf(stickers).peekNextStartedActivityForResult() != null);
        // Still two ids after resending, so sending the same pack again does not add a second
        // copy.
        assertEquals(List.of("free1", "0"), packIds(resolver));
    }

    /**
     * Collects column 0 of every metadata row, in cursor order.
     */
    private static List<String> packIds(ContentResolver resolver) {
        List<String> ids = new ArrayList<>();
        try (Cursor packs = resolver.query(Uri.parse("content://" + AUTHORITY + "/metadata"), null, null, null, null)) {
            while (packs.moveToNext()) {
                ids.add(packs.getString(0));
            }
        }
        return ids;
    }
}
