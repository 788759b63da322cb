/*
 * Attaches banner ads to a layout container, loads and shows interstitial ads, and offers shared
 * dialogs for permissions, store pages and a cross-promotion grid. A subclass calls
 * bindFixedBanner or bindAdaptiveBanner with a container id after setting its content view, then
 * calls loadInterstitialAd. The interstitial listener calls back into the overridable onAdLoading
 * and onAdClosed hooks, so a subclass can show the ad as soon as it loads and queue the next one
 * when it closes. The show methods and the lifecycle callbacks share the interstitialAd field, and
 * onPause and onBackPressed clear it unless keepInterstitial is set. Cross-promotion data moves
 * through preferences: loadCrossPromotion starts a fetch, and showPromoDialog reads the stored
 * JSON.
 */
package com.jalvitec.navrathri.durgamaalivewallpaperhd.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvitec.navrathri.durgamaalivewallpaperhd.R;
import com.jalvitec.navrathri.durgamaalivewallpaperhd.custom.CrossAppsAdapter;
import com.jalvitec.navrathri.durgamaalivewallpaperhd.custom.CrossAppsModel;
import com.jalvitec.navrathri.durgamaalivewallpaperhd.custom.ResponseModel;
import com.jalvitec.navrathri.durgamaalivewallpaperhd.utils.AppsRetriever;
import com.jalvitec.navrathri.durgamaalivewallpaperhd.utils.BackgroundIds;
import com.jalvitec.navrathri.durgamaalivewallpaperhd.utils.PrefsHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.util.List;

public class BaseAdActivity extends AppCompatActivity {
    /**
     * Created by either banner loader, then paused, resumed and destroyed with the activity; it is
     * null until a bind method runs.
     */
    private AdView bannerAd;
    /**
     * Set by the bind methods from the given view id. It must be set before the banner loaders
     * run, because they hide it and add the banner to it.
     */
    private LinearLayout adContainer;
    public InterstitialAd interstitialAd;
    /**
     * When false, interstitialAd is dropped in onPause and onBackPressed, and the listener's
     * onAdLoaded callback calls the onAdLoading hook.
     */
    private boolean keepInterstitial = false;
    private ProgressDialog progressDialog;


    /**
     * Holds the last non-empty app list parsed in showPromoDialog. When the stored JSON yields
     * nothing, the previous value, null at first, goes to the adapter.
     */
    private List<CrossAppsModel> crossApps = null;
    Dialog promoDialog;

    /**
     * Converts the screen width from pixels to density-independent units for the adaptive size;
     * for example, 1080 pixels at density 3.0 give a banner 360 dp wide.
     */
    private AdSize getAdSize() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (displayMetrics.widthPixels / displayMetrics.density));
    }

    /**
     * Opens the system details screen for this package so the user can grant permissions by hand;
     * the positive button of showPermissionDialog uses it.
     */
    private void openAppSettings() {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + getPackageName()));
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The container stays hidden until the listener's onAdLoaded callback runs, so no empty
     * strip is shown before then.
     */
    private void loadFixedBanner() {
        adContainer.setVisibility(View.GONE);
        bannerAd = new AdView(getHostActivity());
        bannerAd.setAdSize(AdSize.BANNER);
        bannerAd.setAdUnitId(getResources().getString(R.string.banner_ad_id));

        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adContainer.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
        bannerAd.loadAd(BackgroundIds.buildAdRequest());
        adContainer.addView(bannerAd);
    }

    /**
     * Follows the same flow as loadFixedBanner, but getAdSize fits the size to the screen width,
     * and the container takes the banner background color once an ad arrives.
     */
    private void loadAdaptiveBanner() {
        adContainer.setVisibility(View.GONE);

        bannerAd = new AdView(getHostActivity());
        bannerAd.setAdSize(getAdSize());
        bannerAd.setAdUnitId(getResources().getString(R.string.banner_ad_id));

        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adContainer.setVisibility(View.VISIBLE);
                adContainer.setBackgroundColor(ContextCompat.getColor(BaseAdActivity.this, R.color.banner_bg));
                super.onAdLoaded();
            }
        });

        bannerAd.loadAd(BackgroundIds.buildAdRequest());
        adContainer.addView(bannerAd);
    }

    public void bindAdaptiveBanner(int id) {
        adContainer = findViewById(id);

        loadAdaptiveBanner();
    }

    /**
     * Hook that the interstitial listener calls when an ad loads and keepInterstitial is false; it
     * is empty here, and a subclass overrides it to show the ad.
     */
    public void onAdLoading(InterstitialAd interstitialAd) {
    }

    /**
     * Each call replaces interstitialAd with a new instance and starts its request. The flag is
     * stored first, so the loaded callback sees the value given for this load.
     */
    public void loadInterstitialAd(boolean keepinstance) {
        keepInterstitial = keepinstance;

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_id));

        interstitialAd.loadAd(BackgroundIds.buildAdRequest());

        // onAdClosed hides any progress dialog before running the activity's onAdClosed hook, so a
        // subclass can start the next load from a clean screen.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                BaseAdActivity.this.hideProgress();
                BaseAdActivity.this.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int p0) {
                // A failure only reaches the base listener and no retry is made, so
                // isInterstitialLoaded stays false for this instance.
                super.onAdFailedToLoad(p0);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (!keepInterstitial)
                    onAdLoading(interstitialAd);
            }
        });
    }

    /**
     * Returns true below Android 6.0, where permissions are granted at install, and also when
     * context or permissions is null or the list is empty. Otherwise it stops at the first
     * permission not granted and returns false.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public void bindFixedBanner(int id) {
        adContainer = findViewById(id);
        loadFixedBanner();
    }

    /**
     * Tries the store app through a market scheme first. If starting that activity throws, for
     * example because no app handles it, it falls back to the store's web page in a browser.
     */
    public void openStoreListing(String pkgName) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("market://details?id=" + pkgName));
            startActivity(intent);
        } catch (Exception unused) {
            Intent intent2 = new Intent("android.intent.action.VIEW");
            intent2.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName));
            startActivity(intent2);
        }
    }

    /**
     * Does nothing when no ad is loaded. Otherwise it shows a progress dialog with the given
     * title, then after 2000 ms on the calling thread's handler hides the dialog and shows the ad,
     * so the dialog covers the screen for two seconds first.
     */
    public void showInterstitialWithProgress(String title) {
        try {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                showProgress(title);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The ad may have been dropped in onPause during the delay
                                if (BaseAdActivity.this.interstitialAd != null) {
                                    BaseAdActivity.this.interstitialAd.show();
                                }
                            }
                        });
                    }
                }, 2000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any dialog already open is dismissed first, so only one progress dialog exists at a time;
     * the dialog is indeterminate and the user cannot cancel it.
     */
    protected void showProgress(String msg) {
        hideProgress();
        progressDialog = ProgressDialog.show(this, "", msg, true, false);
    }

    public Activity getHostActivity() {
        return this;
    }

    /**
     * Errors from dismissing, such as a window that is already gone, are swallowed so that callers
     * in listeners and onDestroy carry on.
     */
    protected void hideProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    public boolean isInterstitialLoaded() {
        if (interstitialAd != null) {
            return interstitialAd.isLoaded();
        }
        return false;
    }

    /**
     * Skips fetching when AppsRetriever.canSync returns false. Otherwise it fetches when no JSON
     * is stored or a day has passed since prev_sync_time. A missing time reads as 0, and 0 plus
     * one day lies far before the current clock, so the first run fetches.
     */
    protected void loadCrossPromotion() {
        if (AppsRetriever.canSync(this)) {
            boolean isDayOld = false;
            boolean isJsonNull = PrefsHelper.getString(this, "promo_apps") == null;
            // Resync once a day
            if (PrefsHelper.getLong(this, "prev_sync_time", 0L) + DateUtils.DAY_IN_MILLIS <= System.currentTimeMillis()) {
                isDayOld = true;
            }
            if (isJsonNull || isDayOld) {
                AppsRetriever.fetchApps(this);
            }
        }
    }

    /**
     * Hook run after an interstitial is dismissed and the progress dialog is hidden; it is empty
     * here.
     */
    public void onAdClosed() {

    }

    /**
     * Builds a dialog with a three-column grid of promoted apps parsed from the stored promo_apps
     * JSON, plus exit, cancel and rate buttons.
     */
    public void showPromoDialog() {
        this.promoDialog = new Dialog(this, R.style.AppTheme_NoActionBar);
        this.promoDialog.setContentView(R.layout.dialog_promotion);
        RecyclerView recyclerView = this.promoDialog.findViewById(R.id.crossRecycler);
        ResponseModel crossResponseModel = new Gson().fromJson(PrefsHelper.getString(this, "promo_apps"), ResponseModel.class);
        if (crossResponseModel == null || crossResponseModel.getCrossPromotion() == null || crossResponseModel.getCrossPromotion().getCrossApps() == null || crossResponseModel.getCrossPromotion().getCrossApps().size() == 0) {
            // Setting the sync time to 0 makes the next loadCrossPromotion treat the data as a day
            // old and fetch again.
            PrefsHelper.setLong(this, "prev_sync_time", 0L);
        } else {
            crossApps = crossResponseModel.getCrossPromotion().getCrossApps();
        }
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(new CrossAppsAdapter(R.layout.promo_list_item, crossApps, this));
        Button exitBtn = this.promoDialog.findViewById(R.id.exitBtn);
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseAdActivity.this.promoDialog.dismiss();
                // Exit finishes the activity as well as closing the dialog.
                finish();
            }
        });
        Button cancelBtn = this.promoDialog.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseAdActivity.this.promoDialog.dismiss();
            }
        });
        Button rateBtn = this.promoDialog.findViewById(R.id.rateBtn);
        rateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseAdActivity.this.openStoreListing(getPackageName());
                BaseAdActivity.this.promoDialog.dismiss();
            }
        });
        this.promoDialog.show();
    }

    public void showInterstitialIfReady() {
        try {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Super runs first, so the activity may already be finishing when the ad reference is dropped.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!keepInterstitial) {
            interstitialAd = null;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed and any progress dialog dismissed before super, so neither
        // outlives the activity window.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        hideProgress();
        super.onDestroy();
    }

    /**
     * Only the item android.R.id.home finishes the activity. Every other item returns false even if
     * super handled it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        super.onOptionsItemSelected(menuItem);
        if (menuItem.getItemId() != android.R.id.home) {
            return false;
        }
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onPause() {
        if (bannerAd != null) {
            bannerAd.pause();
        }
        // After the ad is dropped here, showInterstitialIfReady and showInterstitialWithProgress
        // do nothing until loadInterstitialAd runs again.
        if (!keepInterstitial) {
            interstitialAd = null;
        }
        SupportApplication.activityPaused();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
        SupportApplication.activityResumed();
    }

    /**
     * Shown when a permission is still denied. Touching outside cannot dismiss the dialog, and OK
     * leads to the app settings screen through openAppSettings.
     */
    public void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.perm_title));
        builder.setCancelable(false);
        builder.setMessage(getResources().getString(R.string.perm_msg));
        builder.setPositiveButton(R.string.perm_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                BaseAdActivity.this.openAppSettings();
            }
        });
        builder.setNegativeButton(R.string.perm_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }
}
