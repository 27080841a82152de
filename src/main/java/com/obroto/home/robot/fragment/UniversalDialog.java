/*
 * Settings are collected through chained setters before the dialog shows and applied once in
 * onCreateView; changing them afterwards does not touch views already built. Each text view
 * appears only when its text is non-empty. The three agreement paragraphs and the link appear only
 * for type 5. Type 2 shows only the middle button, and every other type shows left and right. Each
 * button dismisses first, then calls its listener if set; onDestroy reports the dialog's end to an
 * optional listener.
 */
package com.obroto.home.robot.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.obroto.home.robot.R;
import com.obroto.home.robot.utils.SpanUtils;

/**
 * The app's common dialog. Type 1 (the default): a title, a hint and two buttons (left cancel,
 * right confirm). Type 2: a title, a hint and one button. Type 5: the user agreement, three
 * paragraphs, a link to the full text and agree / disagree. A button closes the dialog, then runs
 * its listener.
 */
public class UniversalDialog extends DialogFragment {

    public interface OnLeftButtonClck {
        void onClick();
    }

    public interface OnRightButtonClck {
        void onClick();
    }

    public interface OnMidButtonClck {
        void onClick();
    }

    /**
     * Adds nothing to the SDK interface. The field and setter take the SDK type, so either
     * interface can be passed.
     */
    public interface OnProtocolClick extends com.aliyun.iot.aep.sdk._interface.OnProtocolClick {
    }

    public interface OnDestroyListener {
        void onDestroy();
    }

    /**
     * Only 2 and 5 change the layout; any other value behaves like type 1.
     */
    private int dialogType = 1;
    private int dialogTag;
    private CharSequence title;
    private CharSequence hintTip;
    private CharSequence hintTip1;
    private CharSequence hintTip2;
    private CharSequence hintTip3;
    private CharSequence leftText;
    private CharSequence rightText;
    private CharSequence midText;
    /**
     * Defaults to VISIBLE, which leaves the hint's visibility to whether it has text.
     */
    private int hintVisible = View.VISIBLE;
    private boolean exchangeBtnBg;
    private OnLeftButtonClck onLeftButtonClck;
    private OnRightButtonClck onRightButtonClck;
    private OnMidButtonClck onMidButtonClck;
    /**
     * Typed as the SDK interface, so it accepts this class's nested OnProtocolClick as well.
     */
    private com.aliyun.iot.aep.sdk._interface.OnProtocolClick onProtocolClick;
    /**
     * None of these fields is saved in arguments or state, so a dialog re-created by the system
     * comes back with defaults and no listeners.
     */
    private OnDestroyListener onDestroyListener;

    public UniversalDialog setDialogType(int dialogType) {
        this.dialogType = dialogType;
        return this;
    }

    public UniversalDialog setDialogTag(int dialogTag) {
        this.dialogTag = dialogTag;
        return this;
    }

    public int getDialogTag() {
        return dialogTag;
    }

    public UniversalDialog setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public UniversalDialog setHintTip(CharSequence hintTip) {
        this.hintTip = hintTip;
        return this;
    }

    public UniversalDialog setHintTip1(CharSequence hintTip) {
        this.hintTip1 = hintTip;
        return this;
    }

    public UniversalDialog setHintTip2(CharSequence hintTip) {
        this.hintTip2 = hintTip;
        return this;
    }

    public UniversalDialog setHintTip3(CharSequence hintTip) {
        this.hintTip3 = hintTip;
        return this;
    }

    /** View.VISIBLE or View.GONE for the hint line. */
    public UniversalDialog setHintVisible(int visibility) {
        this.hintVisible = visibility;
        return this;
    }

    public UniversalDialog setLeftText(CharSequence leftText) {
        this.leftText = leftText;
        return this;
    }

    public UniversalDialog setRightText(CharSequence rightText) {
        this.rightText = rightText;
        return this;
    }

    public UniversalDialog setMidText(CharSequence midText) {
        this.midText = midText;
        return this;
    }

    /** Gives the emphasis to the left button instead of the right one (for "stop the task" choices). */
    public UniversalDialog exchangeBtnBg(boolean exchange) {
        this.exchangeBtnBg = exchange;
        return this;
    }

    public UniversalDialog setOnLeftButtonClck(OnLeftButtonClck listener) {
        this.onLeftButtonClck = listener;
        return this;
    }

    public UniversalDialog setOnRightButtonClck(OnRightButtonClck listener) {
        this.onRightButtonClck = listener;
        return this;
    }

    public UniversalDialog setOnMidButtonClck(OnMidButtonClck listener) {
        this.onMidButtonClck = listener;
        return this;
    }

    public UniversalDialog setOnProtocolClick(com.aliyun.iot.aep.sdk._interface.OnProtocolClick listener) {
        this.onProtocolClick = listener;
        return this;
    }

    public UniversalDialog setOnDestroyListener(OnDestroyListener listener) {
        this.onDestroyListener = listener;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.universal_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_universal, container, false);
        TextView tvTitle = view.findViewById(R.id.tv_dialog_title);
        TextView tvHint = view.findViewById(R.id.tv_dialog_hint);
        TextView tvHint1 = view.findViewById(R.id.tv_dialog_hint1);
        TextView tvHint2 = view.findViewById(R.id.tv_dialog_hint2);
        TextView tvHint3 = view.findViewById(R.id.tv_dialog_hint3);
        TextView tvProtocol = view.findViewById(R.id.tv_dialog_protocol);
        TextView tvLeft = view.findViewById(R.id.tv_dialog_left);
        TextView tvRight = view.findViewById(R.id.tv_dialog_right);
        TextView tvMid = view.findViewById(R.id.tv_dialog_mid);

        setOrHide(tvTitle, title);
        setOrHide(tvHint, hintTip);
        // Applied after setOrHide, so GONE or INVISIBLE wins even over a non-empty hint. VISIBLE
        // changes nothing, so an empty hint stays hidden.
        if (hintVisible != View.VISIBLE) {
            tvHint.setVisibility(hintVisible);
        }
        boolean protocol = dialogType == 5;
        // Outside type 5 the paragraphs get null and stay hidden even when their texts were set.
        setOrHide(tvHint1, protocol ? hintTip1 : null);
        setOrHide(tvHint2, protocol ? hintTip2 : null);
        setOrHide(tvHint3, protocol ? hintTip3 : null);
        if (protocol) {
            tvProtocol.setVisibility(View.VISIBLE);
            // LinkMovementMethod makes the clickable span respond to taps; without it the link
            // text would ignore touches.
            tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
            tvProtocol.setText(new SpanUtils().getProtocolSpan(requireContext(), getString(R.string.dialog_protocol_link), () -> {
                // Reads the listener field at tap time, so the one used is whichever is set when
                // the link is tapped.
                if (onProtocolClick != null) {
                    onProtocolClick.onClick();
                }
            }));
        } else {
            tvProtocol.setVisibility(View.GONE);
        }

        boolean single = dialogType == 2;
        // Type 2 hides both side buttons and shows only the middle one; every other type does the
        // reverse.
        tvLeft.setVisibility(single ? View.GONE : View.VISIBLE);
        tvRight.setVisibility(single ? View.GONE : View.VISIBLE);
        tvMid.setVisibility(single ? View.VISIBLE : View.GONE);
        // Empty or missing button texts fall back by type. Type 5 shows disagree and agree, and
        // other types show cancel and confirm; type 1 with no texts set therefore shows cancel and
        // confirm.
        tvLeft.setText(!TextUtils.isEmpty(leftText) ? leftText : getString(protocol ? R.string.ali_register_text_disagree : R.string.personal_aty_cancel));
        tvRight.setText(!TextUtils.isEmpty(rightText) ? rightText : getString(protocol ? R.string.ali_register_text_agree : R.string.dialog_confirm));
        tvMid.setText(!TextUtils.isEmpty(midText) ? midText : getString(R.string.dialog_confirm));
        // The middle button is always selected. Of the two side buttons exactly one is, chosen by
        // exchangeBtnBg, and the right one by default.
        tvMid.setSelected(true);
        tvLeft.setSelected(exchangeBtnBg);
        tvRight.setSelected(!exchangeBtnBg);

        tvLeft.setOnClickListener(v -> {
            // The dismissal is requested before the listener runs, so a listener may show the next
            // dialog straight away.
            dismiss();
            if (onLeftButtonClck != null) {
                onLeftButtonClck.onClick();
            }
        });
        tvRight.setOnClickListener(v -> {
            dismiss();
            if (onRightButtonClck != null) {
                onRightButtonClck.onClick();
            }
        });
        tvMid.setOnClickListener(v -> {
            dismiss();
            if (onMidButtonClck != null) {
                onMidButtonClck.onClick();
            }
        });
        return view;
    }

    private static void setOrHide(TextView view, CharSequence text) {
        // TextUtils.isEmpty treats null and "" alike, so both hide the view. A view with text is
        // set VISIBLE again in case it had been hidden.
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // The width is dp_315 converted to pixels and truncated; the height wraps the content.
            params.width = (int) getResources().getDimension(R.dimen.dp_315);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Fragment onDestroy runs however the dialog ends, so the listener also hears closes that
        // came without a button, such as back presses.
        if (onDestroyListener != null) {
            onDestroyListener.onDestroy();
        }
    }
}
