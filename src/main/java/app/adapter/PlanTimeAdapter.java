/*
 * Shows PlanTimeInfoThree entries as selectable rows, filling the text from getTime() and marking
 * each row with a check image. A checked entry gets the blue filled circle and the theme colour,
 * and an unchecked one gets the empty circle and gray text. The adapter only reads isChecked(),
 * and nothing here changes it. A null list yields zero rows.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.PlanTimeInfoThree;

import java.util.List;

public class PlanTimeAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<PlanTimeInfoThree> items;

    /**
     * The list is kept by reference, so changes the caller makes to it show up after the list is
     * refreshed.
     */
    public PlanTimeAdapter(Activity activity,  List<PlanTimeInfoThree> items){
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.items = items;
    }

    @Override
    public int getCount() {
        // The null check lets the adapter be built before any items exist without failing when the
        // count is requested.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, so callers read the entry from their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlanTimeHolder planTimeHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_plan_map_select_list, null);
            planTimeHolder = new PlanTimeHolder();
            RelativeLayout mSetLayout = convertView.findViewById(R.id.item_select_rl_layout);
            // Get element views
            planTimeHolder.nameText = convertView.findViewById(R.id.item_select_name_text);
            planTimeHolder.checkImage = convertView.findViewById(R.id.item_select_check_image);
            // The holder is tagged on the new view so that later calls with this convertView reuse
            // its looked-up views.
            convertView.setTag(planTimeHolder);
        }
        else {
            planTimeHolder = (PlanTimeHolder) convertView.getTag();
        }
        PlanTimeInfoThree infoClean = items.get(position);
        //Get time
        int times = infoClean.getTime();
        planTimeHolder.nameText.setText(times);
        // The image and the colour are set in both branches because a recycled holder may still
        // show the opposite state from its previous row.
        if (infoClean.isChecked()){
            planTimeHolder.checkImage.setImageResource(R.mipmap.img_check_circle_blue);
            planTimeHolder.nameText.setTextColor(ContextCompat.getColor(activity, R.color.theme_color_s1));
        }else{
            planTimeHolder.checkImage.setImageResource(R.mipmap.img_un_check_circle);
            planTimeHolder.nameText.setTextColor(ContextCompat.getColor(activity, R.color.text_gray));
        }
        return convertView;
    }

    /**
     * Holds the two views that are rebound on each call.
     */
    class PlanTimeHolder {
        ImageView checkImage;
        TextView nameText;
    }
}
