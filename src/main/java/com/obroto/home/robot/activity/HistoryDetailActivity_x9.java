package com.obroto.home.robot.activity;

import android.widget.ImageView;

import com.aliyun.iot.aep.sdk.bean.HistoryRecordBean;
import com.obroto.home.robot.R;
import com.obroto.home.robot.utils.DataUtils;

/**
 * A cleaning record of the robots with the X9 map (from HistoryActivity_x9 and
 * HistoryActivity_x1000, the record in the "Record" extra): HistoryDetailNewX9Activity's map and
 * figures, with a mark of how the cleaning ended. Its binding leaves the start rows to this class.
 */
public class HistoryDetailActivity_x9 extends HistoryDetailNewX9Activity {

    ImageView iv_cleaning_flag;

    @Override
    public int getLayoutId() {
        return R.layout.activity_history_detail_x9;
    }

    @Override
    public void initData() {
        tv_start_reason = findViewById(R.id.tv_start_reason);
        tv_start_time = findViewById(R.id.tv_start_time);
        super.initData();
        HistoryRecordBean record = (HistoryRecordBean) getIntent().getSerializableExtra("Record");
        if (record != null) {
            iv_cleaning_flag.setImageResource(DataUtils.getStopReasonImg(record.getStopCleanReason()));
        }
    }
}
