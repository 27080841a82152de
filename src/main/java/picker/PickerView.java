/*
 * Builds every wheel once in the constructor, always in the same order: year, month, day, hour,
 * minute, second. Each wheel lists its field's range from a start value, and starts[] turns a
 * value into an item index and back. setDate and getTime both use that mapping, so they stay in
 * step. show either opens the dialog or adds the inflated root to the activity's content view, and
 * dismiss undoes whichever was used. The showing flag stops the overlay from being added twice.
 */
package picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.view.wheelView.view.WheelView;
import com.quadanex.cleanrobot.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.config.PickerConfig;

/**
 * Time picker built from a PickerConfig: one wheel for each field the config's type flags switch on
 * (year, month, day, hour, minute, second), a title, and cancel and confirm buttons. It slides up
 * over the bottom of the activity's window (or shows in a dialog when the config says so); confirm
 * hands the wheels' time to the config's listener.
 */
public class PickerView {

    private final PickerConfig config;
    private final ViewGroup rootView;
    private final ViewGroup contentContainer;
    /**
     * Indexed like config.type: 0 year, 1 month, 2 day, 3 hour, 4 minute, 5 second.
     */
    private final WheelView[] wheels = new WheelView[6];
    /**
     * The first value of each wheel, so item index = value - start. For example, year 2024 with a
     * start of 1900 is index 124.
     */
    private final int[] starts = new int[6];
    private Dialog dialog;
    /**
     * The view passed to show(View), handed back to the listener on confirm.
     */
    private View clickView;
    private boolean showing;

    public PickerView(PickerConfig config) {
        this.config = config;
        Context context = config.context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so it can later be added to the dialog or the window's
        // content view.
        rootView = (ViewGroup) inflater.inflate(config.layoutRes, null, false);
        contentContainer = rootView.findViewById(R.id.content_container);
        contentContainer.setBackgroundColor(config.backgroundColor);
        // Runs before the title and buttons are looked up in the same root.
        if (config.customListener != null) {
            config.customListener.customLayout(rootView);
        }
        TextView title = rootView.findViewById(R.id.tvTitle);
        TextView cancel = rootView.findViewById(R.id.btnCancel);
        TextView submit = rootView.findViewById(R.id.btnSubmit);
        if (config.title != null) {
            title.setText(config.title);
        }
        if (config.textContentCancel != null) {
            cancel.setText(config.textContentCancel);
        }
        if (config.textContentConfirm != null) {
            submit.setText(config.textContentConfirm);
        }
        cancel.setOnClickListener(v -> {
            if (config.clickListener != null) {
                config.clickListener.onClick(v);
            }
            dismiss();
        });
        submit.setOnClickListener(v -> {
            if (config.listener != null) {
                config.listener.onTimeSelect(getTime(), clickView, 0);
            }
            dismiss();
        });
        // A tap on the dimmed area outside the panel dismisses only when cancelable.
        rootView.setOnClickListener(v -> {
            if (config.isCancelable) {
                dismiss();
            }
        });
        // Makes the panel take its own taps, so taps inside it never reach the root's dismiss
        // listener.
        contentContainer.setClickable(true);
        initWheels();
        if (config.isDialog) {
            dialog = new Dialog(context, R.style.Theme_Light_Dialog);
            dialog.setCancelable(config.isCancelable);
            dialog.setContentView(rootView);
            // Dismissal by back press or outside touch resets the flag too.
            dialog.setOnDismissListener(d -> showing = false);
        }
    }

    private void initWheels() {
        int[] ids = {R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min, R.id.second};
        String[] labels = {config.labelYear, config.labelMonth, config.labelDay, config.labelHour, config.labelMinute, config.labelSecond};
        // A year of 0 or below falls back to 1900 to 2100.
        int startYear = config.startYear > 0 ? config.startYear : 1900;
        int endYear = config.endYear > 0 ? config.endYear : 2100;
        // The day wheel always lists 31 days; getTime cuts the day down to the month's length.
        int[][] ranges = {{startYear, endYear}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < wheels.length; i++) {
            WheelView wheel = rootView.findViewById(ids[i]);
            wheels[i] = wheel;
            // A field switched off is only hidden. getTime still reads it, so it keeps the value
            // setDate gave it.
            boolean on = config.type != null && i < config.type.length && config.type[i];
            wheel.setVisibility(on ? View.VISIBLE : View.GONE);
            starts[i] = ranges[i][0];
            List<String> items = new ArrayList<>();
            for (int v = ranges[i][0]; v <= ranges[i][1]; v++) {
                // Years are shown plain; other fields are padded to two digits, so 5 shows as
                // "05".
                items.add(i == 0 ? String.valueOf(v) : String.format("%02d", v));
            }
            wheel.setItems(items);
            wheel.setCyclic(config.isCyclic);
            wheel.setTextColorCenter(config.textColorCenter);
            wheel.setTextColorOut(config.textColorOut);
            wheel.setDividerColor(config.dividerColor);
            wheel.setDividerType(config.dividerType);
            wheel.setLineSpacingMultiplier(config.lineSpace);
            wheel.setTypeface(config.typeface);
            // In centred-label mode, no per-wheel label is set.
            wheel.setLabel(config.isCenterLabel ? null : labels[i]);
            wheel.setOnItemSelectedListener(index -> {
                if (config.itemFormatter != null) {
                    config.itemFormatter.onTimeSelectChanged(getTime());
                }
            });
        }
        setDate(config.selectedDate != null ? config.selectedDate : Calendar.getInstance());
    }

    /** Turns the wheels to the given time. */
    public void setDate(Calendar date) {
        config.selectedDate = date;
        // Calendar months start at 0, so March (2) becomes 3, which is item 2 on a wheel that
        // starts at 1.
        int[] values = {date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH),
                date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE), date.get(Calendar.SECOND)};
        for (int i = 0; i < wheels.length; i++) {
            wheels[i].setCurrentItem(values[i] - starts[i]);
        }
    }

    /** The time the wheels show. */
    public Date getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, starts[0] + wheels[0].getCurrentItem());
        // The day is set to 1 before the month. Otherwise, on the 31st, setting February would
        // roll the date into March.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // The month wheel starts at 1, so its item index is already Calendar's 0-based month.
        calendar.set(Calendar.MONTH, wheels[1].getCurrentItem());
        // For example, day 31 picked in February 2023 becomes 28.
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(starts[2] + wheels[2].getCurrentItem(), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        // The hour, minute and second wheels start at 0, so the item index is the value.
        calendar.set(Calendar.HOUR_OF_DAY, wheels[3].getCurrentItem());
        calendar.set(Calendar.MINUTE, wheels[4].getCurrentItem());
        calendar.set(Calendar.SECOND, wheels[5].getCurrentItem());
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** Shows the picker; v is handed back to the listener on confirm. */
    public void show(View v) {
        clickView = v;
        show();
    }

    public void show() {
        // The dialog path shows the dialog again without checking showing.
        if (dialog != null) {
            dialog.show();
            showing = true;
            return;
        }
        if (showing) {
            return;
        }
        ViewGroup decor = config.decorView;
        // Without a container in the config, an Activity context supplies its content view; any
        // other context leaves nothing to add to.
        if (decor == null && config.context instanceof Activity) {
            decor = ((Activity) config.context).getWindow().getDecorView().findViewById(android.R.id.content);
        }
        if (decor == null) {
            return;
        }
        // Pins the panel to the bottom the first time; layout params already set are left alone.
        if (contentContainer.getLayoutParams() == null) {
            contentContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        decor.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showing = true;
    }

    public boolean isShowing() {
        return showing;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        showing = false;
    }

    /** The dialog the picker shows in, or null when it shows over the activity's window. */
    public Dialog getDialog() {
        return dialog;
    }

    /** The panel that holds the title bar and the wheels. */
    public ViewGroup getDialogContainer() {
        return contentContainer;
    }
}
