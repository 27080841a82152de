/*
 * Shows two fixed text pages in a ViewPager, pairing the title at titles[i] with the body at
 * texts[i] by index. The adapter builds each page on demand as a padded TextView inside a
 * ScrollView, and removes that page when the pager drops it. Both the page-change listener and the
 * first call from initView go through showPage, so the title and the "n/total" indicator follow
 * the page on screen.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity;

/**
 * The user agreement and the privacy policy, one page each; the indicator shows which page is on
 * screen.
 */
public class ProtocolActivity extends BackBaseActivity {

    TextView tv_title;
    TextView tv_page_indicator;

    /**
     * Parallel to texts: showPage indexes both arrays with the same position, so they must keep
     * the same length and order.
     */
    private final int[] titles = {R.string.user_agreement, R.string.privacy_policy};
    private final int[] texts = {R.string.protocol_user_agreement_text, R.string.protocol_privacy_policy_text};

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_protocol;
    }

    @Override
    public void initView() {
        ViewPager pager = findViewById(R.id.vp_protocol);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count comes from texts, so titles needs at least as many entries or
                // showPage would index past its end.
                return texts.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the ScrollView itself as the page key, so an identity
                // check is enough here.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // The ScrollView lets long agreement text scroll vertically while the pager takes
                // horizontal swipes.
                ScrollView scroll = new ScrollView(container.getContext());
                TextView text = new TextView(container.getContext());
                int padding = getResources().getDimensionPixelSize(R.dimen.dp_16);
                text.setPadding(padding, padding, padding, padding);
                text.setText(texts[position]);
                scroll.addView(text);
                container.addView(scroll);
                return scroll;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // The key is the same ScrollView that instantiateItem added to the container.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        // onPageSelected does not fire for the initial page, so the first title and the "1/2"
        // indicator are set here.
        showPage(0);
    }

    private void showPage(int position) {
        tv_title.setText(titles[position]);
        // Shown one-based: position 1 displays "2/2".
        tv_page_indicator.setText((position + 1) + "/" + texts.length);
    }
}
