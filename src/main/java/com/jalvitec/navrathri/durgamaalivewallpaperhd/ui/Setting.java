/*
 * Edits the falling animation switch, the falling speed and the background choice, all stored
 * through PrefsHelper, and previews the current background. The background comes either from a
 * bundled picture chosen in GalleryActivity or from a gallery image handed to ImageCropActivity,
 * and each result coming back refreshes the preview. On creation the screen attaches a fixed
 * banner and loads an interstitial with keepInterstitial false, so the ad appears behind a
 * progress dialog as soon as it loads. When that ad closes, onAdClosed loads another one that is
 * kept and not shown automatically.
 */
package com.jalvitec.navrathri.durgamaalivewallpaperhd.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.InterstitialAd;
import com.jalvitec.navrathri.durgamaalivewallpaperhd.R;
import com.jalvitec.navrathri.durgamaalivewallpaperhd.utils.BackgroundIds;
import com.jalvitec.navrathri.durgamaalivewallpaperhd.utils.PrefsHelper;

import java.io.File;

public class Setting extends BaseAdActivity implements View.OnClickListener {
    /**
     * Both storage permissions must be granted before the gallery picker opens;
     * onRequestPermissionsResult checks the same array again.
     */
    String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    Switch animSwitch;
    RelativeLayout backgroundLayout, fallingLayout, speedLayout;
    ImageView backgroundImage;
    private static int pickRequestCode = 1;
    /**
     * The index stored under key_fall_speed selects from this array: 0 is High, 1 is Medium and 2
     * is Slow.
     */
    CharSequence[] speedOptions = {"High", "Medium", "Slow"};
    TextView speedText;
    /**
     * Working selection of the speed dialog. It is reloaded from preferences each time the dialog
     * opens, so a cancelled choice is discarded.
     */
    int speedIndex;

    /**
     * Writes the preference and moves the switch; the switch's change listener then writes the
     * same value a second time.
     */
    private void setFallAnimation(boolean enabled) {
        PrefsHelper.setBoolean(this, "key_fall_anim", enabled);
        this.animSwitch.setChecked(enabled);
    }

    private void showSpeedLabel(int pos) {
        this.speedText.setText(this.speedOptions[pos]);
    }

    /**
     * Uses the picked image file only when key_choose_bg is set and the file exists; otherwise it
     * loads the bundled picture at key_img_pos, index 0 by default. Memory and disk caches are
     * skipped because the picked image always sits at the same path, so a cached copy would show
     * the previous picture.
     */
    private void updateBackgroundImage() {
        boolean isPickPic = PrefsHelper.getBoolean(this, "key_choose_bg", false);
        RequestBuilder<Drawable> request;
        if (isPickPic) {
            File imageFile = this.getImageFile();
            if (imageFile.exists()) {
                request = Glide.with(this).load(imageFile);
            } else {
                request = Glide.with(this).load(BackgroundIds.ids[PrefsHelper.getInt(this, "key_img_pos", 0)]);
            }
        } else {
            request = Glide.with(this).load(BackgroundIds.ids[PrefsHelper.getInt(this, "key_img_pos", 0)]);
        }
        request.apply(RequestOptions.skipMemoryCacheOf(true));
        request.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE));
        request.transition(DrawableTransitionOptions.withCrossFade());
        request.into(backgroundImage);
    }

    /**
     * Builds the path Pictures/<app name>/image.tmp in public external storage, creating the
     * folder if needed; the file itself is not created here.
     */
    private File getImageFile() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getResources().getString(R.string.app_name));
        if (!file.exists()) {
            file.mkdirs();
        }
        return new File(file, "image.tmp");
    }

    private void pickImageFromGallery() {
        startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), pickRequestCode);
    }

    @Override
    public void onAdLoading(final InterstitialAd interstitialAd) {
        showInterstitialWithProgress("Loading Please Wait...");
    }


    @Override
    public void onAdClosed() {
        loadInterstitialAd(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 returns from the gallery picker. The chosen URI goes into
        // BackgroundIds.pickedUri for the crop screen, which answers with code 999.
        if (requestCode == pickRequestCode && resultCode == RESULT_OK && intent != null) {
            BackgroundIds.pickedUri = intent.getData();
            startActivityForResult(new Intent(this, ImageCropActivity.class), 999);
            return;
        }
        // Code 678 comes from GalleryActivity and 999 from the crop screen. The preview is
        // refreshed whatever the result code, so a cancelled choice just redraws the current
        // background.
        if (requestCode == 678 || requestCode == 999) {
            updateBackgroundImage();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // The falling row flips the switch's current state rather than reading the preference,
        // which keeps the row and the switch in step.
        switch (view.getId()) {
            case R.id.layout_bg:
                showBackgroundDialog();
                return;
            default:
                switch (view.getId()) {
                    case R.id.layout_falling:
                        try {
                            if (this.animSwitch.isChecked()) {
                                setFallAnimation(false);
                                return;
                            } else {
                                setFallAnimation(true);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    case R.id.layout_speed:
                        showSpeedDialog();
                        return;
                    default:
                        return;
                }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_setting);
        bindFixedBanner(R.id.rootViewGroup);
        loadInterstitialAd(false);
        this.fallingLayout = findViewById(R.id.layout_falling);
        this.speedLayout = findViewById(R.id.layout_speed);
        this.backgroundLayout = findViewById(R.id.layout_bg);
        this.animSwitch = findViewById(R.id.checkAnim);
        this.speedText = findViewById(R.id.txtSpeed);
        this.backgroundImage = findViewById(R.id.displayImg);
        backgroundLayout.setOnClickListener(this);
        fallingLayout.setOnClickListener(this);
        speedLayout.setOnClickListener(this);
        updateBackgroundImage();
        // A missing preference reads as true, so the animation is on by default.
        animSwitch.setChecked(PrefsHelper.getBoolean(this, "key_fall_anim", true));
        animSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                PrefsHelper.setBoolean(Setting.this, "key_fall_anim", isChecked);
            }
        });
        // A missing value gives 1, which shows "Medium", the engine's default.
        this.speedIndex = PrefsHelper.getInt(this, "key_fall_speed", 1);
        showSpeedLabel(this.speedIndex);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] requestedPermissions, int[] grantResults) {
        if (requestCode == 123) {
            if (!hasPermissions(this, permissions)) {
                showPermissionDialog();
            } else {
                pickImageFromGallery();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Picking an item only changes speedIndex; Ok saves it and updates the label, while Cancel
     * leaves both the preference and the label unchanged.
     */
    public void showSpeedDialog() {

        this.speedIndex = PrefsHelper.getInt(this, "key_fall_speed", 1);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Falling Speed").setSingleChoiceItems(this.speedOptions, this.speedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Setting.this.speedIndex = i;
            }
        }).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                PrefsHelper.setInt(Setting.this, "key_fall_speed", Setting.this.speedIndex);
                Setting.this.showSpeedLabel(Setting.this.speedIndex);
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Two image buttons choose the source. The gallery one asks for storage permission first when
     * needed, and the static one opens GalleryActivity with code 678. The dialog is dismissed in
     * both cases, even while the permission request is pending.
     */
    public void showBackgroundDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Background From...");
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_select, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        ImageView galleryImage = dialogView.findViewById(R.id.imgGallery);
        ImageView staticImage = dialogView.findViewById(R.id.imgStatic);
        galleryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!hasPermissions(Setting.this, permissions)) {
                    ActivityCompat.requestPermissions(Setting.this, permissions, 123);
                } else {
                    pickImageFromGallery();
                }
                dialog.dismiss();
            }
        });
        staticImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                startActivityForResult(new Intent(Setting.this, GalleryActivity.class), 678);
            }
        });
        dialog.show();
    }
}
