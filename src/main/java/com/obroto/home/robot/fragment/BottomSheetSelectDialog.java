/*
 * Builds one checkable row per argument text and ticks each row whose text appears in the current
 * value. In single mode a row tap delivers at once. In multiple mode taps only toggle rows, and
 * confirm gathers the ticked indexes. Both paths go through deliver, which dismisses before
 * calling the listener. The listener and the cancel setting live in a Builder held by reference,
 * not in the arguments.
 */
package com.obroto.home.robot.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.obroto.home.robot.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom list to pick from, titled; with {@link #KEY_SUPPORT_CHECK} several entries can be ticked
 * and confirmed together. The arguments hold the texts ({@link #KEY_TEXT_VALUE}) and the current
 * choice ({@link #KEY_CURRENT_VALUE}: the chosen texts joined by ","). The choice goes to the
 * listener as the indexes picked, with their texts joined by ",".
 */
public class BottomSheetSelectDialog extends DialogFragment {

    public static final String KEY_TEXT_VALUE = "text_value";
    public static final String KEY_CURRENT_VALUE = "current_value";
    public static final String KEY_TITLE = "title";
    public static final String KEY_SUPPORT_CHECK = "support_check";

    public interface OnTextSelect {
        void onSelect(int[] values, String text);
    }

    public static class Builder {
        private boolean cancelOutSide = true;
        private OnTextSelect onTextSelect;

        public Builder setCancelOutSide(boolean cancelOutSide) {
            this.cancelOutSide = cancelOutSide;
            return this;
        }

        public Builder setOnTextSelect(OnTextSelect onTextSelect) {
            this.onTextSelect = onTextSelect;
            return this;
        }
    }

    /**
     * The Builder is not saved in the arguments. After the system re-creates the dialog through
     * the no-arg constructor, the listener is null and picks reach no one.
     */
    private final Builder builder;

    public BottomSheetSelectDialog() {
        this(new Builder());
    }

    public BottomSheetSelectDialog(Builder builder) {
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
        View view = inflater.inflate(R.layout.dialog_bottom_sheet_select, container, false);
        // Missing arguments become an empty bundle, so every key falls back to its default: no
        // texts, no title, no current choice, single mode.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String[] texts = args.getStringArray(KEY_TEXT_VALUE);
        if (texts == null) {
            texts = new String[0];
        }
        String current = args.getString(KEY_CURRENT_VALUE, "");
        boolean multiple = args.getBoolean(KEY_SUPPORT_CHECK, false);
        ((TextView) view.findViewById(R.id.tv_sheet_title)).setText(args.getString(KEY_TITLE, ""));
        LinearLayout list = view.findViewById(R.id.ll_sheet_list);
        List<CheckedTextView> items = new ArrayList<>();
        List<String> chosen = new ArrayList<>();
        // Splits the current value on commas and trims each part; for example "Kitchen, Bedroom"
        // gives [Kitchen, Bedroom]. Texts are compared untrimmed, so a text that itself contains a
        // comma can never start checked.
        for (String s : current.split(",")) {
            chosen.add(s.trim());
        }
        // texts is reassigned above and so is not effectively final; this copy lets the click
        // lambdas capture the array.
        String[] all = texts;
        for (int i = 0; i < all.length; i++) {
            CheckedTextView item = (CheckedTextView) inflater.inflate(R.layout.item_bottom_sheet_select, list, false);
            item.setText(all[i]);
            item.setChecked(chosen.contains(all[i]));
            // An effectively final copy of the loop index for the lambda.
            int index = i;
            item.setOnClickListener(v -> {
                if (multiple) {
                    // Toggling changes only the row; nothing is sent until confirm.
                    item.setChecked(!item.isChecked());
                } else {
                    deliver(new int[]{index}, all);
                }
            });
            items.add(item);
            list.addView(item);
        }
        View confirm = view.findViewById(R.id.tv_sheet_confirm);
        // Confirm is shown only in multiple mode; in single mode a row tap is the confirmation.
        confirm.setVisibility(multiple ? View.VISIBLE : View.GONE);
        confirm.setOnClickListener(v -> {
            // Collects indexes in row order, not tap order. Ticking row 2 and then row 0 sends {0,
            // 2}, and nothing ticked sends an empty array with empty text.
            List<Integer> picked = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isChecked()) {
                    picked.add(i);
                }
            }
            int[] values = new int[picked.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = picked.get(i);
            }
            deliver(values, all);
        });
        view.findViewById(R.id.tv_sheet_cancel).setOnClickListener(v -> dismiss());
        return view;
    }

    private void deliver(int[] values, String[] texts) {
        StringBuilder sb = new StringBuilder();
        // Joins the picked texts by index with no space; values {0, 2} over [A, B, C] give "A,C".
        // Parsing the current value trims each part, so this text fed back as the current value
        // re-ticks the same rows.
        for (int v : values) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(texts[v]);
        }
        // Dismisses before the listener runs.
        dismiss();
        if (builder.onTextSelect != null) {
            builder.onTextSelect.onSelect(values, sb.toString());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            // Pins the dialog to the bottom at full width, with its height wrapping the list.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
