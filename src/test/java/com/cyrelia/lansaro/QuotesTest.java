/*
 * Covers the quote screens backed by the copied database: MainActivity's category list with its
 * language dialog, ShayriFragment's quote list for a category, and the copy, save and share
 * buttons on a quote row. Splash is created before each test for its database, and the MediaStore
 * is registered so that saved pictures can be queried back. List positions in the tests pick fixed
 * rows, such as position 1 being Friendship in the English list.
 */
package com.cyrelia.lansaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrelia.dpandstatus.R;
import com.cyrelia.lansaro.activity.MainActivity;
import com.cyrelia.lansaro.activity.ShayriFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import lansaro.Splash;

@RunWith(RobolectricTestRunner.class)
public class QuotesTest {

    @Before
    public void copyDatabase() {
        Robolectric.buildActivity(Splash.class).create();
        TestSupport.registerMediaStore();
    }

    /**
     * The category list lives in the fragment placed in frag_container, so it is looked up there
     * rather than from the activity root.
     */
    private static RecyclerView categories(Activity activity) {
        return activity.findViewById(R.id.frag_container).findViewById(R.id.rv_recycleview);
    }

    /**
     * Builds the quote screen the way a category tap does, with the language, category id and
     * category title as extras.
     */
    private static ShayriFragment quotes(String language, String catId, String category) {
        Intent intent = new Intent(TestSupport.app(), ShayriFragment.class)
                .putExtra("cat_name", language).putExtra("cat_id", catId).putExtra("category", category);
        return Robolectric.buildActivity(ShayriFragment.class, intent).setup().get();
    }

    @Test
    public void quotesScreenOpensOnEnglishCategoriesAndTheDialogSwitchesLanguage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(List.of("Love", "Friendship", "Motivation"), TestSupport.texts(categories(activity), R.id.tx_cat));

        activity.findViewById(R.id.img_language).performClick();
        // The dialog is read from a static field on MainActivity, not from the window.
        AlertDialog dialog = MainActivity.languageDialog;
        assertTrue(dialog.isShowing());
        RecyclerView languages = dialog.findViewById(R.id.id_languagerecyclerview);
        // Measuring and laying out the list at 480 by 2000 gives it row holders, so position 8 can
        // be found and clicked.
        languages.measure(0, 0);
        languages.layout(0, 0, 480, 2000);
        assertEquals(9, languages.getAdapter().getItemCount());
        languages.findViewHolderForAdapterPosition(8).itemView.performClick();
        // Runs anything the click left on the main looper before the categories are read again.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(List.of("ভালোবাসা", "বন্ধুত্ব"), TestSupport.texts(categories(activity), R.id.tx_cat));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void aCategoryListsItsQuotesAndPunjabiReadsItsMessageColumn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = categories(activity);
        TestSupport.texts(list, R.id.tx_cat);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShayriFragment.class.getName(), opened.getComponent().getClassName());
        ShayriFragment friendship = Robolectric.buildActivity(ShayriFragment.class, opened).setup().get();
        assertEquals(List.of("A friend is someone who knows all about you and still loves you.", "Friends are the family we choose."),
                TestSupport.texts(friendship.findViewById(R.id.rv_recycleview), R.id.tx_quotes));

        // A Punjabi category with id 2 holds one quote.
        assertEquals(List.of("ਦੋਸਤੀ ਅਨਮੋਲ ਹੈ।"), TestSupport.texts(quotes("Punjabi", "2", "ਦੋਸਤੀ").findViewById(R.id.rv_recycleview), R.id.tx_quotes));
    }

    @Test
    public void copySaveAndShareActOnTheQuote() {
        // The flag is static and is set true before the save below.
        AppUtils.permissionGranted = true;
        ShayriFragment activity = quotes("English", "3", "Motivation");
        RecyclerView list = activity.findViewById(R.id.rv_recycleview);
        TestSupport.texts(list, R.id.tx_quotes);
        View row = list.findViewHolderForAdapterPosition(0).itemView;

        row.findViewById(R.id.ll_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Dream big, start small, act now.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        row.findViewById(R.id.ll_save).performClick();
        assertEquals(activity.getString(R.string.image_save_success), ShadowToast.getTextOfLatestToast());
        try (Cursor saved = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA}, null, null, null)) {
            assertTrue(saved.moveToFirst());
            // The saved row for row 0 of category 3 is named 30.png, and its DATA path must point
            // at a non-empty file.
            assertEquals("30.png", saved.getString(0));
            assertTrue(new java.io.File(saved.getString(1)).length() > 0);
        }

        row.findViewById(R.id.ll_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri picture = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(picture);
        // The shared picture is a MediaStore content uri, whose authority is media.
        assertEquals("media", picture.getAuthority());
    }
}
