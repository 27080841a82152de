/*
 * Shows a list of string arrays as rows of text, one row per array, with each row displaying
 * element 1 of its array. Inflated rows keep a ViewHolder in their tag, so the text view is looked
 * up once per row and reused when the list recycles it.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;

import java.util.List;

public class AiObjectTypeAdapter extends BaseAdapter {

    private Context context;
    /**
     * Each array needs at least two elements, because getView reads index 1.
     */
    private List<String[]> types;

    public AiObjectTypeAdapter(Context context, List<String[]> types) {
        this.context = context;
        this.types = types;
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the whole array, so callers can reach entries the row does not display.
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ai_object_type, null);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.ai_object_item_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(types.get(position)[1]);
        return convertView;
    }

    class ViewHolder {
        TextView text;
    }
}
