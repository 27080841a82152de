/*
 * Shows a frameless dialog inflated from its own layout, with no texts or listeners set in code.
 * Back presses and outside taps cannot close it, so whoever shows it must dismiss it.
 */
package com.obroto.home.robot.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.obroto.home.robot.R;

/**
 * Tells the user the robot is updating its map data and asks to wait ("AppRemind").
 */
public class AppRemindFragment extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.universal_dialog);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_app_remind, container, false);
    }
}
