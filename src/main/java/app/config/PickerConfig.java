/*
 * Holds every picker setting as a public mutable field with a default, so builders write fields
 * directly and the picker reads them. Nothing here validates or copies values. The only logic is
 * in the constructor, which picks the layout resource once from its argument.
 */
package app.config;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.view.wheelView.view.WheelView;
import com.quadanex.cleanrobot.R;

import callback.CustomListener;
import callback.ItemFormatter;
import callback.PickerListener;

import java.util.Calendar;

public class PickerConfig {

    public Context context;
    public PickerListener listener;
    public View.OnClickListener clickListener;
    public CustomListener customListener;
    public ViewGroup decorView;
    public int layoutRes;
    /**
     * Button texts and the title stay null unless a caller sets them.
     */
    public String textContentConfirm, textContentCancel;
    public String title;
    public int textColorCancel = -5723992;
    public int textColorTitle = -2763307;
    public int titleBackgroundColor = -1;
    public int bgColorWheel = -1;
    public float textSizeContent = 17.0F;
    public int dividerColor = -16777216;
    public WheelView.DividerType dividerType = WheelView.DividerType.FILL;
    public float lineSpace = 1.8F;
    public boolean isCenterLabel;
    public int textColorCenter = -16417281;
    public int textColorOut = -16417281;
    public boolean isCancelable = true;
    public boolean isDialog = false;
    public boolean isCyclic = false;
    public int textColorSubmit = -9578851;
    public Typeface typeface = Typeface.DEFAULT;
    /**
     * Unit labels are null by default, and the matching offsets below start at zero.
     */
    public String labelYear;
    public String labelMonth;
    public String labelDay;
    public String labelHour;
    public String labelMinute;
    public String labelSecond;
    public int offsetYear;
    public int offsetMonth;
    public int offsetDay;
    public int offsetHour;
    public int offsetMinute;
    public int offsetSecond;
    public float textSizeMain = 18.0F;
    public float textSizeOut = 16.0F;
    public int gravity = 17;
    public boolean isLinkage = true;
    public ItemFormatter itemFormatter;
    public boolean isAmPm = false;
    public int backgroundColor = -657931;
    /**
     * Selected, start and end dates stay null until assigned, and no default range is built here.
     */
    public Calendar selectedDate;
    public Calendar startDate;
    public Calendar endDate;
    /**
     * Six flags with the first three on. A caller's array replaces this one by reference.
     */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public int startYear;
    public int endYear;

    /**
     * For example, passing 2 skips the first branch and leaves the time layout. Only an exact 1
     * selects the options layout.
     */
    public PickerConfig(int type) {
        // 1 使用选项布局，其余使用时间布局
        if (type == 1) {
            layoutRes = R.layout.pickerview_options;
        } else {
            layoutRes = R.layout.pickerview_time;
        }
    }

}
