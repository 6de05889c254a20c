package com.ralvavan.dp.kioskwidgets.view.fresco.draweeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.Postprocessor;

/**
 * A CacheSimpleDraweeView whose loaded images go through a PostProcessorAction (blur, mask...).
 */
public class PostProcessorCacheDraweeView extends CacheSimpleDraweeView {

    /** What is done to a loaded image. */
    public interface PostProcessorAction {
        /** The processed image, or null to keep the source as it is. */
        CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory);

        /** Told once processing is done (for example to read colours). */
        void postProcess(Bitmap sourceBitmap, @Nullable Bitmap postProcessedBitmap);

        /** A last change before display, or null for none. */
        Bitmap postProcessBeforeDisplay(Bitmap bitmap);
    }

    private Postprocessor _postprocessor;

    public PostProcessorCacheDraweeView(Context context) {
        super(context);
    }

    public PostProcessorCacheDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostProcessorCacheDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(final String name, final PostProcessorAction action) {
        _postprocessor = new BasePostprocessor() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
                CloseableReference<Bitmap> result = action.process(sourceBitmap, bitmapFactory);
                if (result == null) {
                    result = super.process(sourceBitmap, bitmapFactory);
                }
                action.postProcess(sourceBitmap, result.get());
                Bitmap shown = action.postProcessBeforeDisplay(result.get());
                if (shown == null) {
                    return result;
                }
                try {
                    return bitmapFactory.createBitmap(shown);
                } finally {
                    CloseableReference.closeSafely(result);
                }
            }
        };
    }

    /** Shows a plain background while nothing has loaded. */
    public void setPlaceholderBackgroundEnabled(boolean enabled) {
        getHierarchy().setPlaceholderImage(enabled ? new ColorDrawable(0xFF3A3A3A) : null);
    }

    @Override
    protected Postprocessor getPostprocessor() {
        return _postprocessor;
    }
}
