/*
 * Describes one selectable mode tile: resource ids for its enabled image, disabled image and text,
 * plus three boolean flags.
 */
package com.quadanex.cleanrobot.bean;

public class ModeInfo {
    private int mDisableImageResId;
    private int mEnableImageResId;
    private int mTextResId;
    /**
     * mIsEnable and disable are independent fields. A mode can hold true in both at once, because
     * nothing here keeps them opposite.
     */
    private boolean mIsEnable;
    private boolean mNewVersion;
    /**
     * The only field with an explicit initializer; since false is already the default, it changes
     * nothing.
     */
    private boolean disable = false;

    public int getDisableImageResId() {
        return mDisableImageResId;
    }

    public int getEnableImageResId() {
        return mEnableImageResId;
    }

    public int getTextResId() {
        return mTextResId;
    }

    public boolean isDisable() {
        return disable;
    }

    public boolean isEnable() {
        return mIsEnable;
    }

    public boolean isNewVersion() {
        return mNewVersion;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public void setDisableImageResId(int disableImageResId) {
        mDisableImageResId = disableImageResId;
    }

    public void setEnable(boolean enable) {
        mIsEnable = enable;
    }

    public void setEnableImageResId(int enableImageResId) {
        mEnableImageResId = enableImageResId;
    }

    public void setNewVersion(boolean newVersion) {
        mNewVersion = newVersion;
    }

    public void setTextResId(int textResId) {
        mTextResId = textResId;
    }

    /**
     * Prints raw resource ids as numbers rather than resolved strings or images.
     */
    @Override
    public String toString() {
        return "ModeInfo{" +
                "mDisableImageResId=" + mDisableImageResId +
                ", mEnableImageResId=" + mEnableImageResId +
                ", mTextResId=" + mTextResId +
                ", mIsEnable=" + mIsEnable +
                ", mNewVersion=" + mNewVersion +
                ", disable=" + disable +
                '}';
    }
}
