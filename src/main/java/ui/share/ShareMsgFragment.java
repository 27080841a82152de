/*
 * Lists share messages from BaseActivity.getShareDevicesList() whose inviter is not the current
 * user, and lets the user accept or reject one from a dialog. setupViews builds the vertical list
 * and adapter with the activity, which the constructor or onAttach supplies before the view is
 * inflated. onResume, also replayed whenever the fragment is shown again, rebuilds messageList in
 * place and notifies the adapter. Tapping a row opens a dialog with an icon picked from the
 * entry's mode type and its message text; accept and reject both reply through
 * Robot.getMasterRequest() with the entry's inviter and robot ids.
 */
package ui.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.ShareDevListBean;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;

import app.dialog.ShareDeviceDialog;

import adapter.ShareMsgAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShareMsgFragment extends BaseLayoutFragment implements ShareMsgAdapter.ShareMsgClickListener {
    private Activity activity;
    private RecyclerView recyclerView;
    private ShareMsgAdapter adapter;
    /**
     * Filled in place by onResume; the adapter is built over this list object in setupViews, so it
     * is never reassigned afterwards.
     */
    private List<ShareDevListBean.ResultBean> messageList;

    public ShareMsgFragment() {
    }

    public ShareMsgFragment(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A fragment the system re-created was given no activity; it uses its host.
        activity = requireActivity();
    }

    protected int getLayoutId() {
        return R.layout.fragment_share_dev_msg;
    }

    @Override
    protected void setupViews(View rootView) {
        super.setupViews(rootView);
        recyclerView = rootView.findViewById(R.id.rv_share_msg_frag);
        LinearLayoutManager manager = new LinearLayoutManager(activity.getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        messageList = new ArrayList<>();
        adapter = new ShareMsgAdapter(activity.getApplicationContext(), messageList);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String param1 = getArguments().getString("param1");
            String param2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Calling the lifecycle methods directly makes a show rebuild the message list from the
        // current shared list, as a real resume would.
        if (hidden) {
            onPause();
        } else {
            onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 显示别人分享给自己的消息，状态为0的排在前面
     */
    @Override
    public void onResume() {
        super.onResume();
        List<ShareDevListBean.ResultBean> baseMsg = BaseActivity.getShareDevicesList();
        // A null or empty source leaves the messages already shown unchanged; only a non-empty
        // source rebuilds them.
        if (baseMsg != null && baseMsg.size() > 0) {
            messageList.clear();
            for (ShareDevListBean.ResultBean resultBean : baseMsg) {
                // Entries whose inviter id equals the current user id from AppCache are skipped.
                if (AppCache.uid == resultBean.getInviterId()) {
                    continue;
                }
                // Status 0 entries are inserted at the front, so they come first in reverse source
                // order, the rest after them in source order; for example A(0), B(1), C(0) gives
                // A, then A B, then C A B.
                if (resultBean.getStatus() == 0) {
                    messageList.add(0, resultBean);
                } else {
                    messageList.add(resultBean);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示分享信息对话框
     *
     * @param resultBean
     */
    @Override
    public void onMsgClick(ShareDevListBean.ResultBean resultBean, int position) {
        // The handlers capture this entry, so a reply always names the inviter and robot of the
        // row that was tapped; position is not used.
        new ShareDeviceDialog(activity).build()
                .setIcon(getIconRes(resultBean.getModeType()))
                .setMessage(resultBean.getOther())
                .setAcceptListener(v -> onAcceptClick(resultBean, v), true)
                .setRejectListener(v -> onRejectClick(resultBean, v))
                .show();
    }

    private void onAcceptClick(ShareDevListBean.ResultBean resultBean, View view) {
        // Replies with type 1; onRejectClick makes the same call with type 2.
        replyShare(1, resultBean.getInviterId(), resultBean.getRobotId());
    }

    private void onRejectClick(ShareDevListBean.ResultBean resultBean, View view) {
        replyShare(2, resultBean.getInviterId(), resultBean.getRobotId());
    }

    /**
     * 回复分享信息
     *
     * @param type 1 同意，2 拒绝
     */
    private void replyShare(int type, int inviterId, int robotId) {
        Robot.getMasterRequest().setReplyShareDevices(type, inviterId, robotId);
    }

    private int getIconRes(int type) {
        // Only types 4 and 9 get a distinct drawable; every other value, listed below or not,
        // falls through to the default image.
        if (3 == type || 12 == type) {
            return R.mipmap.img_device_default;
        } else if (4 == type || 9 == type) {
            return R.drawable.device_200s;
        } else if (10 == type) {
            return R.mipmap.img_device_default;
        } else if (11 == type) {
            return R.mipmap.img_device_default;
        } else if (13 == type) {
            return R.mipmap.img_device_default;
        } else if (17 == type) {
            return R.mipmap.img_device_default;
        } else if (15 == type) {
            return R.mipmap.img_device_default;
        } else if (16 == type) {
            return R.mipmap.img_device_default;
        } else if (20 == type) {
            return R.mipmap.img_device_default;
        } else if (21 == type) {
            return R.mipmap.img_device_default;
        } else if (23 == type) {
            return R.mipmap.img_device_default;
        } else if (24 == type) {
            return R.mipmap.img_device_default;
        } else if (30 == type) {
            return R.mipmap.img_device_default;
        } else {
            return R.mipmap.img_device_default;
        }
    }

}
