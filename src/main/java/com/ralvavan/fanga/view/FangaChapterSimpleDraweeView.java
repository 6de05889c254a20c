/*
 * Builds a chapter cover by registering a bitmap postprocessor on the inherited drawee view.
 * initializeMask installs it; when the base class runs it, process fits the source to the measured
 * view, clips it with one of five masks and puts the matching page shadow behind it. The mask and
 * shadow index comes from a Random seeded with the chapter id's hash. When _hideFreeBadge is false
 * the output grows to leave a margin, and when _enableFreeBadge is also true the badge is painted
 * before display. The processor reads these fields when it runs, not when it is installed.
 */
package com.ralvavan.fanga.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.ralvavan.dp.kioskwidgets.view.fresco.draweeview.PostProcessorCacheDraweeView;
import com.ralvavan.fanga.R;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;

import java.util.Random;

/**
 * @brief {@link PostProcessorCacheDraweeView Sub-class} drawing a chapter cover with a mask and a page shadow
 * picked from the chapter id, with an optional free badge.
 */

public class FangaChapterSimpleDraweeView extends PostProcessorCacheDraweeView
{

    /**
     * Indexed by the same seeded number as SHADOW_RES_ID_LIST, so entry i of each array forms a
     * pair; both must stay five long to match the bound passed to nextInt.
     */
    public final static int[] MASK_RES_ID_LIST = new int[]{R.drawable.chapter1mask,
                                                           R.drawable.chapter2mask,
                                                           R.drawable.chapter3mask,
                                                           R.drawable.chapter4mask,
                                                           R.drawable.chapter5mask};

    public final static int[] SHADOW_RES_ID_LIST = new int[]{R.drawable.chapter1page,
                                                             R.drawable.chapter2page,
                                                             R.drawable.chapter3page,
                                                             R.drawable.chapter4page,
                                                             R.drawable.chapter5page};
    
    /**
     * Shared transfer modes reused by every pass: DST_IN keeps destination pixels only where the
     * drawn source is opaque, and DST_OVER draws the source behind what is already there.
     */
    private final static PorterDuffXfermode _modeSrcOver = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
    private final static PorterDuffXfermode _modeDstIn = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private final static PorterDuffXfermode _modeBackground = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
    
    /**
     * The badge is painted only when this is true and _hideFreeBadge is false.
     */
    private boolean                  _enableFreeBadge = false;

    /**
     * When false, process reserves room for the badge even if _enableFreeBadge is false; the
     * default of true adds no margin.
     */
    private boolean                  _hideFreeBadge   = true;

    public FangaChapterSimpleDraweeView(Context context)
    {
        super(context);
    }

    public FangaChapterSimpleDraweeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FangaChapterSimpleDraweeView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void initializeMask(final String chapterId)
    {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // The anonymous processor reads chapterId and the badge flags of this view each time the
        // base class invokes it.
        init("_fangaChapterPostprocessor", new PostProcessorCacheDraweeView.PostProcessorAction() {

            @Override
            public CloseableReference<Bitmap> process(final Bitmap sourceBitmap, PlatformBitmapFactory _bitmapFactory)
            {
                final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                final Paint resultPaint = new Paint();
                maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                // Same chapter id always gives the same mask and shadow.
                final Random r = new Random();
                // nextInt(5) yields 0 to 4, a valid index into each five-entry array; a null
                // chapterId fails here with a NullPointerException.
                r.setSeed(chapterId.hashCode());
                final int maskNumber = r.nextInt(5);
                // Both drawables are decoded on every call; decodeResource returns null when a
                // resource cannot be decoded, which the draw steps check.
                final Bitmap pageShadow = BitmapFactory.decodeResource(getResources(),
                                                                       SHADOW_RES_ID_LIST[maskNumber]);
                final Bitmap mask = BitmapFactory.decodeResource(getResources(), MASK_RES_ID_LIST[maskNumber]);
                final Canvas canvas = new Canvas();
                final Rect imgDstRect = new Rect();
                final Rect totalDstRect = new Rect();
                computeCoverSize(imgDstRect, sourceBitmap.getWidth(), sourceBitmap.getHeight());

                // With the badge shown the output grows and the cover moves right and down;
                // otherwise the output is exactly the cover size.
                if (!_hideFreeBadge)
                {
                    updateFreeBadgeRect(totalDstRect, imgDstRect);
                }
                else
                {
                    totalDstRect.set(0, 0, imgDstRect.width(), imgDstRect.height());
                }

                CloseableReference<Bitmap> destBitmap = _bitmapFactory.createBitmap(totalDstRect.width(),
                                                                                    totalDstRect.height());

                canvas.setBitmap(destBitmap.get());

                resultPaint.setXfermode(_modeDstIn);
                // The source is scaled into the cover rect on an empty bitmap with no paint, so it
                // is simply copied over transparent pixels.
                canvas.drawBitmap(sourceBitmap, null, imgDstRect, null);
                if (mask != null)
                {
                    // DST_IN keeps the cover only where the mask is opaque, cutting it to the
                    // mask's shape; without a mask the cover stays rectangular.
                    canvas.drawBitmap(mask, null, imgDstRect, resultPaint);
                }

                resultPaint.setXfermode(_modeBackground);
                if (pageShadow != null)
                {
                    // DST_OVER puts the page shadow behind the masked cover, so it shows only
                    // where the mask left the cover transparent.
                    canvas.drawBitmap(pageShadow, null, imgDstRect, resultPaint);
                }

                try
                {
                    // cloneOrNull gives the caller its own reference and the finally closes the
                    // local one, so the bitmap lives on only through the returned clone.
                    return CloseableReference.cloneOrNull(destBitmap);
                }
                finally
                {
                    CloseableReference.closeSafely(destBitmap);
                }
            }

            @Override
            public void postProcess(Bitmap sourceBitmap, @Nullable Bitmap destBitmap)
            {
                // Nothing to do
            }

            @Override
            public Bitmap postProcessBeforeDisplay(Bitmap bitmap)
            {
                // Both flags are read again at display time; either way null is returned, since
                // the badge is painted into the given bitmap in place.
                if (_enableFreeBadge && !_hideFreeBadge)
                {
                    return getFreeBadgeBitmap(bitmap);
                }

                return null;
            }

        });
    }

    /**
     * Make room for the free badge.
     * <p>
     * Enlarges the total area and shifts the cover area by an offset based on the badge size.
     * </p>
     *
     * @param totalDrawRect Total space with offset.
     * @param imgDrawRect The cover area to draw.
     */
    private void updateFreeBadgeRect(final Rect totalDrawRect, final Rect imgDrawRect)
    {
        // inJustDecodeBounds reads only the badge's size without allocating pixels. Example: an
        // 80x40 badge gives offsets 20 and 10; a 200x300 cover then yields a total rect of 240x320
        // and a cover rect of (20, 10, 220, 310).
        BitmapFactory.Options optionImage = new BitmapFactory.Options();
        optionImage.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.free, optionImage);
        int imgHeight = optionImage.outHeight;
        int imgWidth = optionImage.outWidth;
        int leftOffset = imgWidth / 4;
        int topOffset = imgHeight / 4;

        // Apply offset
        totalDrawRect.set(0, 0, leftOffset * 2 + imgDrawRect.width(), imgDrawRect.height() + leftOffset);
        imgDrawRect.set(leftOffset, topOffset, imgDrawRect.width() + leftOffset, imgDrawRect.height() + topOffset);
    }

    /**
     * Draw the free badge onto the bitmap.
     * 
     * @param bitmap The bitmap for the cover.
     * @return Always null; the badge is drawn into the given bitmap.
     */
    private Bitmap getFreeBadgeBitmap(Bitmap bitmap)
    {
        final Canvas canvas = new Canvas();

        if (null != bitmap)
        {
            // The badge is drawn at its decoded size in the top-left corner, over the quarter-size
            // margin and partly over the cover.
            canvas.setBitmap(bitmap);

            final Bitmap freeBadge = BitmapFactory.decodeResource(getResources(), R.drawable.free);
            final Rect badge = new Rect();
            final Paint resultPaint = new Paint();
            badge.set(0, 0, freeBadge.getWidth(), freeBadge.getHeight());

            resultPaint.setXfermode(_modeSrcOver);
            canvas.drawBitmap(freeBadge, null, badge, resultPaint);
        }
        return null;
    }

    public boolean isEnableFreeBadge()
    {
        return _enableFreeBadge;
    }

    public void setEnableFreeBadge(boolean enableFreeBadge)
    {
        this._enableFreeBadge = enableFreeBadge;
    }

    public void setHideFreeBadge(boolean hideFreeBadge)
    {
        this._hideFreeBadge = hideFreeBadge;
    }

    public boolean isHideFreeBadge()
    {
        return _hideFreeBadge;
    }

    /**
     * Compute the cover size to fit it in the measured view.
     *
     * @param rect Receives the cover area.
     * @param imageWidth Image width.
     * @param imageHeight Image height.
     */
    private void computeCoverSize(Rect rect, int imageWidth, int imageHeight)
    {
        // Scales by the smaller of the two fit ratios so the whole image fits. Example: view
        // 300x400, image 600x900 gives vertical 0.44 and horizontal 0.5, so the else branch yields
        // 266x400; a 600x600 image gives 0.67 over 0.5, so 300x300. Before measurement both sizes
        // are 0, giving an empty rect.
        float imageRatio = (float)imageWidth / (float)imageHeight;
        float ratioVerticalFit = (float)getMeasuredHeight() / (float)imageHeight;
        float ratioHorizontalFit = (float)getMeasuredWidth() / (float)imageWidth;

        if (ratioVerticalFit > ratioHorizontalFit)
        {
            rect.set(0, 0, getMeasuredWidth(), (int)(getMeasuredWidth() / imageRatio));
        }
        else
        {
            rect.set(0, 0, (int)(getMeasuredHeight() * imageRatio), getMeasuredHeight());
        }
    }

    public interface FangaChapterListener
    {
        void onBitmapMeasured(int measuredWidth, int measuredHeight);
    }
}
