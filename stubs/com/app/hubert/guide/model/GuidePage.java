/*
 * Stand-in for NewbieGuide's GuidePage (not served): one page of a guide, its layout and the views
 * it points at. Only the members the app calls.
 */
package com.app.hubert.guide.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Records one guide page, set through chained setters that return this: a layout resource, the ids
 * that dismiss it on click, whether any touch cancels it, and a list of highlighted views.
 */
public class GuidePage {
    private int layoutRes;
    private int[] clickToDismissIds = new int[0];
    private boolean everywhereCancelable = true;
    private final List<Highlight> highlights = new ArrayList<>();

    public static class Highlight {
        public final View view;
        public final HighLight.Shape shape;
        public final RelativeGuide guide;

        Highlight(View view, HighLight.Shape shape, RelativeGuide guide) {
            this.view = view;
            this.shape = shape;
            this.guide = guide;
        }
    }

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage setLayoutRes(int layoutRes, int... clickIds) {
        this.layoutRes = layoutRes;
        this.clickToDismissIds = clickIds;
        return this;
    }

    public GuidePage addHighLight(View view, RelativeGuide guide) {
        return addHighLight(view, HighLight.Shape.RECTANGLE, guide);
    }

    public GuidePage addHighLight(View view, HighLight.Shape shape, RelativeGuide guide) {
        highlights.add(new Highlight(view, shape, guide));
        return this;
    }

    public GuidePage setEverywhereCancelable(boolean cancelable) {
        this.everywhereCancelable = cancelable;
        return this;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public int[] getClickToDismissIds() {
        return clickToDismissIds;
    }

    public boolean isEverywhereCancelable() {
        return everywhereCancelable;
    }

    public List<Highlight> getHighlights() {
        return highlights;
    }
}
