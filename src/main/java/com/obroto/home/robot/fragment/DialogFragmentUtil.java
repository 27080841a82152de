/*
 * The Builder collects a layout id plus texts and click listeners keyed by view id. build hands
 * the whole Builder to the fragment, which applies it when its view is inflated. Ids missing from
 * the layout are skipped, and texts go only to TextViews. The window is dp_315 wide and
 * transparent behind the layout. It is undimmed unless the gray theme is requested.
 */
package com.obroto.home.robot.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.obroto.home.robot.R;

/**
 * A dialog built from any layout: texts set by view id and click listeners added by view id. A gray
 * theme dims the screen behind it.
 */
public class DialogFragmentUtil extends DialogFragment {

    public static class Builder {
        private int layoutId;
        private boolean cancelOutSide = true;
        private boolean needGrayTheme;
        /**
         * Keyed by view id, so setting the same id twice keeps only the last text.
         */
        private final SparseArray<CharSequence> texts = new SparseArray<>();
        /**
         * Likewise keyed by view id: a second listener for one id replaces the first.
         */
        private final SparseArray<View.OnClickListener> clicks = new SparseArray<>();

        public Builder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setText(int viewId, CharSequence text) {
            texts.put(viewId, text);
            return this;
        }

        public Builder setCancelOutSide(boolean cancelOutSide) {
            this.cancelOutSide = cancelOutSide;
            return this;
        }

        public Builder setNeedGrayThem(boolean needGrayTheme) {
            this.needGrayTheme = needGrayTheme;
            return this;
        }

        public Builder addClickLister(int viewId, View.OnClickListener listener) {
            clicks.put(viewId, listener);
            return this;
        }

        public DialogFragmentUtil build() {
            return new DialogFragmentUtil(this);
        }
    }

    private final Builder builder;

    /**
     * The public no-arg constructor the framework uses for re-creation; the Builder it makes is
     * empty.
     */
    public DialogFragmentUtil() {
        this(new Builder());
    }

    private DialogFragmentUtil(Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.universal_dialog);
        setCancelable(builder.cancelOutSide);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Re-created by the system, the dialog has lost its builder (layout, texts and listeners;
        // its screen builds a new one), so it closes.
        if (builder.layoutId == 0) {
            dismissAllowingStateLoss();
            return null;
        }
        View view = inflater.inflate(builder.layoutId, container, false);
        for (int i = 0; i < builder.texts.size(); i++) {
            View v = view.findViewById(builder.texts.keyAt(i));
            // instanceof is also false for null, so an id absent from the layout is skipped
            // without error.
            if (v instanceof TextView) {
                ((TextView) v).setText(builder.texts.valueAt(i));
            }
        }
        for (int i = 0; i < builder.clicks.size(); i++) {
            View v = view.findViewById(builder.clicks.keyAt(i));
            // Listeners for ids not found in the inflated layout are dropped.
            if (v != null) {
                v.setOnClickListener(builder.clicks.valueAt(i));
            }
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            // getDimension converts dp_315 to pixels, and the cast truncates; the height wraps the
            // content.
            window.setLayout((int) getResources().getDimension(R.dimen.dp_315), ViewGroup.LayoutParams.WRAP_CONTENT);
            if (!builder.needGrayTheme) {
                // A dim amount of 0 leaves the screen behind fully visible; with the gray theme
                // the style's own dim stays.
                window.setDimAmount(0f);
            }
            // A transparent window background lets the layout's own shape show at the edges.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
