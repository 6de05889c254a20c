/*
 * Shows one image scaled to fit the screen with an optional caption, reading both from the intent
 * extras, and closes on a tap.
 */
package com.ralvavan.storekit.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.ralvavan.dp.kioskwidgets.view.fresco.draweeview.CacheSimpleDraweeView;
import com.facebook.drawee.drawable.ScalingUtils;
import com.ralvavan.storekit.view.R;

/**
 * Full-screen image with a caption. Extras: IMAGE_CACHED_URL and IMAGE_REQUESTED_URL (String),
 * IMAGE_TEXT (CharSequence). A tap anywhere closes it.
 */
public class StoreKitFullscreenDialog extends AppCompatActivity {

    public static final String IMAGE_CACHED_URL = "IMAGE_CACHED_URL";
    public static final String IMAGE_REQUESTED_URL = "IMAGE_REQUESTED_URL";
    public static final String IMAGE_TEXT = "IMAGE_TEXT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.storekit_activity_fullscreen_dialog);

        CacheSimpleDraweeView image = findViewById(R.id.storekit_fullscreen_image);
        // FIT_CENTER shows the whole image, scaled to fit without cropping.
        image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        // A missing extra passes null for that URL.
        image.setImageUrl(getIntent().getStringExtra(IMAGE_CACHED_URL), getIntent().getStringExtra(IMAGE_REQUESTED_URL));

        TextView text = findViewById(R.id.storekit_fullscreen_text);
        CharSequence caption = getIntent().getCharSequenceExtra(IMAGE_TEXT);
        text.setText(caption);
        // A null or empty caption is set to GONE so it takes no space.
        text.setVisibility(caption == null || caption.length() == 0 ? View.GONE : View.VISIBLE);

        // Taps on the background close the screen.
        findViewById(R.id.storekit_fullscreen_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The image gets the same listener, so a tap on it closes the screen too even if the image
        // consumes touches itself.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
