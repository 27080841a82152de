/*
 * Inflates one row per text held in the Builder. A row tap dismisses the dialog, then passes that
 * row's index and text to the listener; the cancel view only dismisses. The Builder is passed by
 * reference, not through arguments. A dialog re-created by the system through the no-arg
 * constructor therefore comes back with an empty list and no listener.
 */
package com.obroto.home.robot.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.obroto.home.robot.R;

/**
 * A bottom list of texts to pick one from; the pick goes to the listener with its index.
 */
public class TextSelectorDialog extends DialogFragment {

    public interface OnTextSelect {
        void onSelect(int index, String text);
    }

    public static class Builder {
        private String[] array = new String[0];
        private boolean cancelOutSide = true;
        private OnTextSelect onTextSelect;

        public Builder setArray(String[] array) {
            // null becomes an empty array, so onCreateView never checks for null; an empty array
            // leaves only the cancel view.
            this.array = array == null ? new String[0] : array;
            return this;
        }

        public Builder setCancelOutSide(boolean cancelOutSide) {
            this.cancelOutSide = cancelOutSide;
            return this;
        }

        public Builder setOnTextSelect(OnTextSelect onTextSelect) {
            this.onTextSelect = onTextSelect;
            return this;
        }

        public TextSelectorDialog build() {
            return new TextSelectorDialog(this);
        }
    }

    private final Builder builder;

    public TextSelectorDialog() {
        this(new Builder());
    }

    private TextSelectorDialog(Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.universal_dialog);
        // Back and outside taps close the dialog unless the Builder turned this off; the default
        // is true.
        setCancelable(builder.cancelOutSide);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_text_selector, container, false);
        LinearLayout list = view.findViewById(R.id.ll_text_list);
        for (int i = 0; i < builder.array.length; i++) {
            View item = inflater.inflate(R.layout.item_text_selector, list, false);
            // An effectively final copy of the loop index for the click lambda.
            int index = i;
            ((TextView) item.findViewById(R.id.tv_text_selector)).setText(builder.array[i]);
            item.setOnClickListener(v -> {
                dismiss();
                if (builder.onTextSelect != null) {
                    // Reads the text from the Builder by index at tap time; for example, tapping
                    // the second row of [Daily, Weekly] sends (1, "Weekly").
                    builder.onTextSelect.onSelect(index, builder.array[index]);
                }
            });
            list.addView(item);
        }
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            // Bottom-aligned at full width, with the height wrapping the rows.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
