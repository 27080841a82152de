/*
 * Builds one ViewPager page per DeviceInfo, showing a colored nickname, an online or offline state
 * and a type-based icon. Each page is inflated fresh in instantiateItem and dropped in
 * destroyItem; nothing is cached between calls. getItemPosition always answers POSITION_NONE, so
 * notifyDataSetChanged makes the pager rebuild every page from the current list. A tap on a page's
 * delete icon reports that page's position to the OnItemDeleteListener set through
 * setDeleteListener.
 */
package app.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.quadanex.cleanrobot.R;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;

import java.util.List;

public class DeviceHomeAdapter extends PagerAdapter {

    private final Context context;
    private final List<DeviceInfo> devices;
    private final LayoutInflater inflater;

    /**
     * Receives the index into the device list of the page whose delete icon was tapped.
     */
    public interface OnItemDeleteListener {
        void onDeleteItem(int position);
    }

    private OnItemDeleteListener deleteListener;

    public DeviceHomeAdapter(Context context, List<DeviceInfo> devices) {
        this.context = context;
        this.devices = devices;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * A missing listener makes the tap do nothing.
     */
    private void onDeleteClicked(int position, View v) {
        if (deleteListener != null) {
            deleteListener.onDeleteItem(position);
        }
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages rather than failing.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View arg0, @NonNull Object arg1) {
        return arg0 == arg1;
    }

    /**
     * Marking every page as gone is what makes the pager redraw all pages after the list changes,
     * at the cost of inflating them again.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // With an empty list or an index past its end nothing is added to the container and null
        // is returned.
        if (devices == null || devices.size() < 1 || position >= devices.size()) {
            return null;
        }

        // Inflated without a parent; the page is attached by the addView call below.
        ConstraintLayout view = (ConstraintLayout) inflater.inflate(R.layout.item_devices_home, null);

        TextView nameText = view.findViewById(R.id.tv_item_devices_home);
        TextView statusText = view.findViewById(R.id.tv_status_item_devices_home);
        ImageView iconImage = view.findViewById(R.id.iv_item_devices_home);
        ImageView deleteImage = view.findViewById(R.id.iv_del_item_devices_home);
        ImageView statusImage = view.findViewById(R.id.iv_status_item_devices_home);
        view.findViewById(R.id.ll_status_content);

        // The lambda captures this page's position, so the index reported stays fixed until the
        // pager rebuilds the page.
        deleteImage.setOnClickListener(v -> onDeleteClicked(position, v));

        DeviceInfo device = devices.get(position);
        nameText.setText(buildTitle(context.getString(R.string.device_list_name) + device.getNickname()));
        // Only status 1 counts as online; every other value shows the offline text and image.
        boolean status = device.getStatus() == 1;
        statusText.setText(status ? context.getString(R.string.devices_list_status_on) : context.getString(R.string.devices_list_status_off));
        statusImage.setImageResource(status ? R.mipmap.img_devices_online : R.mipmap.img_devices_offline);

        // Device types 4 and 9 share one icon, and unlisted types fall back to the default icon.
        switch (device.getDeviceType()) {
            case 4:
            case 9:
                iconImage.setImageResource(R.drawable.device_200s);
                break;
            // These types set no image here, so the icon is whatever the layout itself defines.
            case 3:
            case 10:
            case 11:
            case 12:
            case 13:
            case 15:
            case 16:
            case 17:
            case 19:
            case 20:
            case 21:
            case 23:
            case 24:
            case 30:
            case 40:
                break;
            default:
                iconImage.setImageResource(R.mipmap.img_device_default);
                break;
        }

        // The pager expects instantiateItem to add the view itself; the same view is returned as
        // the key that isViewFromObject compares by identity.
        container.addView(view);
        return view;
    }

    /**
     * Undoes the addView from instantiateItem; the object is the view returned there.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }

    public void setDeleteListener(OnItemDeleteListener listener) {
        this.deleteListener = listener;
    }

    /**
     * Colors only the part of the title after the label prefix: with a 6-character prefix and a
     * 3-character nickname, characters 6 to 9 get the theme color.
     */
    private SpannableString buildTitle(String name) {
        String hint = context.getString(R.string.device_list_name);
        SpannableString ss = new SpannableString(name);
        int color = context.getResources().getColor(R.color.theme_color);
        // The span starts at the prefix length, so name must begin with that prefix, as both
        // callers build it.
        ss.setSpan(new ForegroundColorSpan(color), hint.length(), name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }
}
