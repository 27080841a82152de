/*
 * A frameless dialog that shows the advertisement_dialog layout. Tapping btn_ad calls the callback
 * given to setOnButtonClick, and tapping ic_cancel dismisses the dialog.
 */
package com.obroto.home.robot.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.obroto.home.robot.R;

public class AdvertisementDialog extends DialogFragment {
    private Button btn_ad;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.universal_dialog);
        // Back presses and outside touches do not close it, so it closes through ic_cancel or
        // through whatever the callback does.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.advertisement_dialog, container, false);
        initView(view);
        return view;
    }
    private void initView(View view){
        btn_ad = view.findViewById(R.id.btn_ad);
        // onButtonClick is read only when the tap happens and is used without a null check, so
        // setOnButtonClick must be called before the user can tap.
        btn_ad.setOnClickListener(v->{onButtonClick.onClick();});
        View ic_cancel = view.findViewById(R.id.ic_cancel);
        ic_cancel.setOnClickListener(v->{dismiss();});
    }
    private OnButtonClick onButtonClick;
    public void setOnButtonClick(OnButtonClick onButtonClick){
        this.onButtonClick = onButtonClick;
    }
    public interface OnButtonClick{
        void onClick();
    }
}
