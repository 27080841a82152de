/*
 * Shows AreaEdit items as rows with a name and a selection mark, and reports a tap on a row to the
 * base class's itemListener as a position. A selected item gets blue text and a visible check
 * image. Other items get black text and an INVISIBLE image, which keeps its space so the names
 * stay aligned.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.AreaEdit;
import com.quadanex.cleanrobot.views.BaseViewHolder2;

import java.util.List;

public class AreaEditAdapter extends BaseRecyclerAdapter<AreaEdit> {
    private Context context;
    private List<AreaEdit> areaItems;

    public AreaEditAdapter(Context context) {
        super(context);
        this.context = context;
        // Keeps the list returned by getItems() at construction time, and bindItem reads from this
        // reference instead of calling getItems() again.
        this.areaItems = getItems();
    }
    @Override
    public void bindItem(BaseViewHolder2 holder, int position) {
        View layout = holder.getView(R.id.item_layout);
        TextView itemName = (TextView) holder.getView(R.id.item_name);
        ImageView itemImage = (ImageView) holder.getView(R.id.iv_select);
        itemName.setText(areaItems.get(position).getName());
        if(areaItems.get(position).isSelect()){
            // Both branches set the colour and the image visibility because a recycled holder
            // keeps the state of the row it showed before.
            itemName.setTextColor(context.getResources().getColor(R.color.theme_blue));
            itemImage.setVisibility(View.VISIBLE);
        }else{
            itemName.setTextColor(context.getResources().getColor(R.color.theme_black));
            itemImage.setVisibility(View.INVISIBLE);
        }
        // A new listener is attached on each bind and captures this bind's position. itemListener
        // is checked at click time, so the listener can be assigned after binding.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemListener != null){
                    itemListener.onPositionChanged(position);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_area_edit;
    }
}
