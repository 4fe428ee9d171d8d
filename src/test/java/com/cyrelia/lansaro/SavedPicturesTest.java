/*
 * Follows saved pictures from a quote row's save button to the Settings saved-images grid, then to
 * the paged viewer and its share buttons. Each grid is reached by tapping saved_images in
 * SettingActivity and building the activity from the intent it starts. The pager also depends on
 * the static MyApp.sharedImages, and it finishes on start when that list is null.
 */
package com.cyrelia.lansaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyrelia.dpandstatus.R;
import com.cyrelia.lansaro.activity.Activity_open_image;
import com.cyrelia.lansaro.activity.Activity_share_multipal_image;
import com.cyrelia.lansaro.activity.SettingActivity;
import com.cyrelia.lansaro.activity.ShayriFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lansaro.Splash;

@RunWith(RobolectricTestRunner.class)
public class SavedPicturesTest {

    @Before
    public void start() {
        Robolectric.buildActivity(Splash.class).create();
        TestSupport.registerMediaStore();
    }

    /**
     * Each call builds a fresh SettingActivity and grid, so the grid lists whatever is saved at
     * that moment.
     */
    private static Activity_open_image savedGrid() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.saved_images).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(Activity_open_image.class, opened).setup().get();
    }

    @Test
    public void settingsOpensTheSavedGridWhichSaysWhenItIsEmpty() {
        Activity_open_image grid = savedGrid();
        // With nothing saved, the empty message shows and the images list is empty.
        assertEquals(View.VISIBLE, grid.findViewById(R.id.txt_notdownload).getVisibility());
        assertEquals(0, grid.images.size());
    }

    @Test
    public void savedPicturesAreListedAndPagedAndShared() throws Exception {
        Intent intent = new Intent(TestSupport.app(), ShayriFragment.class)
                .putExtra("cat_name", "English").putExtra("cat_id", "1").putExtra("category", "Love");
        ShayriFragment quotes = Robolectric.buildActivity(ShayriFragment.class, intent).setup().get();
        RecyclerView list = quotes.findViewById(R.id.rv_recycleview);
        TestSupport.texts(list, R.id.tx_quotes);
        // Saving rows 0 and 1 of Love (cat_id 1) gives two pictures, and the grid lists 11.png
        // first.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_save).performClick();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_save).performClick();

        Activity_open_image grid = savedGrid();
        assertEquals(View.GONE, grid.findViewById(R.id.txt_notdownload).getVisibility());
        assertEquals(2, grid.images.size());
        assertEquals("11.png", grid.images.get(0).getName());
        RecyclerView pictures = grid.findViewById(R.id.mRecycleview);
        // Laying out at 480 by 2000 makes the cell holder exist for position 1.
        pictures.measure(0, 0);
        pictures.layout(0, 0, 480, 2000);
        ImageView cell = pictures.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivImage);
        // The cell's picture arrives later, so the test waits for a drawable before tapping it.
        TestSupport.waitFor(() -> cell.getDrawable() != null);
        cell.performClick();

        Intent opened = shadowOf(grid).getNextStartedActivity();
        Activity_share_multipal_image pager = Robolectric.buildActivity(Activity_share_multipal_image.class, opened).setup().get();
        // Tapping the second cell opens the pager at page 1, matching the cell's position.
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.ivPager)).getCurrentItem());
        ImageView page = pager.findViewById(R.id.ivPager).findViewById(R.id.img_pager);
        TestSupport.waitFor(() -> page.getDrawable() != null);
        Uri shown = grid.images.get(1).getUri();
        // The uri of images[1] must name exactly one MediaStore row, whose display name equals
        // that image's name.
        try (Cursor row = pager.getContentResolver().query(shown, new String[]{MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals(grid.images.get(1).getName(), row.getString(0));
        }

        pager.findViewById(R.id.ivWhats).performClick();
        Intent sent = shadowOf(pager).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(shown, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        pager.findViewById(R.id.ivShare).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(pager).getNextStartedActivity().getAction());

        // Restored in a new process, the pager has no list and closes instead of crashing.
        MyApp.sharedImages = null;
        assertTrue(Robolectric.buildActivity(Activity_share_multipal_image.class, opened).setup().get().isFinishing());
    }
}
