package callback;

import android.view.View;

import java.util.Date;

/**
 * Told the time a picker was confirmed with; v is the view that opened the picker.
 */
public interface PickerListener {
    void onTimeSelect(Date date, View v, int options1);
}
