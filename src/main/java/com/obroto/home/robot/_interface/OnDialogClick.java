package com.obroto.home.robot._interface;

/**
 * The choice made in a dialog: confirmed with its value, or cancelled.
 */
public interface OnDialogClick<T> {
    void onConfirmClick(T value);

    void onCancelClick();
}
