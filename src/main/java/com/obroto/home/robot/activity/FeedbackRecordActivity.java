/*
 * Shows the user's feedback records fetched through IlifeAli and opens a detail screen for the
 * tapped one. initView builds the adapter over the shared list. The callback started in initData
 * appends into that same list and notifies the adapter. Clicks read the tapped record from the
 * list by position.
 */
package com.obroto.home.robot.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk.bean.FeedbackRecordBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.obroto.home.robot.R;
import com.obroto.home.robot.adapter.FeedbackRecordAdapter;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.base.BaseQuickAdapter;
import com.obroto.home.robot.utils.Utils;
import com.obroto.home.robot.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 *      异常反馈
 */
public class FeedbackRecordActivity extends BackBaseActivity {
    @BindView(R.id.tv_top_title)
    TextView tv_title;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    FeedbackRecordAdapter adapter;
    /**
     * The only store of records, shared by the adapter, the fetch callback and the click handler.
     * Entries are only appended, never removed, so a second initData call would add duplicates.
     */
    List<FeedbackRecordBean> list=new ArrayList<>();

    @Override
    public void initData() {
        IlifeAli.getInstance().queryFeedBackList(new OnAliResponse<List<FeedbackRecordBean>>() {
            @Override
            public void onSuccess(List<FeedbackRecordBean> data) {
                // A null or empty response leaves the list and the adapter untouched. The adapter
                // null check covers a response that arrives before initView has created it.
                if (data!=null&&data.size()>0){
                    list.addAll(data);
                    if (adapter!=null){
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailed(int code, String desc) {

            }
        });
    }

    @Override
    public void initView() {
        tv_title.setText(R.string.support_app_feedback_record);
        // Puts a 10 dp gap, converted to pixels, between rows.
        recyclerView.addItemDecoration(new SpaceItemDecoration(Utils.dip2px(this, 10f)));
        adapter=new FeedbackRecordAdapter(context,R.layout.item_feedback_record,list);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position is used as an index into list, which matches only while the adapter
                // shows the list's entries in order.
                FeedbackRecordBean bean=list.get(position);
                Intent intent=new Intent(context,RecordDetailsActivity.class);
                // These four extra keys must match what RecordDetailsActivity reads.
                intent.putExtra("feedbackTopicId",bean.getId());
                intent.putExtra("mobileSystem",bean.getMobileSystem());
                intent.putExtra("mobileModel",bean.getMobileModel());
                intent.putExtra("appVersion",bean.getAppVersion());
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback_record;
    }
}
