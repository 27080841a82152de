/*
 * Provides the shared base for the app's RecyclerView adapters: subclasses supply a layout id
 * through getLayoutId and fill rows in bindItem, while this class inflates each row into a
 * BaseViewHolder2 and holds the item list, the inflater and an optional PositionListener. Partial
 * updates go through bindItemPayload, which does nothing unless a subclass overrides it.
 * replaceItems swaps the whole data set and forces a full redraw.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.listener2.PositionListener;

import com.quadanex.cleanrobot.views.BaseViewHolder2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder2> {
    /**
     * Backing list for getItemCount; subclasses read rows from it by adapter position inside
     * bindItem.
     */
    protected List<T> items = new ArrayList<>();
    protected PositionListener itemListener;
    protected LayoutInflater inflater;

    public BaseRecyclerAdapter(Context ctx) {
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public abstract int getLayoutId();
    public abstract void bindItem(BaseViewHolder2 holder, int position);
    /**
     * Called only when notifyItemChanged carried a payload; the default leaves the row as it was,
     * so subclasses that post payloads must override it.
     */
    public void bindItemPayload(BaseViewHolder2 holder, int position, List<Object> payloads) {

    }

    @NonNull
    @Override
    public BaseViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false lets the layout's own LayoutParams
        // apply while RecyclerView itself attaches the view.
        View view = inflater.inflate(getLayoutId(), parent, false);
        return new BaseViewHolder2(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder2 holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder2 holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind, so it falls back to the two-argument bind and
        // bindItem.
        if (payloads.isEmpty()){
            onBindViewHolder(holder, position);
        } else {
            bindItemPayload(holder, position, payloads);
        }
    }

    /**
     * Returns the live list rather than a copy; changing it directly needs a notify call
     * afterwards.
     */
    public List<T> getItems() {
        return items;
    }

    /**
     * The new items are copied into the existing list, so later changes to the caller's collection
     * do not reach the adapter; every row is then redrawn.
     */
    public void replaceItems(Collection<T> newItems) {
        this.items.clear();
        this.items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void setItemListener(PositionListener itemListener){
        this.itemListener = itemListener;
    }

}
