/*
 * Inflates the registration-choice layout and sends taps on either button, with the tapped view,
 * to one shared listener, so the listener tells phone from e-mail by the view's id.
 */
package com.aliyun.iot.aep.sdk.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.aliyun.iot.R;

/**
 * Asks whether to register by mobile number or by e-mail; both buttons go to the click listener
 * (ids btn_register_phone and btn_register_email).
 */
public class RegisterSelectorDialogFragment extends DialogFragment {

    /**
     * Not kept in arguments or saved state, so a fragment the system recreates has it null and
     * ignores taps until it is set again.
     */
    private View.OnClickListener onClickListener;

    public void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_register_selector, container, false);
        // The field is read at tap time, so a listener set after the view is built still receives
        // the clicks.
        view.findViewById(R.id.btn_register_phone).setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        });
        view.findViewById(R.id.btn_register_email).setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        });
        return view;
    }
}
