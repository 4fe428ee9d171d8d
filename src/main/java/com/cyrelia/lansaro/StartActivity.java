/*
 * Runs the app's home screen: a pager that first holds one HomeFragment, plus a bottom banner ad
 * and a native ad that is inserted as a new first page once it loads. Taps on the tiles or the
 * settings menu item record a target in selectedTab, and proceedIfPermitted then checks storage
 * permission. When permission is already held, openSelectedScreen shows an interstitial and starts
 * the matching activity once it is dismissed. When it is not, the system request's answer arrives
 * in onRequestPermissionsResult, which either opens the screen or closes this one. On API 33 and
 * above, notification permission is also asked for during onCreate.
 */
package com.cyrelia.lansaro;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cyrelia.dpandstatus.R;
import com.cyrelia.lansaro.activity.DpCategoryFrag;
import com.cyrelia.lansaro.activity.MainActivity;
import com.cyrelia.lansaro.activity.SettingActivity;
import lansaro.StickerMainCat;

import ads.AdManager;
import ads.InterstitialAdManager;

import java.util.ArrayList;

public class StartActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private ViewPager viewPager;
    private StartPagerAdapter pagerAdapter;
    /**
     * The adapter holds this same list object, so pages added here appear once
     * notifyDataSetChanged is called.
     */
    private ArrayList<Fragment> fragments;
    private FrameLayout adContainer;
    private NativeAd nativeAd;
    private AdView adView;
    private ActivityResultLauncher<String> permissionLauncher;
    /**
     * Screen to open next: 1 to 4 select an activity in openSelectedScreen, -1 means the "more"
     * entry, and 0 means nothing has been picked yet.
     */
    private int selectedTab = 0;

    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                // The platform returns true here after the user has already declined once, so an
                // explanatory bottom sheet is shown before asking again.
                if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    showNotificationPermissionDialog();
                } else {
                    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                }
            }
        }
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts the screen width to density-independent pixels for the adaptive banner; for
        // example, 1080 px at density 3.0 gives 360 dp.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    public void addNativeAdPage() {
        // Inserting at index 0 moves the home page to index 1; because the adapter's
        // getItemPosition returns POSITION_NONE, every page is rebuilt for the new order.
        fragments.add(0, NativeAdFragment.newInstance(nativeAd));
        pagerAdapter.notifyDataSetChanged();
        // A limit equal to the page count keeps every page alive when the user swipes between
        // them.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(0);
    }

    private void loadNativeAd() {
        AdManager
                .getInstance()
                .loadNativeAd(new AdManager.AdLoadListener() {
                    @Override
                    public void onAdLoaded(NativeAd ad) {
                        // Kept in a field because addNativeAdPage reads it to build the page; a
                        // failed load leaves the pager with only the home page.
                        nativeAd = ad;
                        addNativeAdPage();
                    }

                    @Override
                    public void onAdFailed() {

                    }
                }, true);
    }

    private void loadBannerAd() {
        adView = new AdView(this);
        // The ad unit id is read from the preferences under "banner".
        adView.setAdUnitId(MyApp.prefs.getString("banner"));

        // Clearing the container first ensures it holds only the new AdView; that same instance is
        // the one resumed, paused and destroyed in the lifecycle methods.
        adContainer.removeAllViews();
        adContainer.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    private void openSelectedScreen() {
        InterstitialAdManager
                .getInstance()
                .showAd(
                        this,
                        new InterstitialAdManager.AdDismissCallback() {
                            @Override
                            public void onAdDismissed() {
                                // The screen is picked only after the interstitial is dismissed,
                                // so selectedTab is read at that moment: 1 opens DpCategoryFrag, 2
                                // MainActivity, 3 StickerMainCat and 4 SettingActivity.
                                Intent intent;
                                if (selectedTab == 1) {
                                    intent = new Intent(getApplicationContext(), DpCategoryFrag.class);
                                } else if (selectedTab == 2) {
                                    intent = new Intent(getApplicationContext(), MainActivity.class);
                                } else if (selectedTab == 3) {
                                    intent = new Intent(getApplicationContext(), StickerMainCat.class);
                                } else if (selectedTab == 4) {
                                    intent = new Intent(getApplicationContext(), SettingActivity.class);
                                } else {
                                    // Any other value, such as 0 or -1, dismisses the ad without
                                    // opening anything.
                                    return;
                                }
                                startActivity(intent);
                            }
                        },
                        true
                );
    }

    private static void onPermissionResult(Boolean o) {
        // The result is not used.
    }

    private void onNotificationOkClicked(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
        permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
    }

    private static void dismissDialog(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
    }

    private void proceedIfPermitted() {
        if (selectedTab > 0) {
            // An interstitial is loaded here unless the "StartSplash" preference is set.
            if (!MyApp.prefs.getBoolean("StartSplash")) {
                InterstitialAdManager.getInstance().loadAd(this);
            }
            // If checkStoragePermission starts a system request, it returns false and the screen
            // is opened later from onRequestPermissionsResult instead of here.
            AppUtils.permissionGranted = checkStoragePermission();
            if (AppUtils.permissionGranted) {
                openSelectedScreen();
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.start_activity);

        ImageView sticker = findViewById(R.id.sticker);
        ImageView status = findViewById(R.id.status);
        RelativeLayout rl_dpn = findViewById(R.id.rl_dp);
        RelativeLayout rl_dps = findViewById(R.id.rl_dpss);
        RelativeLayout rl_dpst = findViewById(R.id.rl_status);
        RelativeLayout rl_more = findViewById(R.id.rl_more);
        viewPager = findViewById(R.id.view_pager);
        toolbar = findViewById(R.id.toolbar);
        adContainer = findViewById(R.id.FLadView);

        ImageView morehome = findViewById(R.id.morehome);

        morehome.setOnClickListener(this);
        status.setOnClickListener(this);
        sticker.setOnClickListener(this);
        rl_dpn.setOnClickListener(this);
        rl_dpst.setOnClickListener(this);
        rl_dps.setOnClickListener(this);
        rl_more.setOnClickListener(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("DP & Status");

        fragments = new ArrayList<>();
        fragments.clear();
        fragments.add(HomeFragment.newInstance("1"));
        pagerAdapter = new StartPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        // Both ad loads need viewPager, pagerAdapter and adContainer, which are set up above.
        loadNativeAd();
        loadBannerAd();

        // Registration must happen before requestNotificationPermission below, because that method
        // may call permissionLauncher.launch.
        permissionLauncher =
                registerForActivityResult(
                        new ActivityResultContracts.RequestPermission(),
                        isGranted -> onPermissionResult(isGranted));
        requestNotificationPermission();
    }

    /**
     * Returns true when storage access is already granted; otherwise it asks for it with request
     * code 1 and returns false, so a false result means a request is pending, not that access was
     * refused.
     */
    public boolean checkStoragePermission() {
        int currentApiVersion = Build.VERSION.SDK_INT;

        // API 33 and above check READ_MEDIA_IMAGES, APIs 23 to 32 need both the read and write
        // storage permissions, and below API 23 permissions are granted at install, so the method
        // returns true.
        if (currentApiVersion >= Build.VERSION_CODES.M) {
            if (currentApiVersion >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_MEDIA_IMAGES)
                        == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 1);
                    return false;
                }
            } else {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    return false;
                }
            }
        } else {
            return true;
        }
    }

    public void showNotificationPermissionDialog() {
        BottomSheetDialog dialog = new BottomSheetDialog(StartActivity.this);
        dialog.setContentView(R.layout.notification_permi_dialog);
        LinearLayout noLayout = dialog.findViewById(R.id.ll_no);
        LinearLayout okayLayout = dialog.findViewById(R.id.ll_okay);

        // OK closes the sheet and then launches the system request; No only closes the sheet.
        okayLayout.setOnClickListener(v -> onNotificationOkClicked(dialog, v));
        noLayout.setOnClickListener(v -> dismissDialog(dialog, v));
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity together with the activities beneath it in the task;
        // the toolbar home button also comes here.
        finishAffinity();
    }

    @Override
    public void onClick(View view) {
        // rl_dp, rl_status and rl_dpss map to 1, 2 and 3; the sticker and status images set
        // nothing, so selectedTab keeps its earlier value.
        int viewId = view.getId();

        if (viewId == R.id.rl_dp) {
            selectedTab = 1;
        } else if (viewId == R.id.rl_status) {
            selectedTab = 2;
        } else if (viewId == R.id.rl_dpss) {
            selectedTab = 3;
        } else if (viewId == R.id.morehome || viewId == R.id.rl_more) {
            selectedTab = -1;
        }
        if (selectedTab == -1) {
            // When selectedTab holds -1 from an earlier "more" tap and the current view is one
            // that sets no tab, nothing happens.
            if (viewId != R.id.morehome && viewId != R.id.rl_more) {
                return;
            }
            try {
                startActivity(
                        new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
            } catch (ActivityNotFoundException e) {
                // Shown when no installed app can handle the ACTION_VIEW intent.
                Toast.makeText(
                        getApplicationContext(),
                        getString(R.string.not_found),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            proceedIfPermitted();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.navigation_setting, menu);
        return true;
    }

    /**
     * Only the storage request (code 1, from checkStoragePermission) is acted on: the notification
     * prompt's result arrives here too and is left to permissionLauncher.
     * Empty results, as from a cancelled request, are ignored. Only the first result decides,
     * which below API 33 is the write permission. A denial closes the screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppUtils.permissionGranted = true;
                openSelectedScreen();
            } else {
                AppUtils.permissionGranted = false;
                finish();
            }
        }
    }

    /**
     * Shares the activity's fragment list, so it reads the pages fresh for every getItem and
     * getCount call.
     */
    public static class StartPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<Fragment> fragments;

        private StartPagerAdapter(FragmentManager fm, ArrayList<Fragment> mfragments) {
            super(fm);
            fragments = mfragments;
        }

        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and recreate all pages, which
            // lets a page be inserted at index 0.
            return POSITION_NONE;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.setting) {
            // 4 selects SettingActivity and goes through the same permission and interstitial
            // steps as the tiles.
            selectedTab = 4;
            proceedIfPermitted();
        } else if (itemId == android.R.id.home) {
            onBackPressed();
        }
        // The result of the parent call is returned for every item, including the ones handled
        // above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onDestroy() {
        // MyApp.showStartSplash is set to the opposite of the "StartSplash" preference as this
        // screen is destroyed.
        MyApp.showStartSplash = !MyApp.prefs.getBoolean("StartSplash");
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
