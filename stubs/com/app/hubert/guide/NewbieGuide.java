/*
 * Stand-in for the NewbieGuide library (com.app.hubert.guide, not served): shows its guide pages
 * over an activity, once per label unless alwaysShow is set. Only the members the app calls.
 */
package com.app.hubert.guide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.RelativeGuide;

import java.util.ArrayList;
import java.util.List;

public class NewbieGuide {
    private static final String PREFS = "NewbieGuide";

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;
        private final List<GuidePage> pages = new ArrayList<>();
        private String label = "guide";
        private boolean alwaysShow;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder addGuidePage(GuidePage page) {
            pages.add(page);
            return this;
        }

        public Builder alwaysShow(boolean alwaysShow) {
            this.alwaysShow = alwaysShow;
            return this;
        }

        /** Shows the first page over the activity's content; each page's click ids go on. */
        public void show() {
            SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            if (pages.isEmpty() || (!alwaysShow && prefs.getBoolean(label, false))) {
                return;
            }
            prefs.edit().putBoolean(label, true).apply();
            ViewGroup root = activity.findViewById(android.R.id.content);
            FrameLayout layer = new FrameLayout(activity);
            layer.setBackgroundColor(Color.argb(0xB0, 0, 0, 0));
            layer.setClickable(true);
            root.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            showPage(root, layer, 0);
        }

        private void showPage(ViewGroup root, FrameLayout layer, int index) {
            layer.removeAllViews();
            if (index >= pages.size()) {
                root.removeView(layer);
                return;
            }
            GuidePage page = pages.get(index);
            LayoutInflater inflater = LayoutInflater.from(activity);
            // Each highlight's shape is ignored and no hole is cut in the dimmed layer over its
            // view, whereas NewbieGuide shows the highlighted view through the mask in that shape.
            for (GuidePage.Highlight highlight : page.getHighlights()) {
                RelativeGuide guide = highlight.guide;
                if (guide == null || highlight.view == null) {
                    continue;
                }
                View hint = inflater.inflate(guide.layoutRes, layer, false);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int[] at = new int[2];
                highlight.view.getLocationInWindow(at);
                int[] rootAt = new int[2];
                root.getLocationInWindow(rootAt);
                int left = at[0] - rootAt[0];
                int top = at[1] - rootAt[1];
                switch (guide.gravity) {
                    case Gravity.TOP:
                        params.gravity = Gravity.BOTTOM | Gravity.START;
                        params.leftMargin = left;
                        params.bottomMargin = root.getHeight() - top + guide.padding;
                        break;
                    case Gravity.LEFT:
                        params.gravity = Gravity.TOP | Gravity.END;
                        params.rightMargin = root.getWidth() - left + guide.padding;
                        params.topMargin = top;
                        break;
                    case Gravity.RIGHT:
                        params.leftMargin = left + highlight.view.getWidth() + guide.padding;
                        params.topMargin = top;
                        break;
                    default:
                        params.leftMargin = left;
                        params.topMargin = top + highlight.view.getHeight() + guide.padding;
                        break;
                }
                layer.addView(hint, params);
            }
            if (page.getLayoutRes() != 0) {
                View content = inflater.inflate(page.getLayoutRes(), layer, false);
                layer.addView(content);
                for (int id : page.getClickToDismissIds()) {
                    View next = content.findViewById(id);
                    if (next != null) {
                        next.setOnClickListener(v -> showPage(root, layer, index + 1));
                    }
                }
            }
            layer.setOnClickListener(page.isEverywhereCancelable() ? v -> showPage(root, layer, index + 1) : null);
            layer.setClickable(true);
        }
    }
}
