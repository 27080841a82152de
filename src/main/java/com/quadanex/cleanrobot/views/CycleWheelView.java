/*
 * Shows the labels in a ListView whose adapter pads them with wheelSize - 1 blank rows or, with
 * the cycle on, repeats them CYCLE_COPIES times plus the same padding, so any label can be
 * scrolled into the middle row. The selection is kept as a label index: showSelection turns it
 * into a top row through topRowOf, and labelIndexOfRow turns a row back into a label by
 * subtracting half. When a scroll stops, snapToNearestRow selects the label in the middle row and
 * tells the listener; tapping a row selects its label the same way. Every scroll recomputes each
 * row's alpha from its distance to the middle.
 */
package com.quadanex.cleanrobot.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text labels: wheelSize rows show at a time, the middle row is the selected
 * label, rows fade with their distance from it, and a scroll snaps to the nearest row. With the
 * cycle on, the last label is followed by the first again.
 */
public class CycleWheelView extends ListView {

    public interface WheelItemSelectListener {
        void onWheelItemSelected(int position, String label);
    }

    public static class CycleWheelViewException extends Exception {
        public CycleWheelViewException(String message) {
            super(message);
        }
    }

    /** How many copies of the labels a cycling wheel holds; it starts in the middle one. */
    private static final int CYCLE_COPIES = 1000;

    /**
     * This holds a copy of the caller's list, so later changes to that list do not reach the
     * wheel.
     */
    private final List<String> labels = new ArrayList<>();
    private int wheelSize = 5;
    private boolean cycleEnable;
    private float alphaGradual = 0.7f;
    /**
     * This is a label index, not a list row.
     */
    private int selection;
    private WheelItemSelectListener listener;
    private final WheelAdapter adapter = new WheelAdapter();

    public CycleWheelView(Context context) {
        this(context, null);
    }

    public CycleWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setVerticalScrollBarEnabled(false);
        setAdapter(adapter);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The snap happens only once the list has fully stopped, including after a fling.
                if (scrollState == SCROLL_STATE_IDLE) {
                    snapToNearestRow();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                refreshAlpha();
            }
        });
        setOnItemClickListener((parent, view, row, id) -> {
            int index = labelIndexOfRow(row);
            if (index >= 0) {
                select(index);
            }
        });
    }

    public void setLabels(List<String> labels) {
        this.labels.clear();
        this.labels.addAll(labels);
        // The old selection is kept if it is still in range for the new labels; otherwise the
        // first label is selected.
        if (selection >= labels.size()) {
            selection = 0;
        }
        adapter.notifyDataSetChanged();
        showSelection();
    }

    /** Selects the label at position; it may be called before the labels are set. */
    @Override
    public void setSelection(int position) {
        // The value is stored even while there are no labels, and setLabels shows it later.
        // Because this overrides ListView.setSelection, internal scrolling calls
        // super.setSelection instead.
        selection = position;
        if (!labels.isEmpty()) {
            showSelection();
        }
    }

    public int getSelection() {
        return selection;
    }

    public String getSelectLabel() {
        return labels.isEmpty() ? null : labels.get(selection);
    }

    public void setAlphaGradual(float alphaGradual) {
        this.alphaGradual = alphaGradual;
        refreshAlpha();
    }

    public void setCycleEnable(boolean cycleEnable) {
        this.cycleEnable = cycleEnable;
        adapter.notifyDataSetChanged();
        showSelection();
    }

    /** The wheel shows an odd number of rows, at least 3. */
    public void setWheelSize(int wheelSize) throws CycleWheelViewException {
        // For example, 4 is rejected, and 5 gives half() = 2 blank rows above and below.
        if (wheelSize < 3 || wheelSize % 2 == 0) {
            throw new CycleWheelViewException("Wheel size must be an odd number of at least 3");
        }
        this.wheelSize = wheelSize;
        adapter.notifyDataSetChanged();
        showSelection();
    }

    public void setOnWheelItemSelectedListener(WheelItemSelectListener listener) {
        this.listener = listener;
    }

    private int half() {
        return wheelSize / 2;
    }

    private int rowHeight() {
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout the height is 0, so rows fall back to 40 dp. A 250 px content height with
        // wheelSize 5 gives 50 px rows.
        return h > 0 ? h / wheelSize : (int) (40 * getResources().getDisplayMetrics().density);
    }

    /** The first visible row when the label at index sits in the middle. */
    private int topRowOf(int index) {
        // With 4 labels and the cycle on, index 1 gets top row 4 × 500 + 1 = 2001. The middle row
        // is 2003, and labelIndexOfRow(2003) = (2003 - 2) % 4 = 1. Starting in the middle copy
        // leaves room to scroll far in either direction.
        return cycleEnable ? labels.size() * (CYCLE_COPIES / 2) + index : index;
    }

    private int labelIndexOfRow(int row) {
        if (labels.isEmpty()) {
            return -1;
        }
        int index = row - half();
        if (cycleEnable) {
            // The double modulo keeps the result non-negative: with half 2 and 4 labels, row 0
            // gives -2, then ((-2 % 4) + 4) % 4 = 2.
            return ((index % labels.size()) + labels.size()) % labels.size();
        }
        // Without the cycle, the leading and trailing padding rows map to -1.
        return index >= 0 && index < labels.size() ? index : -1;
    }

    private void showSelection() {
        if (!labels.isEmpty()) {
            // This calls super so that the override, which would overwrite selection, is bypassed.
            super.setSelection(topRowOf(selection));
            refreshAlpha();
        }
    }

    private void select(int index) {
        selection = index;
        showSelection();
        if (listener != null) {
            listener.onWheelItemSelected(index, labels.get(index));
        }
    }

    private void snapToNearestRow() {
        View first = getChildAt(0);
        if (first == null || labels.isEmpty()) {
            return;
        }
        int top = getFirstVisiblePosition();
        // If the first row is scrolled more than half out of view, for example top -30 with height
        // 50, the next row counts as the top.
        if (-first.getTop() > first.getHeight() / 2) {
            top++;
        }
        int index = labelIndexOfRow(top + half());
        if (index < 0) {
            index = top + half() < half() ? 0 : labels.size() - 1;
        }
        // select calls showSelection again, which lines the row up exactly, and it calls the
        // listener even when the label is unchanged.
        select(index);
    }

    private void refreshAlpha() {
        int middle = getFirstVisiblePosition() + half();
        for (int i = 0; i < getChildCount(); i++) {
            // With alphaGradual 0.7 the middle row gets alpha 1, its neighbours 0.7, and the rows
            // beyond those 0.49.
            int distance = Math.abs(getFirstVisiblePosition() + i - middle);
            getChildAt(i).setAlpha((float) Math.pow(alphaGradual, distance));
        }
    }

    private class WheelAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (labels.isEmpty()) {
                return 0;
            }
            // With 3 labels and wheelSize 5 and no cycle, there are 7 rows: 2 blank, then the 3
            // labels, then 2 blank.
            return cycleEnable ? labels.size() * CYCLE_COPIES + wheelSize - 1 : labels.size() + wheelSize - 1;
        }

        @Override
        public Object getItem(int row) {
            int index = labelIndexOfRow(row);
            // Padding rows show empty text.
            return index < 0 ? "" : labels.get(index);
        }

        @Override
        public long getItemId(int row) {
            return row;
        }

        @Override
        public View getView(int row, View convertView, ViewGroup parent) {
            TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            text.setGravity(Gravity.CENTER);
            text.setTextSize(18);
            // The row height is set on every bind, so it follows the view's current height.
            text.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight()));
            text.setText((String) getItem(row));
            return text;
        }
    }
}
