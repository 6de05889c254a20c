/*
 * Models a timed free-reading window given by four timestamps, t0 to t3, in seconds. The
 * constructor classifies them into a FreeWindowEnum phase. isFreeToRead is true in the T1_T2 and
 * T2_T3 phases. getFreeWindowTimeleft counts the seconds until t2 against the device clock, but
 * only in the T2_T3 phase and only when fewer than 72 hours remain. getTimeLeftLabel turns that
 * count into a localized plural string.
 */
package com.ralvavan.fanga.util;

import android.content.Context;

import com.ralvavan.fanga.R;

public class FangaFreeWindow {

    public static final int MIN_HOUR_LEFT = 24;      // 24 heures
    public static final int MIN_DAY_LEFT = 1;        //  1 jour
    public static final int FREE_WINDOW_TIME_SECONDS = 259200; // 72 hours in seconds
    private Context _context;
    private FreeWindowEnum _freeWindowEnum;
    private int _timeserver = 0;
    private int _t0;
    private int _t1;
    private int _t2;
    private int _t3;


    /**
     * With this constructor the phase stays null, so isFreeToRead is false, getFreeWindowTimeleft
     * returns 0 and FreeWindowEnum.from(this) gives NONE.
     */
    public FangaFreeWindow(Context context) {
        _context = context;
    }

    public FangaFreeWindow(Context context, int t0, int t1, int t2, int t3, int timeserver) {
        _context = context;
        _t0 = t0;
        _t1 = t1;
        _t2 = t2;
        _t3 = t3;
        _timeserver = timeserver;
        _freeWindowEnum = FreeWindowEnum.from(t0, t1, t2, t3);
    }

    public CharSequence getTimeLeftLabel() {
        StringBuilder builder = new StringBuilder();
        long timeleftTimestamp;
        long timeleft = getFreeWindowTimeleft();

        // A zero or negative time left, for example once t2 is already past, leaves the builder
        // empty, so callers get an empty label.
        if (timeleft > 0) {
            timeleftTimestamp = timeleft;
            long FreeDayLeft = timeleftTimestamp / 86400;
            long FreeHourLeft = timeleftTimestamp / 3600;
            long FreeMinuteLeft = timeleftTimestamp / 60;
            long FreeSecondLeft = timeleftTimestamp;
            // The largest unit wins, and both the hour and minute counts are rounded up by one.
            // For example, 5400 s gives 1 hour, which becomes "2 hours", and 100000 s gives 27
            // hours, which shows as 1 day.
            if (FreeHourLeft > 24) {
                builder.append(_context.getResources().getQuantityString(
                        R.plurals.fanga_day_left, (int) FreeDayLeft, (int) FreeDayLeft));
            } else if (FreeHourLeft > 0) {
                FreeHourLeft += 1L;
                builder.append(_context.getResources().getQuantityString(
                        R.plurals.fanga_hour_left, (int) FreeHourLeft, (int) FreeHourLeft));
            } else if (FreeMinuteLeft > 0) {
                FreeMinuteLeft += 1L;
                builder.append(_context.getResources().getQuantityString(
                        R.plurals.fanga_minute_left, (int) FreeMinuteLeft, (int) FreeMinuteLeft));
            } else {
                builder.append(_context.getResources().getQuantityString(
                        R.plurals.fanga_second_left, (int) (FreeSecondLeft), (int) (FreeSecondLeft)));
            }
        }

        return builder;
    }


    public long getFreeWindowTimeleft() {
        long now = System.currentTimeMillis() / 1000;
        // Both values are in seconds. If t2 has already passed, the difference is negative and is
        // returned as it is.
        if (_freeWindowEnum == FreeWindowEnum.T2_T3
                && _t2 - now < FREE_WINDOW_TIME_SECONDS) {
            return _t2 - now;
        }
        return 0;
    }

    public int getTimeserver() {
        return _timeserver;
    }

    public FreeWindowEnum getFreeWindowEnum() {
        return _freeWindowEnum;
    }

    public boolean isFreeToRead() {
        if (_freeWindowEnum != null && (
                _freeWindowEnum.equals(FreeWindowEnum.T1_T2)
                        || _freeWindowEnum.equals(FreeWindowEnum.T2_T3))) {
            return true;
        } else {
            return false;
        }
    }


    public enum FreeWindowEnum {
        NONE(-1),
        BEFORE_T1(0),
        T1_T2(1),
        T2_T3(2),
        AFTER_T3(3);


        int time;

        FreeWindowEnum(int time) {
            this.time = time;
        }

        /**
         * The latest phase is tested first. AFTER_T3 and T2_T3 need their timestamp to be nonzero
         * and the timestamps back to t0 to be non-decreasing. T1_T2 only needs a positive t1. For
         * example, t0=100, t1=200, t2=300, t3=0 fails the first test because t3 is zero, then
         * matches T2_T3.
         */
        public static FreeWindowEnum from(int t0, int t1, int t2, int t3) {
            return (t3 != 0 && t3 >= t2 && t2 >= t1 && t1 >= t0) ? AFTER_T3
                    : ((t2 != 0 && t2 >= t1 && t1 >= t0) ? T2_T3
                    : ((t1 != 0 && t1 >= 0) ? (T1_T2)
                    : (t0 != 0) ? (BEFORE_T1) : NONE));
        }

        /**
         * This variant is null-safe: a null window, or a window built without timestamps, maps to
         * NONE.
         */
        public static FreeWindowEnum from(FangaFreeWindow freeWindow){
            return  freeWindow != null && freeWindow.getFreeWindowEnum() != null ? freeWindow.getFreeWindowEnum() : NONE;

        }
    }
}
