/*
 * Shows a plain list of strings in a ListView, one text view per row. Rows are recycled through a
 * holder kept in the view tag, and each bind writes the string at that position. The list given to
 * the constructor is used as is, so adding to it needs notifyDataSetChanged to show.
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

public class HelpListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> items;

    public HelpListAdapter(Context context, List<String> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns the position itself, not the string; callers index their own list with it.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HelpViewHolder holder;
        View view;
        // Inflates a row and caches its text view only when no recycled row is offered.
        if (convertView == null) {
            holder = new HelpViewHolder();
            view = inflater.inflate(R.layout.item_help_list, null);
            holder.helpText = view.findViewById(R.id.item_help);
            view.setTag(holder);
        }
        else {
            view = convertView;
            holder = (HelpViewHolder) convertView.getTag();
        }

        // Set on every bind so a reused row shows the text for its new position.
        holder.helpText.setText(items.get(position));
        return view;
    }

    class HelpViewHolder {
        TextView helpText;
    }
}
