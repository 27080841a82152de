/*
 * Shows the device's saved maps in a pull-to-refresh slide list and lets the user edit, rename,
 * apply, delete, save, add or reset maps, with the list held and mutated by SelectMapPresenter.
 * The presenter is attached first, then initView builds the adapter over the presenter's own map
 * list, and initData subscribes to LiveEventBus events that ask the presenter to reload. Each
 * reload, and onResume, is skipped while the AppRemind value has bit 2 set. When the presenter has
 * new data it calls notifyDataSetChanged, which redraws the list and toggles the empty,
 * switch-list and reset views. The presenter also asks for tip and confirmation dialogs through
 * showTipDialog and showCallbackDialog.
 */
package com.obroto.home.robot.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.R;
import com.obroto.home.robot.adapter.SelectMapAdapterX9New;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.base.BaseQuickAdapter;
import com.obroto.home.robot.bean.MapRoomInfoBean;
import com.obroto.home.robot.bean.SaveMapBean;
import com.obroto.home.robot.contract.SelectMapContract;
import com.obroto.home.robot.fragment.DialogFragmentUtil;
import com.obroto.home.robot.fragment.UniversalDialog;
import com.obroto.home.robot.presenter.SelectMapPresenter;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.obroto.home.robot.utils.UiUtil;
import com.obroto.home.robot.view.SlideRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TelleZoActivity extends BackBaseActivity<SelectMapPresenter> implements SelectMapContract.View, BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.rv_save_map)
    SlideRecyclerView rv_save_map;
    @BindView(R.id.ll_no_map)
    LinearLayout ll_no_map;
    @BindView(R.id.tv_top_title)
    TextView tv_title;
    @BindView(R.id.tv_change_map_list_1)
    TextView tv_change_map_list_1;
    @BindView(R.id.tv_change_map_list_2)
    TextView tv_change_map_list_2;
    @BindView(R.id.refresh_map)
    SmartRefreshLayout refresh_map;
    @BindView(R.id.tv_menu)
    TextView tv_menu;
    @BindView(R.id.image_menu)
    ImageView image_menu;
    @BindView(R.id.fl_top_menu)
    View fl_top_menu;
    /**
     * Wraps the presenter's map list directly, so a presenter change shows only after
     * notifyDataSetChanged.
     */
    private SelectMapAdapterX9New mAdapter;
    /**
     * Apply and delete dialogs are rebuilt on every request; the tip, new-map and reset dialogs
     * are built once and reused.
     */
    private UniversalDialog mApplyMapDialog;
    private DialogFragmentUtil mTipMaxMapDialog;
    private UniversalDialog mTipNewMapDialog;
    private UniversalDialog mDeleteMapDialog;
    private UniversalDialog mResetMapDialog;
    private static final String TAG = "SelectMapPresenter";
    private static final String TAG_TIP_MAX_MAP = "tag_tip_delete_map";
    private static final String TAG_TIP_ADD_MAP = "tag_tip_add_map";
    private static final String TAG_APPLY_MAP = "tag_apply_map";
    private static final String TAG_DELETE_MAP = "tag_delete_map";
    private static final String TAG_RESET_MAP = "tag_reset_map";
    // bit 2 set means the device is updating its data and map fetching is deferred
    private int appRemind = 0;
    /**
     * Local snapshot of the saved maps; an empty snapshot is what lets a pull-to-refresh reach the
     * presenter.
     */
    private List<SaveMapBean> saveMapBeans;
    /**
     * True until the first redraw, which seeds the snapshot from the presenter's data.
     */
    private boolean isFirstRefresh = true;
    WeakHandler weakHandler = new WeakHandler();

    @Override
    public void attachPresenter() {
        super.attachPresenter();
        // Must run before initView, which reads map data from this presenter.
        mPresenter = new SelectMapPresenter();
        mPresenter.attachView(this);
    }

    @Override
    public void initView() {
        tv_title.setText(R.string.key_map_management);

        tv_menu.setText(getString(R.string.reset));
        tv_menu.setVisibility(View.VISIBLE);
        image_menu.setVisibility(View.GONE);
        saveMapBeans = new ArrayList<>();
        // The adapter shares the presenter's list object, so later changes to that list need only
        // a notify to appear.
        mAdapter = new SelectMapAdapterX9New(R.layout.item_save_map_x9, mPresenter.getSaveMapData(), true);
        rv_save_map.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {

        });
        rv_save_map.setAdapter(mAdapter);
        refresh_map.setRefreshHeader(new ClassicsHeader(this));
        refresh_map.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Only an empty snapshot triggers a real reload; it is filled from the presenter
                // first, so later pulls just end the spinner after 1500 ms without fetching.
                if (saveMapBeans.size() == 0) {
                    saveMapBeans.addAll(mPresenter.getSaveMapData());
                    mPresenter.getMapList(false);
                } else {
                    refreshLayout.finishRefresh(1500);
                }
            }
        });
        LiveEventBus.get("DrawSlamDone", Integer.class).observe(TelleZoActivity.this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Drops every snapshot entry whose map id equals the posted id; the Integer is
                // unboxed for the comparison. For ids [3, 7, 7] and event 7, only 3 remains.
                Iterator<SaveMapBean> iterator = saveMapBeans.iterator();
                while (iterator.hasNext()) {
                    SaveMapBean bean = iterator.next();
                    if (bean.getMapId() == integer) {
                        iterator.remove();
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        LiveEventBus.get("SelectedMapId", Long.class).observe(this, selectMapId -> {
            LogUtils.d(TAG, "监听到地图管理数据变化selectMapId: ");
            // Each observer applies the same rule: reload unless bit 2 is set. With appRemind 6
            // (binary 110) the fetch is deferred; with 5 (101) it runs.
            if ((appRemind & 2) != 2) {
                mPresenter.getMapList(false);
            } else {
                LogUtils.d(TAG, "主机正在更新数据，延后拉取地图数据");
            }
        });
        LiveEventBus.get("SaveMapDataInfoX9_", String.class).observe(TelleZoActivity.this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                LogUtils.d(TAG, "监听到保存地图数据信息变化SaveMapDataX9: ");
                if ((appRemind & 2) != 2) {
                    mPresenter.getMapList(false);
                } else {
                    LogUtils.d(TAG, "主机正在更新数据，延后拉取地图数据");
                }
            }
        });
        LiveEventBus.get("AppRemind", Integer.class).observe(TelleZoActivity.this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                LogUtils.d(TAG, "监听到APP REMIND 改变");
                // Stores the new value before testing it, so this event can clear the deferral and
                // fetch at once.
                appRemind = integer;
                if ((appRemind & 2) != 2) {
                    mPresenter.getMapList(false);
                } else {
                    LogUtils.d(TAG, "主机正在更新数据，延后拉取地图数据");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if ((appRemind & 2) != 2) {
            // Passes true here, while every event-driven reload passes false.
            mPresenter.getMapList(true);
        } else {
            LogUtils.d(TAG, " onResume 主机正在更新数据，延后拉取地图数据");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_map_manage;
    }

    @OnClick({R.id.tv_select_map_new_map_1, R.id.tv_change_map_list_1, R.id.tv_select_map_new_map_2, R.id.tv_change_map_list_2, R.id.fl_top_menu})
    public void onClick(View view) {
        if (view.getId() == R.id.tv_change_map_list_1 || view.getId() == R.id.tv_change_map_list_2) {
            startActivity(new Intent(this, SelectSaveMapNewX9Activity.class));
        } else if (view.getId() == R.id.tv_select_map_new_map_1 || view.getId() == R.id.tv_select_map_new_map_2) {
            mPresenter.addMap();
        } else if (view.getId() == R.id.fl_top_menu) {
            // Type 7 opens the reset confirmation; the top menu that leads here is visible only
            // under the conditions checked in notifyDataSetChanged.
            showTipDialog(7);
        }
    }

    //处理列表事件
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // List taps are ignored while a reload is running, because positions may not match the
        // list being replaced.
        if (mPresenter.isRefreshing())
            return;
        switch (view.getId()) {
            case R.id.tv_edit_this_map:
                Intent intent = new Intent(this, SegmentationRoomX9Activity.class);
                int mapId = mPresenter.getSaveMapData().get(position).getMapId();
                // Turns the map id into its index in the presenter's id list, and falls back to 0
                // when the id is absent. With ids [5, 9, 12] and map id 9, the index is 1.
                int mapIndex = 0;
                for (int i = 0; i < mPresenter.getMapIds().size(); i++) {
                    if (mapId == mPresenter.getMapIds().get(i)) {
                        mapIndex = i;
                        break;
                    }
                }
                intent.putExtra("map_id_index", mapIndex);
                startActivity(intent);
                // Posts the tapped map's data on the bus after starting the editor screen.
                LiveEventBus.get("save_map_data", SaveMapBean.class).post(mPresenter.getSaveMapData().get(position));
                break;
            case R.id.iv_edit_map_name:
                Intent rename = new Intent(this, RenameActivity.class);
                rename.putExtra("rename_type", RenameActivity.TYPE_MAP_NAME);
                MapRoomInfoBean mapRoomInfo = mPresenter.getMapRoomInfo(position);
                // An unnamed map gets a default label before the rename screen opens: the
                // current-map label if its id equals the selected id, else the history-map label.
                if (TextUtils.isEmpty(mapRoomInfo.getMapName())) {
                    mapRoomInfo.setMapName(mapRoomInfo.getMapId().intValue() == mPresenter.getSelectMapId() ? getString(R.string.map_current_map) : getString(R.string.map_history_map));
                }
                rename.putExtra("RENAME_INFO", mapRoomInfo);
                startActivity(rename);
                break;
            case R.id.tv_apply_this_map:
                Intent custom = new Intent(this, CustomCleanActivity.class);
                startActivity(custom);
                break;
            case R.id.iv_delete_map:
                mPresenter.deleteMap(position);
                // Closes the item's open slide menu after the presenter handles the delete.
                rv_save_map.closeMenu();
                break;
            case R.id.tv_save_map:
                mPresenter.saveMap();
                break;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Runs the redraw through the handler and skips it once the activity is destroyed, so a
        // late presenter callback touches no dead views.
        weakHandler.post(() -> {
            if (!isDestroyed()) {
                mAdapter.setSelectMapId(mPresenter.getSelectMapId(), mPresenter.isNewNoSaveMap());
                refresh_map.finishRefresh();
                hideLoadingDialog();
                // Seeds the refresh snapshot only on the first redraw; after that only
                // pull-to-refresh and the DrawSlamDone event change it.
                if (isFirstRefresh) {
                    isFirstRefresh = false;
                    saveMapBeans.clear();
                    saveMapBeans.addAll(mPresenter.getSaveMapData());
                }
                // A selected map id of 0 means no map: the list is hidden and the empty view
                // shown, and the adapter is not notified.
                if (mPresenter.getSelectMapId() == 0) {
                    refresh_map.setVisibility(View.GONE);
                    ll_no_map.setVisibility(View.VISIBLE);
                } else {
                    refresh_map.setVisibility(View.VISIBLE);
                    ll_no_map.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                }
                // Hides both switch-map-list entries when there are no saved maps.
                if (mPresenter.getSaveMapData().size() == 0) {
                    tv_change_map_list_1.setVisibility(View.GONE);
                    tv_change_map_list_2.setVisibility(View.GONE);
                } else {
                    tv_change_map_list_1.setVisibility(View.VISIBLE);
                    tv_change_map_list_2.setVisibility(View.VISIBLE);
                }
                // The reset menu needs all three: a nonzero selected id, that id in the
                // presenter's id list, and a working device whose info reports isV2.
                if (mPresenter.getSelectMapId() != 0 && mPresenter.getMapIds().contains(mPresenter.getSelectMapId())
                        && IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().isV2()) {
                    fl_top_menu.setVisibility(View.VISIBLE);
                } else {
                    fl_top_menu.setVisibility(View.GONE);
                }
            }

        });

    }

    @Override
    public void showTipDialog(int type) {
        // Types 2 and 6 share the max-saved-maps tip; types not listed here do nothing.
        switch (type) {
            case 2:
            case 6:
                if (mTipMaxMapDialog == null) {
                    mTipMaxMapDialog = buildTipDialog(UiUtil.getString(R.string.dialog_hint_max_save_map), v -> mTipMaxMapDialog.dismiss());
                }
                // The isAdded check keeps a repeated request from showing the same reused dialog
                // fragment twice.
                if (!mTipMaxMapDialog.isAdded()) {
                    mTipMaxMapDialog.show(getSupportFragmentManager(), TAG_TIP_MAX_MAP);
                }
                break;
            case 5:
                if (mTipNewMapDialog == null) {
                    mTipNewMapDialog = buildDialog(UiUtil.getString(R.string.dialog_new_map_title), UiUtil.getString(R.string.dialog_new_map_hint_x9), new UniversalDialog.OnRightButtonClck() {
                        @Override
                        public void onClick() {
                            mPresenter.onEnsureNewMap();
                        }
                    });
                }
                if (!mTipNewMapDialog.isAdded()) {
                    mTipNewMapDialog.show(getSupportFragmentManager(), TAG_TIP_ADD_MAP);
                }
                break;
            case 7:
                if (mResetMapDialog == null) {
                    mResetMapDialog = buildDialog(UiUtil.getString(R.string.reset_map), UiUtil.getString(R.string.reset_map_desc), new UniversalDialog.OnRightButtonClck() {
                        @Override
                        public void onClick() {
                            mPresenter.resetSelectedMap();
                        }
                    });
                }
                if (!mResetMapDialog.isAdded()) {
                    mResetMapDialog.show(getSupportFragmentManager(), TAG_RESET_MAP);
                }
                break;
        }
    }

    @Override
    public void showCallbackDialog(int type, UniversalDialog.OnRightButtonClck onRightButtonClck) {
        // Rebuilds the dialog on each call so the caller's latest callback is the one attached;
        // types other than 3 and 4 are ignored.
        switch (type) {
            case 3:
                mApplyMapDialog = buildDialog(UiUtil.getString(R.string.map_apply_this_map), UiUtil.getString(R.string.dialog_apply_map_hint), onRightButtonClck);
                if (!mApplyMapDialog.isAdded()) {
                    mApplyMapDialog.show(getSupportFragmentManager(), TAG_APPLY_MAP);
                }
                break;
            case 4:
                mDeleteMapDialog = buildDialog(UiUtil.getString(R.string.map_delete_map_title), UiUtil.getString(R.string.dialog_delete_map_hint), onRightButtonClck);
                if (!mDeleteMapDialog.isAdded()) {
                    mDeleteMapDialog.show(getSupportFragmentManager(), TAG_DELETE_MAP);
                }
                break;
        }
    }

    private UniversalDialog buildDialog(String title, String hint, UniversalDialog.OnRightButtonClck onRightButtonClck) {
        return new UniversalDialog().setTitle(title)
                .setHintTip(hint)
                .setOnRightButtonClck(onRightButtonClck);
    }

    /**
     * Builds a tip dialog without a title that closes on an outside tap, with the given listener
     * on its OK button.
     */
    private DialogFragmentUtil buildTipDialog(String content, View.OnClickListener listener) {
        return new DialogFragmentUtil.Builder()
                .setLayoutId(R.layout.dialog_no_title)
                .setText(R.id.tv_tip_content, content)
                .setCancelOutSide(true)
                .setNeedGrayThem(true)
                .addClickLister(R.id.tv_dialog_ok, listener)
                .build();
    }

    @Override
    public void finishPage() {
        // Lets the presenter close this screen through removeActivity.
        removeActivity();
    }

    @Override
    protected void onDestroy() {
        // Detaches the view before the base teardown so the presenter stops calling back into this
        // activity.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }
}
