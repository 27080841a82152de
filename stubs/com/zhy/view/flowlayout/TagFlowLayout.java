// Stand-in for the flowlayout library's TagFlowLayout (com.zhy:flowlayout-lib, not served): a FlowLayout
// filled from a TagAdapter; a tap makes the tapped tag the selected one and reports the tap and the
// new selection.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter adapter;
    private OnTagClickListener tagClickListener;
    private OnSelectListener selectListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        populate();
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        tagClickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    @SuppressWarnings("unchecked")
    void populate() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            tag.setSelected(adapter.getSelected().contains(i));
            final int position = i;
            tag.setOnClickListener(v -> onTagTapped(v, position));
            addView(tag);
        }
    }

    /**
     * Here a tap always makes the tapped tag the only selected one, and tapping it again does not
     * clear it. The library's TagFlowLayout by default toggles the tapped tag and keeps several
     * tags selected, up to its max_select.
     */
    private void onTagTapped(View view, int position) {
        Set<Integer> selected = adapter.getSelected();
        selected.clear();
        selected.add(position);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        if (tagClickListener != null) {
            tagClickListener.onTagClick(view, position, this);
        }
        if (selectListener != null) {
            selectListener.onSelected(new HashSet<>(selected));
        }
    }
}
