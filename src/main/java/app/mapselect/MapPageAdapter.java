/*
 * Pages through saved maps in a ViewPager, showing each map as a zoomable bitmap. Each page
 * inflates a layout and puts a PinchImageView into its map frame. It then configures the
 * GlobalView at the same index on an io thread. Back on the main thread it listens for that view's
 * animation and bitmap-ready events and copies the bitmap into the image view once both have
 * happened. Each page's subscription is stored as its frame's tag so destroyItem can dispose it.
 */
package app.mapselect;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.views.PinchImageView;
import com.mivevo.a2.bean.CleanPlanInfo;
import com.mivevo.a2.bean.MapHeadInfo;
import com.mivevo.a2.bean.MemoryMap;
import com.mivevo.a2.glview.GlobalView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MapPageAdapter extends PagerAdapter {

    private List<MemoryMap> memoryMaps;
    /**
     * Parallel to memoryMaps: renderMap reads views.get(position), so this list needs at least as
     * many entries as memoryMaps or rendering that page fails.
     */
    private List<GlobalView> views;

    private LayoutInflater inflater;

    Activity activity;
    /**
     * Holds only the render that bindMapItem started most recently; each page's own render is also
     * kept as the tag of its map frame and disposed when that page is destroyed.
     */
    private Disposable disposable;
    public MapPageAdapter(Activity activity, List<GlobalView> views,List<MemoryMap> memoryMaps) {
        this.activity = activity;
        this.views = views;
        this.memoryMaps = memoryMaps;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        ((ViewPager) container).removeView(view);
        // Reads back the subscription that bindMapItem stored on the frame; the tag is null when
        // headInfo was null and nothing was rendered.
        Object tag = view != null ? view.findViewById(R.id.map_select_layout).getTag() : null;
        if (tag instanceof Disposable && !((Disposable) tag).isDisposed()) {
            ((Disposable) tag).dispose();
        }
    }

    @Override
    public int getCount() {
        return memoryMaps == null ? 0 : memoryMaps.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so
        // each visible map is rebound and rendered again.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LogUtils.d("PlanMapSelectAdapter", "instantiateItem position : " + position);
        // Returning null for an out-of-range or missing map leaves the pager with no view for that
        // position.
        if (memoryMaps == null || memoryMaps.size() == 0 || position >= memoryMaps.size()) {
            LogUtils.e("PlanMapSelectAdapter", "mList : " + memoryMaps);
            return null;
        }
        MemoryMap memoryMap = memoryMaps.get(position);
        if (memoryMap == null) {
            LogUtils.i("PlanMapSelectAdapter", "info is null");
            return null;
        }
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.plan_map_select_list_item, null);

        bindMapItem((FrameLayout) layout.findViewById(R.id.map_select_layout), position, memoryMap.getMapHeadInfo(), memoryMap.getCleanPlanInfo());
        container.addView(layout);
        return layout;
    }

    public List<MemoryMap> getMemoryMaps() {
        return memoryMaps;
    }

    private void bindMapItem(final FrameLayout layout, final int position,
                             final MapHeadInfo headInfo, final CleanPlanInfo cleanPlanInfo) {
        if (headInfo == null) {
            return;
        }

        final PinchImageView imageView = new PinchImageView(activity);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Clears any earlier content of the frame so only the new image view is shown.
        if (layout.getChildCount() != 0) {
            layout.removeAllViews();
        }
        layout.addView(imageView);
        // renderMap runs on an io thread and emits the configured GlobalView; showRenderedMap then
        // runs on the main thread.
        disposable = Observable.create((ObservableEmitter<GlobalView> e) ->  {
            renderMap(position,headInfo,cleanPlanInfo,e);

        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((s) -> {
                    showRenderedMap(imageView,s);

                });
        layout.setTag(disposable);

    }

    private void renderMap(int position, MapHeadInfo headInfo, CleanPlanInfo cleanPlanInfo, ObservableEmitter<GlobalView> e) throws Exception {
        // The GlobalView at this position is reused each time the page is bound; it is not added
        // to this page's layout, only its bitmap is shown.
        GlobalView view = views.get(position);
        view.setZOrderOnTop(false);
        view.setZOrderMediaOverlay(false);
        view.setCleanModeAndEdit(-1, false);
        view.setMapHead(headInfo);
        view.updateCleanPlan(cleanPlanInfo);
        view.requestRender();
        e.onNext(view);

    }

    private void showRenderedMap(PinchImageView imageView,GlobalView globalView) throws Exception {
        // The bitmap can arrive before or after the animation ends, and whichever comes second
        // sets the image. For example, if the end comes first, animationEnded becomes true with no
        // bitmap; onBitmapReady then stores the bitmap and calls onAnimationEnd again, which posts
        // setImageBitmap.
        globalView.setAnimationListener(new Animation.AnimationListener() {
            private Bitmap bitmap = null;
            private boolean animationEnded;

            private void onBitmapReady(Bitmap localBitmap) {
                this.bitmap = localBitmap;
                if (animationEnded) {
                    onAnimationEnd(null);
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
                animationEnded = false;
                // Bitmap-ready callbacks are registered only when an animation starts, so a bitmap
                // produced before any start is not captured by this listener.
                globalView.setBitmapReadyCallbacks(this::onBitmapReady);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationEnded = true;
                if (bitmap != null) {
                    // runOnUiThread keeps the image update on the main thread whichever thread
                    // calls onAnimationEnd.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                            // The image becomes clickable only after a bitmap has been shown.
                            imageView.setClickable(true);
                        }
                    });
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        globalView.setBackground(null);
        globalView.reLocate();
    }

}
