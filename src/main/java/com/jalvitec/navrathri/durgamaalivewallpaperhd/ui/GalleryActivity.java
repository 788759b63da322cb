/*
 * Builds its screen in code as one horizontal row with an ImageView for each entry of
 * BackgroundIds.ids, all sharing the width equally. A tap writes that image's index to key_img_pos
 * and sets key_choose_bg to false in PrefsHelper. It then finishes with RESULT_OK, so the screen
 * that started it can reload its preview from the stored index.
 */
package com.jalvitec.navrathri.durgamaalivewallpaperhd.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvitec.navrathri.durgamaalivewallpaperhd.utils.BackgroundIds;
import com.jalvitec.navrathri.durgamaalivewallpaperhd.utils.PrefsHelper;

/**
 * Shows the bundled backgrounds side by side. A tap stores that one as the background, in place of
 * any picked picture, and returns.
 */
public class GalleryActivity extends BaseAdActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        LinearLayout row = new LinearLayout(this);
        for (int pos = 0; pos < BackgroundIds.ids.length; pos++) {
            // A per-iteration copy of the index, because the anonymous listener can only capture
            // effectively final locals. Using pos directly would not compile.
            final int imgPos = pos;
            ImageView image = new ImageView(this);
            image.setImageResource(BackgroundIds.ids[pos]);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // These values are raw pixels, not dp.
            image.setPadding(4, 4, 4, 4);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PrefsHelper.setInt(GalleryActivity.this, "key_img_pos", imgPos);
                    // Clearing key_choose_bg makes readers use the bundled image at key_img_pos
                    // rather than the cropped picture. This code does not delete the cropped file.
                    PrefsHelper.setBoolean(GalleryActivity.this, "key_choose_bg", false);
                    setResult(RESULT_OK);
                    finish();
                }
            });
            // Width 0 with weight 1 splits the row's width equally. With three ids, each image
            // gets a third.
            row.addView(image, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        setContentView(row);
    }
}
