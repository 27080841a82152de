/*
 * Shows the use-tip layout as a frameless dialog that closes when its ok view is tapped.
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
 * Tips on using the map screen; "got it" closes it.
 */
public class UseTipDialogFragment extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DialogFragment reads its style when it builds the dialog, so setStyle has to run here,
        // before that happens; STYLE_NO_FRAME drops the platform frame so only the inflated layout
        // shows.
        setStyle(STYLE_NO_FRAME, R.style.universal_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because DialogFragment adds the returned view to the dialog
        // itself.
        View view = inflater.inflate(R.layout.dialog_use_tip, container, false);
        view.findViewById(R.id.tv_use_tip_ok).setOnClickListener(v -> dismiss());
        return view;
    }
}
