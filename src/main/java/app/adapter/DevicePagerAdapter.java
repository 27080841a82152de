/*
 * Shows one ViewPager page per device from views that updateViewList builds ahead of time, instead
 * of inflating them in instantiateItem. Each prebuilt view keeps a DeviceViewHolder in its tag,
 * and on each rebuild a holder whose device equals the new entry is reused and bound to a freshly
 * inflated view. Callers change the device list, call updateViewList, and then
 * notifyDataSetChanged; getItemPosition answers POSITION_NONE so the pager then takes every page
 * again. Delete taps go to OnDeviceDeleteListener with no position.
 */
package app.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;

import java.util.LinkedList;
import java.util.List;

public class DevicePagerAdapter extends PagerAdapter {
    private List<DeviceInfo> devices;
    /**
     * Prebuilt pages in device-list order; instantiateItem hands them out by index and getCount
     * uses the device list size instead.
     */
    private List<View> views;
    private Activity activity;
    private OnDeviceDeleteListener deleteListener;
    private int state;

    public interface OnDeviceDeleteListener {
        void onDeleteRequested();
    }

    /**
     * Holds one device and the views of its page; bindView fills the widgets from that device, so
     * setDevice must come first.
     */
    class DeviceViewHolder {
        private TextView nameText;
        private TextView statusText;
        private ImageView iconImage;
        private ImageView deleteImage;
        private ImageView statusImage;

        private DeviceInfo device;
        /**
         * Reports only that a delete was asked for; the listener has to work out which device is
         * meant, for example from the pager's current item.
         */
        private void onDeleteClicked(View view) {
            if (deleteListener != null) {
                deleteListener.onDeleteRequested();
            }
        }
        private void setDevice(DeviceInfo device) {
            this.device = device;
        }
        /**
         * Each call looks the widgets up again in the view passed in, so a holder can move to a
         * newly inflated page.
         */
        private void bindView(View view) {
            view.findViewById(R.id.rl_device);
            nameText = (TextView) view.findViewById(R.id.device_list_name_text);
            iconImage = (ImageView) view.findViewById(R.id.device_list_image);
            deleteImage = (ImageView) view.findViewById(R.id.device_list_delete_image);
            statusText = (TextView) view.findViewById(R.id.tv_device_status);
            statusImage = (ImageView) view.findViewById(R.id.iv_device_status);

            // The listener is attached again on each bind because every rebuild inflates a new
            // view.
            deleteImage.setOnClickListener(v -> onDeleteClicked(v));
            nameText.setText(buildTitle(activity.getString(R.string.device_list_name) + device.getNickname()));
            iconImage.setImageResource(device.getImageRes());
            boolean status = device.getStatus() == 1;
            statusText.setText(status ? activity.getString(R.string.devices_list_status_on) : activity.getString(R.string.devices_list_status_off));
            statusImage.setImageResource(status == true ? R.mipmap.img_devices_online : R.mipmap.img_devices_offline);
        }
    }

    public DevicePagerAdapter(Activity activity, List<DeviceInfo> deviceList) {
        this.activity = activity;
        this.devices = deviceList;
        views = new LinkedList<View>();
        // Builds the pages at once so the pager has views before its first instantiateItem call.
        updateViewList();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    /**
     * Forces the pager to drop every page on each notify and take the rebuilt views from the list.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // An index beyond the prebuilt views yields null and adds nothing, which happens if the
        // device list grew without updateViewList.
        if (views.size() <= 0 || position >= views.size()) {
            return null;
        }

        View view = views.get(position);
        container.addView(view);
        return view;

    }

    /**
     * The container is cast to ViewPager, so this adapter only works when attached to a ViewPager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View)object;
        ((ViewPager)container).removeView(view);
    }

    @Override
    public void notifyDataSetChanged() {
        LogUtils.i("DevicePageAdapter", "notifyDataSetChanged mState : " + state);
        // A refresh runs in every scroll state, so the pager never sees a changed count without
        // notification. Exceptions from the pager refresh are logged and swallowed.
        try {
            super.notifyDataSetChanged();
        } catch (Exception e) {
            LogUtils.e("DevicePageAdapter", "notifyDataSetChanged Exception : " + e);
        }
    }

    /**
     * Logged by notifyDataSetChanged. The default 0 equals ViewPager.SCROLL_STATE_IDLE.
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * Rebuilds every page from the current device list; it must run before notifyDataSetChanged,
     * or the pager reads views that no longer match the list.
     */
    public void updateViewList() {
        LogUtils.i("DevicePageAdapter", "updateViewList");
        // For a null or empty list it returns without touching views, so the previous pages stay
        // in place.
        if (devices == null || devices.size() <= 0) {
            return;
        }
        // Holders are gathered before the views are cleared, because the tags are the only link to
        // them.
        List<DeviceViewHolder> holderList = new LinkedList<>();
        for (View view : views) {
            DeviceViewHolder holder = (DeviceViewHolder) view.getTag();
            holderList.add(holder);
        }

        views.clear();

        LogUtils.i("DevicePageAdapter", "mDeviceList : " + devices.size());
        for (int i = 0; i < devices.size(); i++) {
            DeviceInfo device = devices.get(i);
            // A new view is inflated for each device even when its holder is reused; the holder is
            // only moved onto it.
            View view = activity.getLayoutInflater().inflate(R.layout.device_list_pager, null);
            LogUtils.i("DevicePageAdapter", "holderList : " + holderList.size());
            boolean isFind = false;
            for (DeviceViewHolder holder : holderList) {
                // Matching relies on DeviceInfo.equals: an equal entry reuses the old holder and
                // rebinds it with the new object so changed fields show.
                if (device.equals(holder.device)) {
                    isFind = true;
                    holder.setDevice(device);
                    holder.bindView(view);
                    view.setTag(holder);
                    views.add(view);
                    break;
                }
            }
            // Devices with no equal entry in the old holders get a new holder bound the same way.
            if (!isFind) {
                DeviceViewHolder holder = new DeviceViewHolder();
                holder.setDevice(device);
                holder.bindView(view);
                view.setTag(holder);
                views.add(view);
            }
        }
        LogUtils.i("DevicePageAdapter", "mViewList : " + views.size());
    }

    private SpannableString buildTitle(String name) {
        String hint = activity.getString(R.string.device_list_name);
        SpannableString ss = new SpannableString(name);
        int color = activity.getResources().getColor(R.color.theme_color);
        ss.setSpan(new ForegroundColorSpan(color), hint.length(), name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public void setDeleteListener(OnDeviceDeleteListener listener) {
        this.deleteListener = listener;
    }
}
