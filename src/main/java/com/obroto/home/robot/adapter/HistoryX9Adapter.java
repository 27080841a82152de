package com.obroto.home.robot.adapter;

import android.text.TextUtils;

import com.aliyun.iot.aep.sdk.bean.HistoryRecordBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obroto.home.robot.R;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.utils.DataUtils;
import com.obroto.home.robot.utils.SpUtils;
import com.obroto.home.robot.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HistoryX9Adapter extends BaseQuickAdapter<HistoryRecordBean, BaseViewHolder> {


    private boolean isV3x;
    private final boolean needDivide100;

    public HistoryX9Adapter(int layoutResId, List<HistoryRecordBean> datas) {
        super(layoutResId, datas);
        String productKey = IlifeAli.getInstance().getWorkingDevice().getProductKey();
        needDivide100 = MyApplication.getInstance().readRobotConfig().getRobotBeanByPk(productKey).isNeedDivide100();
    }

    /**
     * Both constructors read needDivide100 once, for the device working at construction.
     */
    public HistoryX9Adapter() {
        super(R.layout.layout_histroy_item);
        String productKey = IlifeAli.getInstance().getWorkingDevice().getProductKey();
        needDivide100 = MyApplication.getInstance().readRobotConfig().getRobotBeanByPk(productKey).isNeedDivide100();
    }
    @Override
    protected void convert(BaseViewHolder helper, HistoryRecordBean bean) {
        helper.setText(R.id.tv_duration, bean.getCleanTotalTime() + "min");
        // The unit is read from preferences on every bind. If it is empty, the unit falls back to
        // m².
        String curUnit = SpUtils.getSpString(MyApplication.getInstance(), "SelectedUnit");
        if (TextUtils.isEmpty(curUnit)) {
            curUnit = "m²";
        }
        if (needDivide100) {
            // The area is in hundredths. The float cast keeps the fraction, so 1234 shows as
            // 12.34.
            helper.setText(R.id.tv_area, DataUtils.formateArea((float) bean.getCleanTotalArea() / 100, curUnit));
        } else {
            helper.setText(R.id.tv_area, DataUtils.formateArea(bean.getCleanTotalArea(), curUnit));
        }

        long time = bean.getStartTime();
        helper.setText(R.id.tv_date, generateTime(time, TimeUtil.getDateForm()));
        // This list shows hours and minutes only, without seconds.
        helper.setText(R.id.tv_time, generateTime(time, "HH:mm"));
        // Stop reason 1 gets the finish icon. Every other value gets the problem icon.
        helper.setImageResource(R.id.iv_cleaning_tag, bean.getStopCleanReason() == 1 ? R.drawable.annal_icon_finish : R.drawable.annal_icon_problem);
        // V3x rows hide the area block and its divider.
        if(isV3x){
            helper.setGone(R.id.rl_cleaning_area, true);
            helper.setGone(R.id.view, true);
        }
    }

        /**
         * time is in seconds, so 1 becomes 1000 ms. It is formatted in the default locale and time
         * zone.
         */
        public String generateTime ( long time, String formart){
            SimpleDateFormat format = new SimpleDateFormat(formart);
            return format.format(new Date(time * 1000));
        }

        public void setIsV3x ( boolean isV3x){
            this.isV3x = isV3x;
        }
    }
