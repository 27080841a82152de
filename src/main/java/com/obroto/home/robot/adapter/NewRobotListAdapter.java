/*
 * Shows the user's devices as rows and then one final row for adding a device, so the list always
 * has one more row than there are devices. getItemViewType decides the row kind from the position
 * alone. convert then either wires up the add button's click or fills a device row with an image,
 * a name and an online or offline status. The image comes from the app's robot config, looked up
 * by the device's product key.
 */
package com.obroto.home.robot.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.aliyun.iot.aep.sdk.bean.DeviceInfoBean;
import com.obroto.home.robot.R;
import com.obroto.home.robot.able.DeviceUtils;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.base.BaseQuickAdapter;
import com.obroto.home.robot.base.BaseViewHolder;
import com.obroto.home.robot.bean.RobotConfigBean;
import com.obroto.home.robot.utils.UiUtil;

import java.util.List;

public class NewRobotListAdapter extends BaseQuickAdapter<DeviceInfoBean, BaseViewHolder> {

    private Context context;

    /**
     * Row kind ids that the constructor passes to addItemType, each with its own layout, and that
     * getItemViewType returns.
     */
    private static int TYPE_ROBOT = 1;
    private static int TYPE_ADD = 2;

    public NewRobotListAdapter(Context context, List<DeviceInfoBean> data) {
        super(data);
        addItemType(TYPE_ADD, R.layout.layout_add_image_new);
        addItemType(TYPE_ROBOT, R.layout.device_list_item_new);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // One extra row for the add entry. For example, 3 devices give 4 rows and row 3 is the add
        // row; an empty list still shows the add row.
        return data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < data.size())
            return TYPE_ROBOT;
        else
            return TYPE_ADD;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            helper.addOnClickListener(R.id.iv_add_device);
        } else {
            // The config entry is found by product key; when no entry matches, the default
            // drawable "n_a11" is used.
            RobotConfigBean.RobotBean robotBean
                    = MyApplication.getInstance().readRobotConfig().getRobotBeanByPk(data.get(position).getProductKey());
            if(robotBean != null){
                String[] ss = DeviceUtils.getFaceImageAndName(robotBean);
                helper.setImageResource(context,R.id.image_product, UiUtil.getDrawable(ss[0]));
            }else {
                helper.setImageResource(context,R.id.image_product, UiUtil.getDrawable("n_a11"));
            }
            String nickName = data.get(position).getNickName();
            // An empty or null nickname falls back to the device name.
            helper.setText(R.id.tv_name, TextUtils.isEmpty(nickName) ? data.get(position).getDeviceName() : nickName);
            int status = data.get(position).getStatus();
            // Only status 1 counts as online; any other value shows the offline text, the gray
            // color and the unselected state.
            helper.setText(R.id.tv_status2, status == 1 ? R.string.device_adapter_device_online : R.string.device_adapter_device_offline);
            helper.setTextColor(R.id.tv_status2, context.getResources().getColor(status == 1 ? R.color.color_33 : R.color.color_c7c7c7));
            helper.setSelect(R.id.tv_status2, status == 1);

            helper.addOnClickListener(R.id.item_delete);

        }

    }



}
