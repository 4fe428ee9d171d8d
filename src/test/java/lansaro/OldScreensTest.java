/*
 * Exercises the older screens under Robolectric. The tests cover the StartActivity home and its
 * rate dialog on back, and the language tabs in MainActivity. They also follow a status from the
 * ShayriFragment list into the ShowFragment pager, and check saving and sharing in the DpView
 * picture viewer. Each test builds its activities through Robolectric and reads the intents they
 * start, the dialogs and the toasts from Robolectric's shadows. The content-based tests create
 * Splash before the screen under test, and the picture test also needs the data server.
 */
package lansaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyrelia.dpandstatus.R;
import com.cyrelia.lansaro.AppUtils;
import com.cyrelia.lansaro.TestSupport;
import com.cyrelia.lansaro.activity.DpCategoryFrag;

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
public class OldScreensTest {

    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getDataString();
    }

    private static StartActivity oldHome() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /**
     * After the click the main looper is drained, so that dismissal and any finish posted by the
     * button have run before the test checks.
     */
    private static void answer(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * On a home that has no stored answer, back shows the rate dialog. The cast assumes that
     * dialog is an androidx AlertDialog.
     */
    private static AlertDialog rateDialogOnBack(StartActivity home) {
        home.onBackPressed();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theOldHomeStartsItsScreensAndAsksForARatingOnBack() {
        // Each click consumes one started intent through next(), so the clicks and checks must
        // stay paired in this order.
        StartActivity home = oldHome();
        home.findViewById(R.id.dp).performClick();
        assertEquals(DpCategoryFrag.class.getName(), next(home));
        home.findViewById(R.id.status).performClick();
        assertEquals(com.cyrelia.lansaro.activity.MainActivity.class.getName(), next(home));
        home.findViewById(R.id.sticker).performClick();
        assertEquals(StickerMainCat.class.getName(), next(home));
        home.findViewById(R.id.share).performClick();
        // The share text must contain the app's store listing link.
        assertTrue(shadowOf(home).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.cyrelia.dpandstatus"));
        home.findViewById(R.id.morehome).performClick();
        assertTrue(next(home).contains("developer"));
        home.findViewById(R.id.star).performClick();
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.cyrelia.dpandstatus", next(home));

        // The neutral answer finishes the home, and the negative answer on a fresh home does too.
        answer(rateDialogOnBack(home), DialogInterface.BUTTON_NEUTRAL);
        assertTrue(home.isFinishing());

        StartActivity noThanks = oldHome();
        answer(rateDialogOnBack(noThanks), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(noThanks.isFinishing());

        // Within this test, the state left by the earlier answers persists. So this third home
        // shows the press-again toast on the first back and finishes on the second.
        StartActivity answered = oldHome();
        answered.onBackPressed();
        assertEquals("Press again to exit.", ShadowToast.getTextOfLatestToast());
        answered.onBackPressed();
        assertTrue(answered.isFinishing());
    }

    @Test
    public void rateNowStoresTheAnswerAndOpensTheStore() {
        StartActivity home = oldHome();
        answer(rateDialogOnBack(home), DialogInterface.BUTTON_POSITIVE);
        // The positive answer stores "Y" under isRate in the activity's private preferences, as
        // well as opening the store page.
        assertEquals("Y", home.getPreferences(Context.MODE_PRIVATE).getString("isRate", ""));
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.cyrelia.dpandstatus", next(home));
    }

    @Test
    public void languageTabsShowTheirCategories() {
        Robolectric.buildActivity(Splash.class).create();
        MainActivity tabs = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tabs are the children of pt_view's first child. There are nine of them, and the one
        // at index 3 is labelled Punjabi.
        ViewGroup strip = (ViewGroup) ((ViewGroup) tabs.findViewById(R.id.pt_view)).getChildAt(0);
        assertEquals(9, strip.getChildCount());
        assertEquals("Punjabi", ((TextView) strip.getChildAt(3)).getText().toString());
        strip.getChildAt(3).performClick();
        ViewPager pager = tabs.findViewById(R.id.viewpager);
        assertEquals(3, pager.getCurrentItem());
        // Asks the adapter for page 3 and reads the category names from that page's list.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 3);
        assertEquals(List.of("ਪਿਆਰ", "ਦੋਸਤੀ"), TestSupport.texts(page.getView().findViewById(R.id.rv_recycleview), R.id.tx_cat));
    }

    @Test
    public void aStatusOpensThePagerWhereCopyNextAndPrevActOnTheShownOne() {
        Robolectric.buildActivity(Splash.class).create();
        // These three extras pick the status list for the Love category under English, id 1.
        Intent intent = new Intent(TestSupport.app(), ShayriFragment.class)
                .putExtra("cat_name", "English").putExtra("cat_id", "1").putExtra("category", "Love");
        ShayriFragment list = Robolectric.buildActivity(ShayriFragment.class, intent).setup().get();
        RecyclerView statuses = list.findViewById(R.id.rv_recycleview);
        assertEquals(List.of("Love is not what you say, it is what you do.", "Where there is love there is life."), TestSupport.texts(statuses, R.id.tx_shayri));
        statuses.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(list).getNextStartedActivity();
        // Tapping row 1 starts the pager with pos 1, so it opens on the second status.
        assertEquals(1, opened.getIntExtra("pos", -1));

        ShowFragment pager = Robolectric.buildActivity(ShowFragment.class, opened).setup().get();
        ClipboardManager clipboard = (ClipboardManager) pager.getSystemService(Context.CLIPBOARD_SERVICE);
        pager.findViewById(R.id.ivCopy).performClick();
        // Copy puts the status currently shown into the clipboard.
        assertEquals("Where there is love there is life.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        pager.findViewById(R.id.ivPrev).performClick();
        // Two prev presses from 1 still end on item 0, per the assertion below, so a press on the
        // first item leaves the pager there.
        pager.findViewById(R.id.ivPrev).performClick();
        pager.findViewById(R.id.ivCopy).performClick();
        assertEquals("Love is not what you say, it is what you do.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        pager.findViewById(R.id.ivNext).performClick();
        // Next from 0 moves back to item 1.
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.viewpager)).getCurrentItem());
        // Exactly one view is placed into the native ad container.
        assertEquals(1, ((ViewGroup) pager.findViewById(R.id.native_ad_container)).getChildCount());
    }

    @Test
    public void theOldPicturePagerSavesAndSendsToWhatsApp() throws Exception {
        TestSupport.startDataServer();
        AppUtils.permissionGranted = true;
        StatusModel picture = new StatusModel();
        picture.id = "7";
        // The image URL points at dp/love1.png on the data server, so a save downloads from there.
        picture.setImage(TestSupport.app().getString(R.string.firebase_database_url) + "/dp/love1.png");
        ArrayList<StatusModel> data = new ArrayList<>(List.of(picture));
        Intent intent = new Intent(TestSupport.app(), DpView.class).putExtra("category", "Love").putExtra("Data", data).putExtra("position", 0);
        DpView viewer = Robolectric.buildActivity(DpView.class, intent).setup().get();

        // a file stands where the folder should be: the copy fails and is not reported as saved
        File folder = new File(Environment.getExternalStorageDirectory(), AppUtils.folderName);
        // Returns true only because nothing existed at that path before. The plain file now blocks
        // the folder that the save needs.
        assertTrue(folder.createNewFile());
        viewer.findViewById(R.id.ivSave).performClick();
        TestSupport.waitFor(() -> "Fail to create file".equals(ShadowToast.getTextOfLatestToast()));
        // The blocking file is removed so that the next save can create the folder.
        assertTrue(folder.delete());

        viewer.findViewById(R.id.ivSave).performClick();
        TestSupport.waitFor(() -> "Save Successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // The saved name is id plus category plus ".jpeg": "7" + "Love" gives 7Love.jpeg.
        assertTrue(new File(Environment.getExternalStorageDirectory(), AppUtils.folderName + "/7Love.jpeg").length() > 0);

        viewer.findViewById(R.id.ivWhats).performClick();
        // The send starts only after background work, so the test waits for it instead of reading
        // at once.
        TestSupport.waitFor(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent sent = shadowOf(viewer).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
    }
}
