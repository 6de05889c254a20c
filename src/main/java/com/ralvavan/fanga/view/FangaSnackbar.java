package com.ralvavan.fanga.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ralvavan.fanga.R;
import com.ralvavan.framework.utils.view.Pixels;

/**
 * Builds snackbars styled for the app: dark grey background, white text, and the primary color for
 * the action.
 */
public class FangaSnackbar
{
    public static final int SNACKBAR_BOTTOM_FLOATING_MARING_DP = 0;
    
    /**
     * Margins are given in dp and converted to pixels. The cast holds only when the snackbar's
     * parent is a CoordinatorLayout; otherwise it throws ClassCastException.
     */
    public static Snackbar make(@NonNull final View view, @NonNull final CharSequence text, final int duration, @NonNull final Rect marginDipsRect)
    {
        Snackbar snackBar = make(view, text, duration);
        
        // Update margin
        View snackBarView = snackBar.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackBarView.getLayoutParams();
        params.setMargins(Pixels.convertDipsToPixels(marginDipsRect.left),
                          Pixels.convertDipsToPixels(marginDipsRect.top), 
                          Pixels.convertDipsToPixels(marginDipsRect.right), 
                          Pixels.convertDipsToPixels(marginDipsRect.bottom));
        // Setting the params again makes the view lay out with the new margins.
        snackBarView.setLayoutParams(params);

        return snackBar;
    }

    public static Snackbar make(@NonNull final View view, @NonNull final CharSequence text, final int duration)
    {
        Context context = view.getContext();
        
        Snackbar snackBar = Snackbar.make(view, text, duration);
        
        View snackBarView = snackBar.getView();
        
        // Use the app primary color for the action.
        snackBar.setActionTextColor(ContextCompat.getColor(context, R.color.app_solid_primary_color));

        // Adapt color to Fanga theme.
        snackBarView.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_dark));
        // Relies on the snackbar_text id from the design library's snackbar layout. A null result
        // would fail on the next line.
        TextView text_snackBar = snackBarView.findViewById(R.id.snackbar_text);
        // White text.
        text_snackBar.setTextColor(Color.WHITE);

        return snackBar;
    }

    /**
     * Center TextView on Snackbar {@link Snackbar#getView()}.
     * 
     * @param snackBar The {@link Snackbar}.
     */
    public static void centerText(final Snackbar snackBar)
    {
        // Same lookup as in make(); the id must exist in the snackbar layout.
        TextView text_snackBar = snackBar.getView().findViewById(R.id.snackbar_text);
        text_snackBar.setGravity(Gravity.CENTER);
    }

    /**
     * Set the text color on Snackbar {@link Snackbar#getView()}.
     *
     * @param snackBar The {@link Snackbar}.
     * @param colorResId Color resource id.
     */
    public static void setTextColor(final Snackbar snackBar, @ColorRes int colorResId)
    {
        View snackBarView = snackBar.getView();
        TextView text = snackBarView.findViewById(R.id.snackbar_text);
        text.setTextColor(ContextCompat.getColor(snackBarView.getContext(), colorResId));
    }

    /**
     * Set the background color on Snackbar {@link Snackbar#getView()}.
     *
     * @param snackBar The {@link Snackbar}.
     * @param colorResId Color resource id.
     */
    public static void setBackgroundColor(final Snackbar snackBar, @ColorRes int colorResId)
    {
        View snackBarView = snackBar.getView();
        snackBarView.setBackgroundColor(ContextCompat.getColor(snackBarView.getContext(), colorResId));
    }
}
