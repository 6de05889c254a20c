/*
 * Provides view helpers: fitting a TextView's line count to its measured height, measuring a
 * view's natural height, fading views in and out, and debug drivers that repeat scrolls or
 * orientation changes. The drivers and the delayed fade post Runnables to one static Handler.
 * Because Handler() binds to the looper of the thread that creates it, the class must first be
 * loaded on a thread with a looper, normally the main thread. _testRunable holds only the latest
 * driver; stopScroll removes that one from the Handler.
 */
package com.ralvavan.fanga.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ralvavan.fanga.R;

import java.util.Timer;
import java.util.TimerTask;

public class FangaViewUtils {
    public static final String DELIMITER_PERCENT = "%\t";
    public static final String DELIMITER_DASH = "-";
    public static final String DELIMITER_DOUBLE_DOT = ":";
    /**
     * Starting a new scroll or rotation replaces this reference, so stopScroll cancels only the
     * most recent driver.
     */
    static Runnable _testRunable;


    final static Handler _handler = new Handler();

    /**
     * The view must already be measured. Line counts are tried from the larger of lineNb and the
     * current line count downward, and the first that fits is kept; 0 always ends the loop. For
     * example, a height of 100, a line height of 30 and 5 lines fail at 5 and 4 and stop at 3
     * (100/90 = 1). The return value is the starting count, not the count applied.
     */
    public static int adaptTextView(int lineNb, TextView textView, @Nullable View overlayTool) {

        int lineNbToReach = Math.max(lineNb, textView.getLineCount());

        textView.setEllipsize(null);
        int height = textView.getMeasuredHeight() - textView.getPaddingTop() - textView.getPaddingBottom();

        // The overlay's height is subtracted only while it is visible, because a hidden overlay
        // does not cover the text.
        if (overlayTool != null && overlayTool.getVisibility() == View.VISIBLE) {
            height -= overlayTool.getMeasuredHeight();
        }

        for (int i = lineNbToReach; i >= 0; --i) {
            if (i == 0 || (height / (textView.getLineHeight() * i)) > 0) {
                textView.setMaxLines(i);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                break;
            }
        }
        return lineNbToReach;
    }


    public static void measureViewHeight(View view, int measureWith) {
        // The width is capped while the height is unconstrained, so getMeasuredHeight afterwards
        // gives the view's natural height at that width.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(measureWith, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        view.measure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Scrolling alternates toward endPos and startPos. While the list has no children, the
     * runnable reposts itself without scrolling or counting. The counter goes up only after a
     * scroll, so MAX_SCROLL_NUMBER = 2 gives 3 scrolls, after which the runnable stops reposting.
     */
    public static void generateScroll(final RecyclerView recyclerView, final int WAIT_TIME, final int MAX_SCROLL_NUMBER, final int startPos, final int endPos) {
        _testRunable = new Runnable() {
            private int i;
            private boolean toEnd = true;

            {
                this.i = 0;
            }

            @Override
            public void run() {
                if (recyclerView != null && recyclerView.getChildCount() > 0) {
                    if (toEnd) {
                        recyclerView.smoothScrollToPosition(endPos);
                    } else {
                        recyclerView.smoothScrollToPosition(startPos);
                    }
                    toEnd = !toEnd;
                    if (this.i < MAX_SCROLL_NUMBER) {
                        ++this.i;
                        _handler.postDelayed(this, WAIT_TIME);
                    }
                } else {
                    _handler.postDelayed(this, WAIT_TIME);
                }
            }
        };
        _handler.post(_testRunable);
    }

    public static void stopScroll() {
        _handler.removeCallbacks(_testRunable);
    }

    /**
     * Toggles between portrait and landscape. Any orientation other than landscape, including
     * unspecified, switches to landscape first. As with scrolling, MAX_ROTATION_NUMBER + 1 toggles
     * happen in total.
     */
    public static void generateRotation(@NonNull final Activity activity, final int WAIT_TIME, final int MAX_ROTATION_NUMBER) {
        _testRunable = new Runnable() {
            private int i;

            {
                this.i = 0;
            }

            @Override
            public void run() {
                if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                if (this.i < MAX_ROTATION_NUMBER) {
                    ++this.i;
                    _handler.postDelayed(this, WAIT_TIME);
                }
            }
        };
        _handler.post(_testRunable);
    }

    /**
     * @param context
     * @param v        View to appear
     * @param timeout  millisecond, time before appearing
     * @param duration millisecond  duration of appearing animation
     */
    public static void fadeInView(final Context context, final View v, final int duration, final int timeout) {
        // Note that duration comes before timeout in the signature. TimerTask runs on the Timer's
        // own background thread, so the view work is posted to the Handler. Cancelling the Timer
        // after the single run ends that thread.
        final Timer timer = new Timer();
        timer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        final Runnable task = new Runnable() {
                            @Override
                            public void run() {
                                // Visibility is checked again when the task runs, because the view
                                // may have been shown during the timeout.
                                if (v.getVisibility() != View.VISIBLE) {
                                    fadeInView(context, v, duration);
                                    v.setVisibility(View.VISIBLE);
                                }
                            }
                        };
                        _handler.post(task);
                        timer.cancel();
                    }
                }, timeout);
    }


    public static void fadeInView(Context context, View v) {
        // The default duration is the platform's short animation time.
        fadeInView(context, v, context.getResources().getInteger(
                android.R.integer.config_shortAnimTime));
    }

    public static void fadeInView(Context context, View v, int duration) {
        if (v.getVisibility() != View.VISIBLE) {
            //Animation of and in visibility
            Animation fangaFadeIn = AnimationUtils.loadAnimation(context, R.anim.fanga_fadein);
            fangaFadeIn.setDuration(duration);
            // Views that are already visible are skipped, so repeated calls do not restart the
            // animation.
            v.startAnimation(fangaFadeIn);
            v.setVisibility(View.VISIBLE);
        }
    }

    public static void fadeOutView(Context context, View v) {
        fadeOutView(context, v, context.getResources().getInteger(
                android.R.integer.config_shortAnimTime));
    }

    public static void fadeOutView(Context context, View v, int duration) {
        if (v.getVisibility() == View.VISIBLE) {
            //Animation of and in visibility
            Animation fangaFadeIn = AnimationUtils.loadAnimation(context, R.anim.fanga_fadeout);
            fangaFadeIn.setDuration(duration);
            v.startAnimation(fangaFadeIn);
            // INVISIBLE keeps the view's layout space, unlike GONE, so surrounding views do not
            // shift after the fade.
            v.setVisibility(View.INVISIBLE);
        }
    }


}
