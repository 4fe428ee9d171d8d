/*
 * Checks the home screen, StartActivity: its two-page pager, the tiles and settings item that open
 * other screens, the More buttons, and how it asks for media and notification permissions. Most
 * tests go through home(), which grants both permissions before setup so that no prompt gets in
 * the way; the others start without grants to observe the requests. Started intents are read from
 * Robolectric's queue one at a time, so each check takes the intent of the click just before it.
 */
package com.cyrelia.lansaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.viewpager.widget.ViewPager;

import com.cyrelia.dpandstatus.R;
import com.cyrelia.lansaro.activity.DpCategoryFrag;
import com.cyrelia.lansaro.activity.MainActivity;
import com.cyrelia.lansaro.activity.SettingActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import lansaro.StickerMainCat;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Grants are set on the application before the activity is built, so onCreate already sees
     * them.
     */
    private StartActivity home() {
        shadowOf(TestSupport.app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.POST_NOTIFICATIONS);
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /**
     * Takes the next started intent off the queue and returns its target class; an implicit intent
     * or an empty queue makes this throw.
     */
    private static String opened(StartActivity home) {
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeShowsItsPageWithTheAdPageInFront() {
        StartActivity home = home();
        ViewPager pager = home.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(((StartActivity.StartPagerAdapter) pager.getAdapter()).getItem(0) instanceof NativeAdFragment);
        assertTrue(((StartActivity.StartPagerAdapter) pager.getAdapter()).getItem(1) instanceof HomeFragment);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void tilesAndTheSettingsItemOpenTheirScreens() {
        StartActivity home = home();
        home.findViewById(R.id.rl_dp).performClick();
        assertEquals(DpCategoryFrag.class.getName(), opened(home));
        home.findViewById(R.id.rl_status).performClick();
        assertEquals(MainActivity.class.getName(), opened(home));
        home.findViewById(R.id.rl_dpss).performClick();
        assertEquals(StickerMainCat.class.getName(), opened(home));
        shadowOf(home).clickMenuItem(R.id.setting);
        assertEquals(SettingActivity.class.getName(), opened(home));
    }

    @Test
    public void aTileWaitsForTheStorageGrant() {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Drops the first queued intent, left by setup, so that the loop below starts from the
        // tile click.
        shadowOf(home).getNextStartedActivity();
        home.findViewById(R.id.rl_dp).performClick();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 1 with result 0, which is PERMISSION_GRANTED, is the grant the tile waits
        // for.
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{0});
        Intent next;
        // Permission requests appear as implicit intents whose action contains
        // REQUEST_PERMISSIONS. They are skipped until the first intent with a component, which
        // must be the tile's screen.
        while ((next = shadowOf(home).getNextStartedActivity()).getComponent() == null) {
            assertTrue(next.getAction().contains("REQUEST_PERMISSIONS"));
        }
        assertEquals(DpCategoryFrag.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void moreOpensTheDeveloperPageOrSaysNoAppFound() {
        StartActivity home = home();
        home.findViewById(R.id.rl_more).performClick();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().contains("developer"));

        // Unresolvable intents now throw, so the morehome tap must fall back to the not_found
        // toast.
        shadowOf(TestSupport.app()).checkActivities(true);
        home.findViewById(R.id.morehome).performClick();
        assertEquals(home.getString(R.string.not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationsAreAskedForDirectlyOrAfterTheSheet() {
        StartActivity direct = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(direct).getLastRequestedPermission().requestedPermissions[0]);
        // The flag is static; setting it before the denial shows that a refused notification
        // prompt leaves it true and keeps the screen open.
        AppUtils.permissionGranted = true;
        direct.onRequestPermissionsResult(shadowOf(direct).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(direct.isFinishing());
        assertTrue(AppUtils.permissionGranted);
        direct.findViewById(R.id.rl_dp).performClick();
        // A refused media grant with request code 1, after the tile tap, is what finishes the
        // activity.
        direct.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(direct.isFinishing());

        ((ShadowPackageManager) Shadow.extract(TestSupport.app().getPackageManager())).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        // With the rationale flag set for notifications, setup asks for nothing and shows the
        // bottom sheet; only its okay button sends the request.
        StartActivity sheetFirst = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(null, shadowOf(sheetFirst).getLastRequestedPermission());
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.ll_okay).performClick();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(sheetFirst).getLastRequestedPermission().requestedPermissions[0]);
    }
}
