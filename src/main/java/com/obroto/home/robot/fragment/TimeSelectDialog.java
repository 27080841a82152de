/*
 * Binds its views with ButterKnife when the view is created and unbinds them when it is destroyed.
 * The picker follows the phone's 12- or 24-hour setting. It starts from the argument time when one
 * is given, otherwise from its own default. onClick sends {hour, minute} for the confirm view and
 * a cancel for any other view, then dismisses in both cases.
 */
package com.obroto.home.robot.fragment;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TimePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obroto.home.robot.R;
import com.obroto.home.robot._interface.OnDialogClick;

/**
 * Picks an hour and a minute (bottom dialog). The arguments hold the time to start from
 * ({@link #KEY_TIME_HOUR}: {hour, minute}); confirm hands {hour, minute} to the listener.
 */
public class TimeSelectDialog extends DialogFragment {

    public static final String KEY_TIME_HOUR = "time_hour";

    /**
     * Filled by ButterKnife in onCreateView and unbound in onDestroyView, so these are unusable
     * outside the view's lifetime.
     */
    TimePicker timePicker;
    TextView tv_title_schedule;

    private Unbinder unbinder;
    private OnDialogClick<int[]> onDialogClick;
    /**
     * Kept so a title set before the view exists is applied once the view is created.
     */
    private String titleText;

    public void setOnDialogClick(OnDialogClick<int[]> onDialogClick) {
        this.onDialogClick = onDialogClick;
    }

    /** The title; may be set before or after the dialog shows. */
    public void setTitleText(String title) {
        this.titleText = title;
        if (tv_title_schedule != null) {
            tv_title_schedule.setText(title);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.universal_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_time_select, container, false);
        unbinder = ButterKnife.bind(this, view);
        timePicker.setIs24HourView(DateFormat.is24HourFormat(requireContext()));
        int[] time = getArguments() == null ? null : getArguments().getIntArray(KEY_TIME_HOUR);
        // Arrays shorter than two are ignored. {7, 30} starts the picker at 7:30, and setHour
        // takes 0 to 23 in either display mode.
        if (time != null && time.length >= 2) {
            timePicker.setHour(time[0]);
            timePicker.setMinute(time[1]);
        }
        if (titleText != null) {
            tv_title_schedule.setText(titleText);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void onClick(View view) {
        // Any view id other than tv_confirm counts as cancel.
        if (view.getId() == R.id.tv_confirm) {
            if (onDialogClick != null) {
                // Reads the picker at click time, so the listener gets whatever time the user left
                // showing.
                onDialogClick.onConfirmClick(new int[]{timePicker.getHour(), timePicker.getMinute()});
            }
        } else if (onDialogClick != null) {
            onDialogClick.onCancelClick();
        }
        // Dismisses only after the listener has run, in both branches.
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            // Nulled so a later onDestroyView does not unbind a second time.
            unbinder = null;
        }
    }
}
