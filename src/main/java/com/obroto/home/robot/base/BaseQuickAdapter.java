/*
 * Inflates each row from the layout registered for its view type, falling back to the single row
 * layout, and always wraps it in a plain BaseViewHolder. Every bind gives the holder a link back
 * to this adapter, installs a fresh row click handler and then calls convert, so child views
 * registered inside convert send their taps through onChildClick. The click handler reads the
 * row's position at tap time. In multiple-select mode it updates the selection set first and only
 * then calls the item click listener, so that listener already sees the new selection.
 */
package com.obroto.home.robot.base;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list: one row layout, or one layout per view type
 * ({@link #addItemType(int, int)}); rows are filled by {@link #convert} with their position. Row taps
 * go to the {@link OnItemClickListener}, taps on views a row registered with
 * {@link BaseViewHolder#addOnClickListener(int)} to the {@link OnItemChildClickListener}. In
 * multiple-select mode a row tap also toggles that position in {@link #selectPosition}.
 */
public abstract class BaseQuickAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Never null after construction: a null list becomes a new empty one, while a given list is
     * kept as the same object, which getData also returns.
     */
    protected List<T> data;
    protected boolean isMultipleSelect;
    /** Selected positions (keys) in multiple-select mode. */
    protected SparseIntArray selectPosition = new SparseIntArray();

    /**
     * 0 when built with the data-only constructor; then only view types registered with
     * addItemType have a layout to inflate.
     */
    private int layoutResId;
    private final SparseIntArray layouts = new SparseIntArray();
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        // getItemCount reads this list directly, so replacing null here keeps it from failing on
        // an adapter built without data.
        this.data = data == null ? new ArrayList<>() : data;
    }

    public BaseQuickAdapter(int layoutResId, List<T> data, SparseIntArray selected) {
        this(layoutResId, data);
        if (selected != null) {
            selectPosition = selected;
        }
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    protected abstract void convert(VH helper, int position);

    public List<T> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Unregistered view types fall back to layoutResId: after addItemType(1, a), type 1
        // inflates a and type 2 inflates the default layout.
        int layout = layouts.get(viewType, layoutResId);
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return (VH) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.adapter = this;
        // The position is read when the row is tapped, not taken from the bind, so a row that
        // moved after binding still reports where it is now.
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            if (isMultipleSelect) {
                // Toggles the tapped position: tapping row 3 once adds key 3, tapping it again
                // deletes it; notifyItemChanged rebinds that row so convert can redraw its state.
                if (selectPosition.indexOfKey(pos) >= 0) {
                    selectPosition.delete(pos);
                } else {
                    selectPosition.put(pos, pos);
                }
                notifyItemChanged(pos);
            }
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(this, v, pos);
            }
        });
        // convert runs after the row listener is set, so a row can replace that listener from
        // inside convert.
        convert(holder, position);
    }

    void onChildClick(View view, int position) {
        if (onItemChildClickListener != null) {
            onItemChildClickListener.onItemChildClick(this, view, position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.onItemChildClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }
}
