// Stand-in for the flowlayout library's TagAdapter (com.zhy:flowlayout-lib, not served): the data of a
// TagFlowLayout, one view per item, with the positions to show selected.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {

    private final List<T> data;
    private final Set<Integer> selected = new HashSet<>();
    private TagFlowLayout owner;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void setSelectedList(int... positions) {
        selected.clear();
        for (int p : positions) {
            selected.add(p);
        }
        notifyDataChanged();
    }

    Set<Integer> getSelected() {
        return selected;
    }

    void attach(TagFlowLayout layout) {
        owner = layout;
    }

    public void notifyDataChanged() {
        if (owner != null) {
            owner.populate();
        }
    }
}
