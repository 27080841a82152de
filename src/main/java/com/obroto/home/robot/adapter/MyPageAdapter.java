package com.obroto.home.robot.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.obroto.home.robot.bean.BannerInfo;

import java.util.List;

public class MyPageAdapter extends PagerAdapter {
    private Context context;
    private List<View> list;
    private List<BannerInfo.BannerBean> beans;
    private PageClickListener pageClickListener;

    public MyPageAdapter(Context context, List<View> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        //container：容器：ViewPager
        //position：当前要显示条目的位置list
        ImageView view = (ImageView) list.get(position);
        // Banner priority is 1-based, so priority 1 fills page 0. A bean whose priority matches no
        // page is never shown. With duplicate priorities, the later load replaces the earlier one.
        if (beans != null) {
            for (BannerInfo.BannerBean info : beans) {
                if (info == null) continue;
                int p = info.getPriority() - 1;
                if (p == position) {
                    Glide.with(context).load(info.getDisplayResource()).into(view);
                }
            }
        }
        // Each view from list is added once when it is instantiated and removed again in
        // destroyItem.
        container.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pageClickListener must be set before any page is tapped.
                pageClickListener.onClick(position);
            }
        });
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the view itself.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //container：容器：ViewPager
        //position：要销毁的条目的位置
        //object：要销毁的对象
        container.removeView((View) object);
    }

    public void setBannerInfo(List<BannerInfo.BannerBean> beans) {
        this.beans = beans;
    }

    public List<BannerInfo.BannerBean> getBannerInfo() {
        return this.beans;
    }

    public void setOnPageClickListener(PageClickListener pageClickListener) {
        this.pageClickListener = pageClickListener;
    }

    public interface PageClickListener {
        void onClick(int pos);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page, so new banner info is
        // loaded again.
        return POSITION_NONE;
    }
}
