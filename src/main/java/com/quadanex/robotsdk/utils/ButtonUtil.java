/*
 * Suppresses repeated taps by remembering, per check, the time and id of the last accepted call
 * and rejecting a second call for the same id inside a time window in milliseconds. One lazily
 * created shared instance holds seven timer slots, one for each isFast method pair, and a tap
 * recorded by one method does not touch another method's slot. Each one-argument method forwards
 * to its two-argument form with a stored default window, and each two-argument form also stores
 * the window it receives in a field.
 */
package com.quadanex.robotsdk.utils;

/**
 * 描述: 防重复点击的工具类
 */
public class ButtonUtil {

    private static ButtonUtil mInstance;

    private long lastUploadTime = 0;
    private long lastClickTime = 0;
    private long lastTenClickTime = 0;
    private long lastTenTimes = 0 ;
    private long lastTwoClickTime= 0 ;
    private long lastTwoHundredTime = 0;
    private long lastTenMillion = 0;
    private long lastMoreTime = 0;
    private long UPLOAD_DIFF = 1000;
    private long DIFF = 1000;
    private long TWOHUNDRESDIFF = 200;
    private long DIFFS = 10000;
    private long DIFF_TEN = 10000;
    private long TWODIFFS = 2000;
    private long TENMILLION = 10;
    private long MoreDiff = 500;

    private int lastTenButtonId;
    private int lastButtonId;
    private int lastUploadId;
    private int lastTwoButtonId;
    private int lastTwoHundredId;
    private int lastTenMillionId;
    private int lastMoreId;

    /**
     * Synchronized lazy creation, so concurrent first calls get one instance; the timer fields
     * themselves are read and written without locking.
     */
    public static synchronized ButtonUtil getInstance() {
        if (mInstance == null) {
            mInstance = new ButtonUtil();
        }
        return mInstance;
    }

    /**
     * Passes DIFF, 1000 ms; DIFF is not assigned anywhere else in this class, so this default
     * stays the same even after the two-argument form is called with another window.
     */
    public Boolean isFastDoubleClick(int buttonId) {
        return isFastDoubleClick(buttonId, DIFF);
    }

    public Boolean isFastMoreClick(int buttonId) {
        return isFastMoreClick(buttonId, MoreDiff);
    }

    public Boolean isFastOneSecondUpLoad(int buttonId) {
        return isFastOneSecondUpLoad(buttonId, UPLOAD_DIFF);
    }

    public Boolean isFastSecondCheck(int buttonId) {
        return isFastSecondCheck(buttonId, TWODIFFS);
    }

    /**
     * Shares TWODIFFS with isFastSecondCheck, so a window passed to either two-argument method
     * becomes the default for both, while their timer slots stay separate.
     */
    public Boolean isFastSecondClick(int buttonId) {
        return isFastSecondClick(buttonId, TWODIFFS);
    }

    public Boolean isFastTenSecondClick(int buttonId) {
        return isFastTenSecondClick(buttonId, DIFFS);
    }

    public Boolean isFastTenSecondClicks(int buttonId) {
        return isFastTenSecondClicks(buttonId, DIFF_TEN);
    }

    /**
     * 判断是否快速点击
     *
     * @param buttonId 点击按钮ID
     * @param diff     时间
     */
    public Boolean isFastDoubleClick(int buttonId, long diff) {
        long time = System.currentTimeMillis();
        long timeDiffs = time - lastTenMillion;
        // The window goes into TENMILLION, which the one-argument overload does not read.
        TENMILLION = diff;
        // True only when an accepted call exists, came less than diff ms ago and had the same id.
        // With diff 1000: id 5 at t=1000 is accepted and recorded; id 5 at t=1500 returns true and
        // is not recorded; id 5 at t=2100 is accepted, since 1100 is not below 1000. The first
        // call is always accepted because the slot starts at 0.
        if (0 < lastTenMillion && timeDiffs < diff && buttonId == lastTenMillionId) {
            return true;
        }
        lastTenMillion = time;
        lastTenMillionId = buttonId;
        return false;
    }

    /**
     * 判断是否快速点击
     *
     * @param buttonId 点击按钮ID
     * @param diff     时间
     */
    public Boolean isFastMoreClick(int buttonId, long diff) {
        long time = System.currentTimeMillis();
        long timeDiffs = time - lastMoreTime;
        MoreDiff = diff;
        if (0 < lastMoreTime && timeDiffs < diff && buttonId == lastMoreId) {
            return true;
        }
        lastMoreTime = time;
        lastMoreId = buttonId;
        return false;
    }

    /**
     * 判断是否快速点击
     *
     * @param buttonId 点击按钮ID
     * @param diff     时间
     */
    public Boolean isFastOneSecondUpLoad(int buttonId, long diff) {
        // Same rule on the upload slot; if the wall clock steps backwards, the difference is
        // negative, which is below diff and so counts as a fast repeat.
        long time = System.currentTimeMillis();
        long timeDiff = time - lastUploadTime;
        UPLOAD_DIFF = diff;
        if (0 < lastUploadTime && timeDiff < diff && buttonId == lastUploadId) {
            return true;
        }
        lastUploadTime = time;
        lastUploadId = buttonId;
        return false;
    }

    /**
     * 判断是否快速点击
     *
     * @param buttonId 点击按钮ID
     * @param diff     时间
     */
    public Boolean isFastSecondCheck(int buttonId, long diff) {
        long times = System.currentTimeMillis();
        long timeDiff = times - lastTwoClickTime;
        TWODIFFS = diff;
        if (0 < lastTwoClickTime && timeDiff < diff && buttonId == lastTwoButtonId) {
            return true;
        }
        lastTwoClickTime = times;
        lastTwoButtonId = buttonId;
        return false;
    }

    /**
     * 判断是否快速点击
     *
     * @param buttonId 点击按钮ID
     * @param diff     时间
     */
    public Boolean isFastSecondClick(int buttonId, long diff) {
        long times = System.currentTimeMillis();
        long timeDiff = times - lastTwoHundredTime;
        TWODIFFS = diff;
        if (0 < lastTwoHundredTime && timeDiff < diff && buttonId == lastTwoHundredId) {
            return true;
        }
        lastTwoHundredTime = times;
        lastTwoHundredId = buttonId;
        return false;
    }

    /**
     * 判断是否快速点击
     *
     * @param buttonId 点击按钮ID
     * @param diff     时间
     */
    public Boolean isFastTenSecondClick(int buttonId, long diff) {
        // Same rule on the lastClickTime and lastButtonId slot, default window 10000 ms from
        // DIFFS.
        long time = System.currentTimeMillis();
        long timeDiff = time - lastClickTime;
        DIFFS = diff;
        if (0 < lastClickTime && timeDiff < diff && buttonId == lastButtonId) {
            return true;
        }
        lastClickTime = time;
        lastButtonId = buttonId;
        return false;
    }
    /**
     * 判断是否快速点击
     *
     * @param buttonId 点击按钮ID
     * @param diff     时间
     */
    public Boolean isFastTenSecondClicks(int buttonId, long diff) {
        // Same rule on the lastTenTimes and lastTenButtonId slot, default window 10000 ms from
        // DIFF_TEN.
        long time = System.currentTimeMillis();
        long timeDiff = time - lastTenTimes;
        DIFF_TEN = diff;
        if (0 < lastTenTimes && timeDiff < diff && buttonId == lastTenButtonId) {
            return true;
        }
        lastTenTimes = time;
        lastTenButtonId = buttonId;
        return false;
    }
}
