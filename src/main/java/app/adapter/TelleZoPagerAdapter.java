/*
 * Pager adapter that shows each stored map's bitmap as one page, inflating an item layout for each
 * position and removing it when the pager destroys it. getItemPosition reports every page as
 * changed, so a data-set change makes the pager rebuild all pages from memoryMaps.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.mivevo.bean.MemoryMap;

import java.util.List;

public class TelleZoPagerAdapter extends PagerAdapter {
    private List<MemoryMap> memoryMaps;
    private Context context;
    private LayoutInflater inflater;

    public TelleZoPagerAdapter(Context context, List<MemoryMap> memoryMaps) {
        this.context = context;
        this.memoryMaps = memoryMaps;
        this.inflater = LayoutInflater.from(context);
    }

    public List<MemoryMap> getMemoryMaps() {
        return memoryMaps;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        ((ViewPager) container).removeView(view);
    }

    @Override
    public int getCount() {
        return memoryMaps.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LogUtils.d("TelleZoPagerAdapter", "instantiateItem position : " + position);

        // A null or empty list, or a position past its end, returns null without adding a view.
        if (memoryMaps == null || memoryMaps.size() == 0 || position >= memoryMaps.size()) {
            LogUtils.e("TelleZoPagerAdapter", "mList : " + memoryMaps);
            return null;
        }

        MemoryMap info = memoryMaps.get(position);
        if (info == null) {
            LogUtils.i("TelleZoPagerAdapter", "info is null");
            return null;
        }

        RelativeLayout itemView = (RelativeLayout) inflater.inflate(R.layout.map_manage_list_item, null);
        ImageView mapImageView = (ImageView) itemView.findViewById(R.id.item_map_image);
        ImageView itemMapImageText = (ImageView) itemView.findViewById(R.id.item_map_image_Text);
        // The stored object is cast to Bitmap; a null bitmap leaves the image view as inflated.
        Bitmap bitmap = (Bitmap) info.getBitmap();
        // A map without head info gets no page: the method returns before the view is added to the
        // container.
        if (info.getMapHeadInfo() == null)
            return null;
        if (bitmap != null) {
            mapImageView.setImageBitmap(bitmap);
            LogUtils.i("TelleZoPagerAdapter", "instantiateItem: " + bitmap);
        }

        container.addView(itemView);
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager destroy and re-create every page on notifyDataSetChanged,
        // so changed bitmaps are shown.
        return POSITION_NONE;
    }


}
