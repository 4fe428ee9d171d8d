/*
 * Robolectric tests of the DP screens, run against the data server and media store that
 * TestSupport prepares before each test. They follow the flow from the category list, through one
 * category's grid, to the viewer. They also cover the retry paths after going offline and after a
 * failed read, and the viewer's save and share buttons. Network state is faked through the shadow
 * connectivity manager. Lists are waited for and then laid out by hand, so their rows exist before
 * they are tapped.
 */
package com.cyrelia.lansaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyrelia.dpandstatus.R;
import com.cyrelia.lansaro.activity.DpCategoryFrag;
import com.cyrelia.lansaro.activity.DpListFrag;
import com.cyrelia.lansaro.activity.DpView;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import model.ImageItem;

@RunWith(RobolectricTestRunner.class)
public class DpTest {

    /**
     * Runs before every test, so each test starts with the server and the media store ready.
     */
    @Before
    public void start() throws Exception {
        TestSupport.startDataServer();
        TestSupport.registerMediaStore();
    }

    private static void setOnline(boolean online) {
        // AppUtils.isOnline reads the active network: a connected wifi network makes it return
        // true, and null makes it return false.
        ConnectivityManager manager = (ConnectivityManager) TestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static RecyclerView loadedList(android.app.Activity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.rv_recycleview);
        // Waits until an adapter is set; the tests take that as the sign that the load has
        // finished.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        // A RecyclerView creates row holders only during layout, so without this measure and
        // layout findViewHolderForAdapterPosition would return null. The height of 4000 leaves
        // room for the rows the tests tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    @Test
    public void categoriesComeFromTheServerAndOfflineShowsRetry() throws Exception {
        // Offline when the screen is created, so the screen shows the lldownloadfile retry panel
        // instead of the list.
        setOnline(false);
        DpCategoryFrag activity = Robolectric.buildActivity(DpCategoryFrag.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lldownloadfile).getVisibility());

        setOnline(true);
        // Going online and tapping retry must load the categories and hide the panel.
        activity.findViewById(R.id.buttonretry).performClick();
        RecyclerView list = loadedList(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.lldownloadfile).getVisibility());
        // Titles are read from each row's txtcategory and must come in this order.
        assertEquals(List.of("Friends", "Love"), TestSupport.texts(list, R.id.txtcategory));

        // Position 1 is "Love", so the started DpListFrag must carry that title under "category".
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(DpListFrag.class.getName(), opened.getComponent().getClassName());
        assertEquals("Love", opened.getStringExtra("category"));
    }

    @Test
    public void aCategoryGridIsNewestFirstAndAPictureOpensTheViewerAtIt() throws Exception {
        // The grid is opened the way the category list opens it, with the name under "category".
        Intent intent = new Intent(TestSupport.app(), DpListFrag.class).putExtra("category", "Love");
        DpListFrag activity = Robolectric.buildActivity(DpListFrag.class, intent).setup().get();
        RecyclerView list = loadedList(activity);
        List<String> urls = new ArrayList<>();
        // Only the file name after the last slash is compared, so the server's base address does
        // not matter. love3 coming before love1 is the newest-first order.
        for (ImageItem item : activity.items) {
            urls.add(item.getImageUrl().substring(item.getImageUrl().lastIndexOf('/') + 1));
        }
        assertEquals(List.of("love3.png", "love2.png", "love1.png"), urls);

        // Tapping the picture at position 1 must start DpView, and the viewer built from that same
        // intent must open its pager at position 1.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivImage).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(DpView.class.getName(), opened.getComponent().getClassName());
        DpView viewer = Robolectric.buildActivity(DpView.class, opened).setup().get();
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.ivPager)).getCurrentItem());
    }

    @Test
    public void aGridWhoseReadFailsOffersRetry() throws Exception {
        // Points the database at a loopback address, where the test expects the grid's read to
        // fail.
        MyApp.database = FirebaseDatabase.getInstance("http://127.0.0.1:1");
        Intent intent = new Intent(TestSupport.app(), DpListFrag.class).putExtra("category", "Love");
        DpListFrag activity = Robolectric.buildActivity(DpListFrag.class, intent).setup().get();
        // After the failed read, the retry panel must appear and the progress bar must be hidden.
        TestSupport.waitFor(() -> activity.findViewById(R.id.lldownloadfile).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());

        // Restoring the default instance before retry lets the same screen load the three Love
        // pictures.
        MyApp.database = FirebaseDatabase.getInstance();
        activity.findViewById(R.id.buttonretry).performClick();
        assertEquals(3, loadedList(activity).getAdapter().getItemCount());
    }

    /**
     * Opens the viewer directly on one Friends picture. The list travels whole under "Data"
     * because ImageItem is Serializable.
     */
    private static DpView viewer() {
        ArrayList<ImageItem> items = new ArrayList<>();
        ImageItem item = new ImageItem();
        item.setKey("p1");
        item.setImageUrl(TestSupport.app().getString(R.string.firebase_database_url) + "/dp/friends1.png");
        items.add(item);
        Intent intent = new Intent(TestSupport.app(), DpView.class).putExtra("category", "Friends").putExtra("Data", items).putExtra("position", 0);
        return Robolectric.buildActivity(DpView.class, intent).setup().get();
    }

    @Test
    public void theViewerSavesOnlyWithTheGrantAndSendsToWhatsApp() throws Exception {
        // The grant is a static flag, so each test sets it itself; without it, save shows only the
        // permission toast.
        AppUtils.permissionGranted = false;
        DpView activity = viewer();
        activity.findViewById(R.id.ivSave).performClick();
        assertEquals("Please give a permission", ShadowToast.getTextOfLatestToast());

        AppUtils.permissionGranted = true;
        // WhatsApp is tapped before the saved picture has arrived: each tap still does its own job.
        activity.findViewById(R.id.ivSave).performClick();
        activity.findViewById(R.id.ivWhats).performClick();
        // Waits for both the success toast and a started activity, because the save and the share
        // finish separately.
        TestSupport.waitFor(() -> activity.getString(R.string.image_save_success).equals(ShadowToast.getTextOfLatestToast())
                && shadowOf(activity).peekNextStartedActivity() != null);
        // The one saved row's name must start with the category, "Friends".
        try (Cursor saved = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null)) {
            assertTrue(saved.moveToFirst());
            assertTrue(saved.getString(0).startsWith("Friends"));
        }

        Intent sent = shadowOf(activity).getNextStartedActivity();
        // The share must be an ACTION_SEND aimed at the com.whatsapp package, with a stream uri
        // attached.
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getParcelableExtra(Intent.EXTRA_STREAM) != null);
        // Only one activity was started, so the two taps did not send a second share.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
