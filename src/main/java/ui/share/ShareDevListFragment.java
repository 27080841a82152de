/*
 * Shows the share entries for one robot, chosen by the robotId argument, and lets the user send a
 * new share request for that robot. The views and adapter are built in setupViews on the host
 * activity's application context; activity comes from the constructor or, for a system-created
 * fragment, from onAttach, which runs before the view is inflated. Each onResume, and each time
 * the fragment is shown again, filters BaseActivity.getShareDevicesList() into shareList and
 * switches between the list and an empty view. The share button opens a dialog whose confirm step
 * checks the typed name and sends the request through Robot.getMasterRequest().
 */
package ui.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.ShareDevListBean;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;

import app.dialog.RobotThreeDialogBuilder;

import adapter.ShareDevListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShareDevListFragment extends BaseLayoutFragment implements ShareDevListAdapter.ShareDevListClickListener {
    private RecyclerView recyclerView;
    private ShareDevListAdapter adapter;
    private List<ShareDevListBean.ResultBean> shareList;
    private LinearLayout emptyView;
    /**
     * Picks which share entries this tab lists, and is the robot sent in new share requests. It is
     * the "ShareListRobotId" argument.
     */
    private int robotId;
    private Activity activity;

    public ShareDevListFragment() {
    }

    public ShareDevListFragment(Activity activity) {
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
        return R.layout.fragment_share_dev_list;
    }

    /**
     * 分享设备
     *
     * @param view
     */
    private void onShareClick(View view) {
        showShareDialog();
    }

    /**
     * 显示分享设备对话框
     */
    private void showShareDialog() {
        final RobotThreeDialogBuilder dialog = new RobotThreeDialogBuilder(activity).create();
        dialog.setTitle(getString(R.string.setting_share_device))
                .setEditHint(getString(R.string.setting_share_device_name))
                .setPositiveButton(getString(R.string.ok), v -> onShareConfirm(dialog, v), true)
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    @Override
    protected void setupViews(View rootView) {
        super.setupViews(rootView);
        recyclerView = rootView.findViewById(R.id.recycler_share_dev_list);
        emptyView = rootView.findViewById(R.id.ll_share_dev_list_none);
        // The method reference binds to the private View overload of onShareClick, not to the
        // adapter callback that takes an entry and a position.
        rootView.findViewById(R.id.btn_share_dev_list_frag).setOnClickListener(this::onShareClick);
        LinearLayoutManager manager = new LinearLayoutManager(activity.getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        shareList = new ArrayList<>();
        adapter = new ShareDevListAdapter(activity.getApplicationContext(), shareList);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String param1 = getArguments().getString("param1");
            String param2 = getArguments().getString("param2");
            // Bundle.getInt returns 0 when the key is missing, so without this argument robotId
            // stays 0 and only entries with robot id 0 are listed or shared.
            robotId = getArguments().getInt("ShareListRobotId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Calling the lifecycle methods directly makes a show re-filter the list and reset the
        // empty view, as a real resume would.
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
     * 显示当前机器人的分享列表，没有数据时显示空视图
     */
    @Override
    public void onResume() {
        super.onResume();
        List<ShareDevListBean.ResultBean> baseMsg = BaseActivity.getShareDevicesList();
        // With a null or empty source, the list is hidden and the empty view shown, but old rows
        // stay in shareList. If the source has entries and none match robotId, the list is
        // cleared and hidden, and the empty view shown.
        if (baseMsg != null && baseMsg.size() > 0) {
            shareList.clear();
            for (ShareDevListBean.ResultBean resultBean : baseMsg) {
                // Example: with robotId 5 and source entries for robots 5, 8 and 5, two rows are
                // kept, in source order.
                if (robotId == resultBean.getRobotId()) {
                    shareList.add(resultBean);
                }
            }
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(shareList.isEmpty() ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(shareList.isEmpty() ? View.GONE : View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onShareClick(ShareDevListBean.ResultBean resultBean, int position) {

    }

    /**
     * 确定分享设备
     */
    private void onShareConfirm(RobotThreeDialogBuilder dialog, View view) {
        // The name is trimmed before the check, so input made only of spaces counts as empty; the
        // toast is shown and nothing is sent.
        String planName = dialog.getInputText().trim();
        if (TextUtils.isEmpty(planName)) {
            RobotToast.getInstance(activity).show(getString(R.string.setting_share_device_name_empty));
            return;
        }
        // The request carries the current user id from AppCache, this tab's robotId and the
        // trimmed name; no result is handled here.
        Robot.getMasterRequest().setShareDevice(AppCache.uid, robotId, planName);
    }

}
