package com.obroto.home.robot.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;

import com.obroto.home.robot.R;

/**
 * Gives a TimePicker's numbers the app's text colour.
 */
public class TimePickerUIUtil {

    public static void set_timepicker_text_colour(TimePicker timePicker, Context context) {
        colour(timePicker, ContextCompat.getColor(context, R.color.color_33));
    }

    private static void colour(View view, int color) {
        if (view instanceof NumberPicker) {
            NumberPicker picker = (NumberPicker) view;
            for (int i = 0; i < picker.getChildCount(); i++) {
                if (picker.getChildAt(i) instanceof EditText) {
                    ((EditText) picker.getChildAt(i)).setTextColor(color);
                }
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                colour(group.getChildAt(i), color);
            }
        }
    }
}
