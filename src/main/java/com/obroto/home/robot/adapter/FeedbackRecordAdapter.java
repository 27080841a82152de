package com.obroto.home.robot.adapter;

import android.content.Context;

import com.aliyun.iot.aep.sdk.bean.FeedbackRecordBean;
import com.obroto.home.robot.R;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.base.BaseQuickAdapter;
import com.obroto.home.robot.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FeedbackRecordAdapter extends BaseQuickAdapter<FeedbackRecordBean, BaseViewHolder> {
    Context context;

    public FeedbackRecordAdapter(Context context, int layoutResId, List<FeedbackRecordBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, int position) {

        FeedbackRecordBean bean = data.get(position);
       helper.setText(R.id.tv_type, getRobotType(bean.getProductKey()));
       helper.setText(R.id.tv_time, generateTime(bean.getGmtCreate()));
       helper.setText(R.id.tv_details, bean.getContent());
       // Reply status 0 shows the replied text and any other value shows not replied. Only status
       // 1 gets the selected state.
       helper.setText(R.id.tv_status, bean.getReplyStatus() == 0 ?context.getString(R.string.support_app_replied): context.getString(R.string.support_app_no_replied));
        helper.setSelect(R.id.tv_status, bean.getReplyStatus() == 1);
    }

    public String getRobotType(String productKey) {
        // Robot type is looked up by product key in the robot config.
        return MyApplication.getInstance().readRobotConfig().getRobotBeanByPk(productKey).getRobotType();
    }

    /**
     * gmtCreate is used as milliseconds, with no scaling. The history adapters multiply seconds by
     * 1000 instead. It is formatted in the default time zone.
     */
    public String generateTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date(time));
    }
}
