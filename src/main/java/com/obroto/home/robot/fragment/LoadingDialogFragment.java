/*
 * Shows a fixed-width loading notice whose single button can only dismiss the dialog once a
 * three-second timer has fired. onCreateView starts that timer and keeps its Disposable, which
 * both dismiss and onDestroyView dispose so the callback cannot touch the button after the dialog
 * is gone.
 */
package com.obroto.home.robot.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.obroto.home.robot.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class LoadingDialogFragment extends DialogFragment {

    private Button button;
    /**
     * Pending timer that enables the button; replaced each time onCreateView runs.
     */
    private Disposable disposable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.universal_dialog);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, when the dialog window exists; width comes from the dp_315
        // dimension, height follows the content, and touches outside do not close it.
        Window window = getDialog().getWindow();
        getDialog().setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) getResources().getDimension(R.dimen.dp_315);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_loading_, container, false);
        button = view.findViewById(R.id.bt_loading_i_know);
        button.setOnClickListener(v -> {
            LoadingDialogFragment.this.dismiss();
        });

        // The button starts unclickable; the timer runs on a single background scheduler, and its
        // emission is delivered on the main thread, where the button is marked selected and made
        // clickable.
        button.setClickable(false);
        disposable = Observable.timer(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    button.setSelected(true);
                    button.setClickable(true);
                });
        return view;
    }

    @Override
    public void dismiss() {
        // Disposing an already finished or disposed timer has no effect, so calling this before
        // onDestroyView is harmless.
        if (disposable != null) {
            disposable.dispose();
        }
        super.dismiss();
    }

    @Override
    public void onDestroyView() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroyView();
    }
}
