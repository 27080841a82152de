/*
 * Shows cleaning robot models in a list that alternates between a left layout and a right layout.
 * Each row shows the model's image, found in the robot config by product key, and the model's
 * name.
 */
package com.obroto.home.robot.adapter;

import android.content.Context;

import com.obroto.home.robot.R;
import com.obroto.home.robot.able.DeviceUtils;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.base.BaseQuickAdapter;
import com.obroto.home.robot.base.BaseViewHolder;
import com.obroto.home.robot.bean.RobotConfigBean;
import com.obroto.home.robot.model.bean.CleanningRobot;
import com.obroto.home.robot.utils.UiUtil;

import java.util.List;

public class RobotModelListAdapter extends BaseQuickAdapter<CleanningRobot, BaseViewHolder> {

    private Context context;

    private static int TYPE_LEFT = 1;
    private static int TYPE_RIGHT = 2;


    public RobotModelListAdapter(Context context, List<CleanningRobot> data) {
        super(data);
        this.context = context;
        addItemType(TYPE_LEFT, R.layout.device_list_item_left);
        addItemType(TYPE_RIGHT, R.layout.device_list_item_right);
    }

    @Override
    public int getItemCount() {
        return data.size() ;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout is chosen from the position alone: positions 0, 2 and 4 use the left layout,
        // and positions 1, 3 and 5 use the right one.
        if (position % 2 == 0)
            return TYPE_LEFT;
        else
            return TYPE_RIGHT;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final int position) {
        int tag = getItemViewType(position);
        //如果下表为双数，说明是要按照左边布局显示
        RobotConfigBean.RobotBean robotBean
                = MyApplication.getInstance().readRobotConfig().getRobotBeanByPk(data.get(position).getProductKey());
        // The model's face image comes from its config entry. When no entry matches the product
        // key, the default drawable "n_a11" is shown instead.
        if(robotBean != null){
            String[] ss = DeviceUtils.getFaceImageAndName(robotBean);
            helper.setImageResource(context,R.id.image_product, UiUtil.getDrawable(ss[0]));
        }else {
            helper.setImageResource(context,R.id.image_product, UiUtil.getDrawable("n_a11"));
        }
        // Unlike the device list, this shows the model name with no fallback.
        helper.setText(R.id.tv_name, data.get(position).getName());
    }

}
