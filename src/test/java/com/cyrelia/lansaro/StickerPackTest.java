/*
 * Exercises ActivityDownloadSticker against pack files at urls built from the
 * firebase_database_url resource; startDataServer is called before each test. A pack is built from
 * a StickerModel carrying its zip, preview and icon urls and a lock value. Tapping ll_FLadView
 * downloads and extracts the zip, then asks the WhatsApp package, for a result, to add the pack.
 * Both unzip paths, selected by the static MyApp.useP7Zip, are run. Extraction is also called
 * directly on a zip whose entry leads outside its folder, to check that it is refused.
 */
package com.cyrelia.lansaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrelia.dpandstatus.R;
import com.cyrelia.lansaro.stickers.ActivityDownloadSticker;
import com.cyrelia.lansaro.stickers.StickerModel;

import org.junit.After;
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

@RunWith(RobolectricTestRunner.class)
public class StickerPackTest {

    @Before
    public void start() throws Exception {
        TestSupport.startDataServer();
    }

    @After
    public void zip4j() {
        MyApp.useP7Zip = false;
    }

    /**
     * For id free1, the urls are the firebase_database_url string plus /packs/free1.zip,
     * /packs/free1.png and /packs/free1_icon.png; an isads value of 1 shows the lock.
     */
    private static ActivityDownloadSticker pack(String id, long isads) {
        String base = TestSupport.app().getString(R.string.firebase_database_url) + "/packs/" + id;
        StickerModel model = new StickerModel(id, id + " pack", "1 KB", base + ".zip", "0", base + ".png", base + ".png", base + "_icon.png", isads);
        Intent intent = new Intent(TestSupport.app(), ActivityDownloadSticker.class).putExtra("KEY", model);
        return Robolectric.buildActivity(ActivityDownloadSticker.class, intent).setup().get();
    }

    private static Intent enableIntent(ActivityDownloadSticker activity) throws Exception {
        // Waits until TestSupport.runStartedServices reports true and an activity has been started
        // for result, then takes that intent off the queue. The pack counts as handled only once
        // that request exists.
        TestSupport.waitFor(() -> TestSupport.runStartedServices() && shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private static void downloadsAndSendsThePack(boolean p7zip) throws Exception {
        MyApp.useP7Zip = p7zip;
        ActivityDownloadSticker activity = pack("free1", 0);
        assertEquals(View.GONE, activity.findViewById(R.id.imglock).getVisibility());
        activity.findViewById(R.id.ll_FLadView).performClick();
        Intent enable = enableIntent(activity);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", enable.getAction());
        assertEquals("free1", enable.getStringExtra("sticker_pack_id"));
        RecyclerView grid = activity.findViewById(R.id.rv_stickerDisplay);
        // free1 holds three stickers, and its tray icon ends up under stickers_asset/free1/try.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertTrue(new File(activity.getFilesDir(), "stickers_asset/free1/try/free1_icon.png").length() > 0);
    }

    @Test
    public void aFreePackDownloadsExtractsAndGoesToWhatsApp() throws Exception {
        downloadsAndSendsThePack(false);
    }

    @Test
    public void theP7ZipPathExtractsTheSamePack() throws Exception {
        downloadsAndSendsThePack(true);
    }

    private static List<String> servedStickers(ActivityDownloadSticker activity) {
        // Registers the provider under its authority so that the query below reaches it; the first
        // column of each row is collected.
        Robolectric.setupContentProvider(StickerContentProvider.class, StickerContentProvider.AUTHORITY);
        List<String> names = new ArrayList<>();
        try (Cursor files = activity.getContentResolver().query(Uri.parse("content://" + StickerContentProvider.AUTHORITY + "/stickers/free1"), null, null, null, null)) {
            while (files.moveToNext()) {
                names.add(files.getString(0));
            }
        }
        return names;
    }

    @Test
    public void addingThePackAgainSavesTheSameStickersWithoutTheTrayFolder() throws Exception {
        ActivityDownloadSticker first = pack("free1", 0);
        first.findViewById(R.id.ll_FLadView).performClick();
        enableIntent(first);
        List<String> added = servedStickers(first);
        assertEquals(3, added.size());

        ActivityDownloadSticker again = pack("free1", 0);
        again.findViewById(R.id.ll_FLadView).performClick();
        enableIntent(again);
        // The second add must serve exactly the same names, in the same order, as the first.
        assertEquals(added, servedStickers(again));
    }

    @Test
    public void aZipLeftWithoutItsFolderIsFetchedAgain() throws Exception {
        ActivityDownloadSticker activity = pack("free1", 0);
        // an earlier extraction that failed left its zip behind
        java.nio.file.Files.write(new File(activity.getFilesDir(), "stickers_asset/free1.zip").toPath(), new byte[]{1});
        // The one-byte file is not a valid zip, but the tap must still end in the enable request,
        // so the stale zip is not taken as a finished download.
        activity.findViewById(R.id.ll_FLadView).performClick();
        assertEquals("free1", enableIntent(activity).getStringExtra("sticker_pack_id"));
    }

    @Test
    public void aLockedPackAsksForAVideoAndDownloadsOnceItIsWatched() throws Exception {
        ActivityDownloadSticker activity = pack("locked1", 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imglock).getVisibility());
        activity.findViewById(R.id.ll_FLadView).performClick();
        // A locked pack opens a dialog first, and its txtwatchads button leads to the download.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtwatchads).performClick();
        assertEquals("locked1", enableIntent(activity).getStringExtra("sticker_pack_id"));
    }

    @Test
    public void aZipReachingOutsideIsRefused() throws Exception {
        ActivityDownloadSticker activity = pack("evil", 0);
        File zip = new File(activity.getFilesDir(), "stickers_asset/evil.zip");
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(zip))) {
            // The entry ../x would land in the files folder, one level above stickers_asset.
            out.putNextEntry(new java.util.zip.ZipEntry("../x"));
            out.write(1);
            out.closeEntry();
        }
        // extractZip is private, so it is reached by reflection, with the zip path as the source
        // and its parent folder as the target.
        java.lang.reflect.Method extractZip = ActivityDownloadSticker.class.getDeclaredMethod("extractZip", String.class, String.class);
        extractZip.setAccessible(true);
        // The progress dialog is shown first so the test can see that a refused zip dismisses it,
        // shows the internetmesage toast and writes no file x.
        AppUtils.showProgressDialog(activity, 1);
        extractZip.invoke(activity, zip.getPath(), zip.getParent());
        assertEquals(activity.getString(R.string.internetmesage), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(new File(activity.getFilesDir(), "x").exists());
    }

    @Test
    public void tappingAStickerSharesIt() throws Exception {
        ActivityDownloadSticker activity = pack("free1", 0);
        activity.findViewById(R.id.ll_FLadView).performClick();
        enableIntent(activity);
        RecyclerView grid = activity.findViewById(R.id.rv_stickerDisplay);
        // Layout gives the grid its holders, so the first sticker's thumb_view can be tapped.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 2000);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumb_view).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The sticker is shared as a WebP image inside a chooser.
        assertEquals("image/webp", send.getType());
    }
}
