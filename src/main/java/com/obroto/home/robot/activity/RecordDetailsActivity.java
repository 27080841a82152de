/*
 * Shows one feedback conversation, chosen by a topic id read from the intent extras, and lets the
 * user post replies to it. initData starts a poll that fetches the thread right away and then
 * every five seconds. Each fetch replaces the shared list, inserts a local auto-reply entry after
 * the first record and scrolls to the newest item. Each fetch also asks the server to update the
 * topic's reply status. A successful post clears the input and fetches again at once. onDestroy
 * stops the poll.
 */
package com.obroto.home.robot.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk.bean.RecordDetailBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.obroto.home.robot.R;
import com.obroto.home.robot.adapter.RecordDetailsAdapter;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RecordDetailsActivity extends BackBaseActivity {
    @BindView(R.id.tv_top_title)
    TextView tv_title;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.bt_commit)
    Button bt_commit;

    /**
     * The adapter is built over this same list, which is changed in place. notifyDataSetChanged is
     * what makes new contents appear.
     */
    List<RecordDetailBean> list = new ArrayList<>();
    RecordDetailsAdapter adapter;
    Disposable disposable;

    /**
     * topicId stays 0, and the three strings stay null, when the intent has no extras. These
     * values are passed unchanged to the fetch and reply calls.
     */
    int topicId;
    String appVersion,mobileSystem,mobileModel;
    @Override
    public int getLayoutId() {
        return R.layout.activity_record_details;
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            topicId = bundle.getInt("feedbackTopicId");
            mobileSystem = bundle.getString("mobileSystem");
            mobileModel = bundle.getString("mobileModel");
            appVersion = bundle.getString("appVersion");
        }
        // initView uses adapter right away, so initData has to run before initView, or those calls
        // fail on a null adapter.
        adapter = new RecordDetailsAdapter(list);
        // interval(0, 5, SECONDS) emits its first tick right away and then one every 5 seconds.
        // observeOn moves each tick to the main thread before getRecordById runs. The returned
        // Disposable is the only handle that stops the polling.
        disposable = Observable.interval(0,5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    getRecordById();
                });
    }
    @Override
    public void initView() {
        tv_title.setText(R.string.support_app_record_detail);
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                super.onScrolled(recyclerView, dx, dy);
                // A vertical change below -10 px in one callback means the list moved back toward
                // older messages. The soft keyboard opened for et_content is then hidden.
                if(dy<-10){
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Scrolls to the last item once the adapter is attached. When the list is empty this asks
        // for position -1.
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    public void getRecordById() {
        // Replies arrive through callbacks, so a fetch can finish after a newer one has started.
        // Whichever response lands last is the one shown.
        IlifeAli.getInstance().getRecordById(topicId, new OnAliResponse<List<RecordDetailBean>>() {
            @Override
            public void onSuccess(List<RecordDetailBean> data) {
                // A null or empty result leaves the list that is already displayed. Failures are
                // also ignored, so the next poll tick is the only retry.
                if (data != null && data.size() > 0) {
                    list.clear();
                    list.addAll(data);
                    if (list.size()>0){
                        // Builds a local entry of type 2 that copies id, topicid and uid from the
                        // first record, with the text from aty_record_detail_auto. It never comes
                        // from the server.
                        RecordDetailBean autoBean = new RecordDetailBean();
                        RecordDetailBean recordDetailBean = list.get(0);
                        autoBean.setType(2);
                        autoBean.setId(recordDetailBean.getId());
                        autoBean.setTopicid(recordDetailBean.getTopicid());
                        autoBean.setUid(recordDetailBean.getUid());
                        autoBean.setContent(getString(R.string.aty_record_detail_auto));
                        // Timestamps are one step after the first record: a gmtCreate of 5000
                        // gives 6000. The entry is inserted at index 1, so it directly follows the
                        // first record.
                        autoBean.setGmtCreate(recordDetailBean.getGmtCreate() + 1000);
                        autoBean.setGmtModified(recordDetailBean.getGmtModified() + 1000);
                        list.add(1,autoBean);
                    }
                    // The checks skip the refresh when the adapter or view field is null.
                    if (null != adapter && recyclerView != null) {
                        adapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
            }
        });
        // Runs on every call, so every poll tick and every successful post asks for a status
        // update. Both outcomes are ignored.
        IlifeAli.getInstance().updateReplyStatus(topicId, new OnAliResponse<Boolean>() {
            @Override
            public void onFailed(int i, String s) {

            }

            @Override
            public void onSuccess(Boolean aBoolean) {

            }
        });
    }

    @OnClick({R.id.bt_commit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_commit:
                // A reply must be non-empty and at most 150 characters; a string of length 151 is
                // rejected. Each rejection shows a toast and stops before any network call.
                String content = et_content.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(context,getString(R.string.help_aty_content));
                    return;
                }
                if (content.length() > 150) {
                    ToastUtils.showToast(context,getString(R.string.character_limit_reached));
                    return;
                }
                IlifeAli.getInstance().addFeedbackReply(content, topicId,mobileSystem, mobileModel, appVersion, new OnAliResponse<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        et_content.setText("");
                        // Refetching right after a successful post shows the new reply without
                        // waiting up to five seconds for the next tick.
                        getRecordById();
                    }
                    @Override
                    public void onFailed(int errorCode, String message) {
                        // The failure message from the server is shown unchanged, and the text
                        // stays in the field so the user can try again.
                        ToastUtils.showToast(context, message);
                    }
                });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the interval, so no more fetches start after the activity is destroyed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
