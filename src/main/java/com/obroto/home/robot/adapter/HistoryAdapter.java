package com.obroto.home.robot.adapter;

import android.text.TextUtils;
import android.view.View;

import com.aliyun.iot.aep.sdk.bean.HistoryRecordBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.obroto.home.robot.R;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.base.BaseQuickAdapter;
import com.obroto.home.robot.base.BaseViewHolder;
import com.obroto.home.robot.utils.DataUtils;
import com.obroto.home.robot.utils.SpUtils;
import com.obroto.home.robot.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HistoryAdapter extends BaseQuickAdapter<HistoryRecordBean, BaseViewHolder> {

    private String robotType = "";
    private boolean isV3x;
    private boolean needDivide100;
    public HistoryAdapter(int layoutResId, List<HistoryRecordBean> datas) {
        super(layoutResId, datas);
        // needDivide100 is read once here for the device that is working at construction. A
        // different device needs a new adapter.
        String productKey = IlifeAli.getInstance().getWorkingDevice().getProductKey();
        needDivide100 = MyApplication.getInstance().readRobotConfig().getRobotBeanByPk(productKey).isNeedDivide100();
    }

    @Override
    protected void convert(BaseViewHolder helper, int position) {
        HistoryRecordBean bean = data.get(position);
        helper.setText(R.id.tv_duration, bean.getCleanTotalTime() + "min");
        // The unit is read from preferences on every bind. If it is empty, the unit falls back to
        // m².
        String curUnit = SpUtils.getSpString(MyApplication.getInstance(),"SelectedUnit");
        if (TextUtils.isEmpty(curUnit)){
            curUnit = "m²";
        }
        if (needDivide100) {
            // Some robots report area in hundredths. The float cast keeps the fraction, so 1234
            // shows as 12.34, not 12.
            helper.setText(R.id.tv_area, DataUtils.formateArea((float) bean.getCleanTotalArea() / 100, curUnit));
        } else {
            helper.setText(R.id.tv_area, DataUtils.formateArea(bean.getCleanTotalArea(), curUnit));
        }

        // startTime is in seconds. generateTime turns it into milliseconds.
        long time = bean.getStartTime();
        helper.setText(R.id.tv_date, generateTime(time, TimeUtil.getDateForm()));
        helper.setText(R.id.tv_time, generateTime(time, "HH:mm:ss"));
        helper.setImageResource(R.id.iv_cleaning_tag, DataUtils.getStopReasonImg(bean.getStopCleanReason()));
        if (isV3x){
            helper.itemView.findViewById(R.id.rl_cleaning_area).setVisibility(View.GONE);
            helper.itemView.findViewById(R.id.view).setVisibility(View.GONE);
        }

        // The tag shows only for an exact "V5 Max". robotType starts as "", so the tag stays
        // hidden until setRobotType is called.
        if (robotType.equals("V5 Max")){
            helper.itemView.findViewById(R.id.iv_cleaning_tag).setVisibility(View.VISIBLE);
        }else {
            helper.itemView.findViewById(R.id.iv_cleaning_tag).setVisibility(View.GONE);
        }

    }


    /**
     * time is in seconds, so 1 becomes 1000 ms. A new SimpleDateFormat is built on each call and
     * uses the default locale and time zone.
     */
    public String generateTime(long time, String formart) {
        SimpleDateFormat format = new SimpleDateFormat(formart);
        return format.format(new Date(time * 1000));
    }

    public void setIsV3x(boolean b){
        this.isV3x = b;
    }

    public String getRobotType() {
        return robotType;
    }

    public void setRobotType(String robotType) {
        this.robotType = robotType;
    }
}
