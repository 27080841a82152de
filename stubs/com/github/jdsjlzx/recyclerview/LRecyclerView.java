// Stand-in for LRecyclerView (com.github.jdsjlzx:LRecyclerView, not served): a RecyclerView with a
// pull-to-refresh header and a load-more footer. Only the members the app calls are here; the app
// switches both off, so the list behaves as a plain RecyclerView. The library's obfuscated setters
// keep their one-letter names: b(...) the header colours, a(...) the footer colours, a(int) the
// refresh indicator style.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class LRecyclerView extends RecyclerView {

    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private int refreshStyle;
    private final int[] headerColors = new int[4];
    private final int[] footerColors = new int[4];

    public LRecyclerView(Context context) {
        super(context);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public boolean isPullRefreshEnabled() {
        return pullRefreshEnabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    /** Header colours: background, hint text, indicator, and the indicator's width. */
    public void b(int backgroundColor, int hintColor, int indicatorColor, int indicatorWidth) {
        headerColors[0] = backgroundColor;
        headerColors[1] = hintColor;
        headerColors[2] = indicatorColor;
        headerColors[3] = indicatorWidth;
    }

    /** Footer colours: background, hint text, indicator, and the indicator's width. */
    public void a(int backgroundColor, int hintColor, int indicatorColor, int indicatorWidth) {
        footerColors[0] = backgroundColor;
        footerColors[1] = hintColor;
        footerColors[2] = indicatorColor;
        footerColors[3] = indicatorWidth;
    }

    /** Style of the pull-to-refresh indicator. */
    public void a(int style) {
        refreshStyle = style;
    }
}
