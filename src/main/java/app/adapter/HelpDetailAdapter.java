/*
 * Lists question and answer pairs from HelpInfo in a ListView, each row also carrying a control
 * that calls HelpListener.onCallHelp. Rows are recycled through a holder kept in the view's tag,
 * and the click listener is attached only when a row is first inflated, since it carries no
 * position. setHelpListener is meant to be called before the list is shown.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.HelpInfo;

import java.util.List;

public class HelpDetailAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<HelpInfo> infos;
    /**
     * Read when a row's call control is tapped, not when the row is built, so it can be set after
     * rows exist.
     */
    private HelpListener helpListener;

    public HelpDetailAdapter(Context context, List<HelpInfo> infos) {
        this.inflater = LayoutInflater.from(context);
        this.infos = infos;
    }

    public void setHelpListener(HelpListener listener) {
        this.helpListener = listener;
    }

    public interface HelpListener {
        void onCallHelp();

    }

    @Override
    public int getCount() {
        return infos.size();
    }

    /**
     * Returns the position itself rather than the HelpInfo, so callers use it as an index into
     * their list.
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
        HelpDetailViewHolder holder;
        View view;
        // New rows are inflated and their text views cached in a holder; recycled rows get the
        // holder back from the tag and are only refilled.
        if (convertView == null) {
            holder = new HelpDetailViewHolder();
            view = inflater.inflate(R.layout.item_help_detail_list, null);
            holder.questionText = view.findViewById(R.id.item_help_question);
            holder.answerText = view.findViewById(R.id.item_help_answer);
            // Under each answer the help line is offered: a tap calls it.
            view.findViewById(R.id.item_help_call).setOnClickListener(v -> helpListener.onCallHelp());
            view.setTag(holder);
        }
        else {
            view = convertView;
            holder = (HelpDetailViewHolder) convertView.getTag();
        }

        // Both texts are set on every bind so a recycled row never shows an earlier entry's
        // content.
        HelpInfo info = infos.get(position);
        holder.questionText.setText(info.getQuestion());
        holder.answerText.setText(info.getAnswer());
        return view;
    }

    class HelpDetailViewHolder {
        TextView questionText;
        TextView answerText;
    }
}
