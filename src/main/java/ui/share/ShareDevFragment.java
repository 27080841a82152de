/*
 * Lists, in a vertical RecyclerView, the devices from BaseActivity.mDeviceList whose user id
 * equals their owner id, and forwards row taps to an outside listener. setupViews builds the list
 * and adapter when the view is inflated, using the context saved in onAttach, which the framework
 * calls before onCreateView. onResume then clears and refills that same list object and notifies
 * the adapter. Showing or hiding the fragment replays onResume or onPause, so the list is filtered
 * again each time it comes back into view.
 */
package ui.share;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;

import adapter.ShareDevAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShareDevFragment extends BaseLayoutFragment implements ShareDevAdapter.ShareDevClickListener {
    private RecyclerView recyclerView;
    private ShareDevAdapter adapter;
    private List<DeviceInfo> deviceList;
    /**
     * Receives forwarded row taps; it may stay null, and then taps are dropped.
     */
    public OnDeviceClickListener listener;
    private Context attachedContext;

    public ShareDevFragment() {
    }

    public ShareDevFragment(Context activity) {
        super(activity);
    }

    public void setListener(OnDeviceClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_share_dev;
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for setupViews, which runs from onCreateView after onAttach, so it is set before
        // the layout manager and adapter are built from it.
        this.attachedContext = context;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Calling the lifecycle methods directly means a show re-filters the list from the current
        // shared device list, as a real resume would.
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
     * 只显示自己拥有的设备
     */
    @Override
    public void onResume() {
        super.onResume();
        List<DeviceInfo> baseMsg = BaseActivity.mDeviceList;
        // A null or empty source leaves the rows already shown as they are; only a non-empty
        // source replaces them.
        if (baseMsg != null && baseMsg.size() > 0) {
            deviceList.clear();
            for (DeviceInfo deviceInfo : baseMsg) {
                // An entry is kept only when its user id equals its owner id; for example user 7
                // with owner 7 is listed, user 7 with owner 3 is not.
                if (deviceInfo.getUserId() == deviceInfo.getOwner()) {
                    deviceList.add(deviceInfo);
                }

            }
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void setupViews(View rootView) {
        super.setupViews(rootView);
        recyclerView = rootView.findViewById(R.id.rv_share_dev_frag);
        LinearLayoutManager manager = new LinearLayoutManager(attachedContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        // onResume clears and refills this list object, then notifies the adapter it was passed
        // to, so the list must not be replaced after this point.
        deviceList = new ArrayList<>();
        adapter = new ShareDevAdapter(attachedContext, deviceList);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);


    }

    @Override
    public void onDeviceClick(DeviceInfo deviceInfo, int position) {
        // Forwards only when a listener was set through setListener or the public field.
        if (listener != null) {
            listener.onDeviceClick(deviceInfo, position);
        }
    }

    public interface OnDeviceClickListener {
        void onDeviceClick(DeviceInfo deviceInfo, int position);

    }

}
