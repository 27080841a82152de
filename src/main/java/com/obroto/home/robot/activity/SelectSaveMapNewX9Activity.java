/*
 * Shows the robot's saved maps in a pull-to-refresh list and passes row actions (new map, save,
 * rename, delete, apply, edit) to SelectMapPresenter, which holds the map data and calls back
 * through the SelectMapContract.View methods. Map-list fetches start on resume and from three
 * LiveEventBus channels, and each is skipped while the value-2 bit of appRemind is set.
 * notifyDataSetChanged is where the presenter's results reach the adapter and the empty-state
 * layout. Dialogs are built here, but their confirm actions go to the presenter or to a callback
 * it supplies.
 */
package com.obroto.home.robot.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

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

public class SelectSaveMapNewX9Activity extends BackBaseActivity<SelectMapPresenter> implements SelectMapContract.View, BaseQuickAdapter.OnItemChildClickListener {
    private static final String TAG = "SelectMapPresenter";
    private static final String TAG_APPLY_MAP = "tag_apply_map";
    private static final String TAG_DELETE_MAP = "tag_delete_map";
    private static final String TAG_TIP_ADD_MAP = "tag_tip_add_map";
    private static final String TAG_TIP_MAX_MAP = "tag_tip_delete_map";

    @BindView(R.id.rv_save_map)
    SlideRecyclerView rv_save_map;
    @BindView(R.id.ll_no_map)
    LinearLayout ll_no_map;
    @BindView(R.id.tv_top_title)
    TextView tv_title;
    @BindView(R.id.refresh_map)
    SmartRefreshLayout refresh_map;


    private DialogFragmentUtil mTipMaxMapDialog;
    private UniversalDialog mTipNewMapDialog;
    private UniversalDialog mApplyMapDialog;
    private UniversalDialog mDeleteMapDialog;
    private SelectMapAdapterX9New mAdapter;
    /**
     * Last value posted on AppRemind. It starts at 0, so fetches run until an event sets the
     * value-2 bit.
     */
    private int appRemind = 0;
    /**
     * Local snapshot of the presenter's maps. It is filled on the first notifyDataSetChanged, or
     * by a pull-to-refresh when it is empty, and pruned by DrawSlamDone events. Its size decides
     * whether a pull-to-refresh fetches again.
     */
    private List<SaveMapBean> saveMapBeans;
    /**
     * Makes the snapshot copy in notifyDataSetChanged happen only on its first run.
     */
    private boolean isFirstRefresh = true;

    /**
     * Presenter callbacks are queued through this handler instead of touching views directly.
     */
    WeakHandler weakHandler = new WeakHandler();

    @Override
    public void attachPresenter() {
        super.attachPresenter();
        mPresenter = new SelectMapPresenter();
        mPresenter.attachView(this);
    }

    @Override
    public void initView() {
        tv_title.setText(R.string.key_switch);
        saveMapBeans = new ArrayList<>();
        // The adapter is built over the list returned by getSaveMapData. Later changes are shown
        // through notifyDataSetChanged below.
        mAdapter = new SelectMapAdapterX9New(R.layout.item_save_map_x9, mPresenter.getSaveMapData(), false);
        rv_save_map.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
        });
        rv_save_map.setAdapter(mAdapter);

        refresh_map.setRefreshHeader(new ClassicsHeader(this));
        refresh_map.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull only fetches when the snapshot is empty. Otherwise the header is just
                // closed after a 1500 ms delay, so with three cached maps pulling down reloads
                // nothing.
                if (saveMapBeans.size() == 0) {
                    saveMapBeans.addAll(mPresenter.getSaveMapData());
                    mPresenter.getMapList(false);
                } else {
                    refreshLayout.finishRefresh(1500);
                }
            }
        });
        LiveEventBus.get("DrawSlamDone", Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // The iterator's remove avoids a ConcurrentModificationException and drops every
                // entry whose map id equals the posted value, not just the first.
                Iterator<SaveMapBean> iterator = saveMapBeans.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getMapId() == integer) {
                        iterator.remove();
                    }
                }
            }
        });

    }

    @Override
    public void initData() {
        // The observer is tied to this activity's lifecycle, so events only reach it while the
        // activity is active.
        LiveEventBus.get("SelectedMapId", Long.class).observe(this, selectMapId -> {
            LogUtils.d(TAG, "监听到地图管理数据变化selectMapId: ");
            // Only the value-2 bit matters: appRemind 6 skips the fetch (6 & 2 = 2), while 4
            // fetches (4 & 2 = 0).
            if ((appRemind & 2) != 2) {
                mPresenter.getMapList(false);
            } else {
                LogUtils.d(TAG, "主机正在更新数据，延后拉取地图数据");
            }

        });
        LiveEventBus.get("SaveMapDataInfoX9_", String.class).observe(this, s -> {
            LogUtils.d(TAG, "监听到保存地图数据信息变化SaveMapDataX9: ");
            if ((appRemind & 2) != 2) {
                mPresenter.getMapList(false);
            } else {
                LogUtils.d(TAG, "主机正在更新数据，延后拉取地图数据");
            }

        });


        LiveEventBus.get("AppRemind", Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                LogUtils.d(TAG, "监听到APP REMIND 改变");
                // The value is stored before the test so that onResume and the other two observers
                // use the new flag too.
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
        // This tests bit 2 as the observers do, so appRemind 3 defers here too.
        if ((appRemind & 2) != 2) {
            // Only this fetch passes true; every event-driven fetch passes false.
            mPresenter.getMapList(true);
        } else {
            LogUtils.d(TAG, " onResume 主机正在更新数据，延后拉取地图数据");
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_save_map_new_x9;
    }

    @OnClick({R.id.tv_select_map_new_map})
    public void onClick(View view) {
        if (view.getId() == R.id.tv_select_map_new_map) {
            // The header button takes the same type-5 path as a presenter request, so confirming
            // calls onEnsureNewMap.
            showTipDialog(5);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Every child click is dropped while the presenter reports a refresh in progress.
        if (mPresenter.isRefreshing()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_new_map:
                mPresenter.addMap();
                break;
            case R.id.tv_save_map:
                mPresenter.saveMap();
                break;
            case R.id.iv_edit_map_name:
                Intent intent = new Intent(this, RenameActivity.class);
                intent.putExtra("rename_type", RenameActivity.TYPE_MAP_NAME);
                MapRoomInfoBean mapRoomInfoBean = mPresenter.getMapRoomInfo(position);
                // An empty name is replaced on the bean from getMapRoomInfo with the current-map
                // or history-map label, depending on whether its id matches the selected map id.
                if (TextUtils.isEmpty(mapRoomInfoBean.getMapName())) {
                    mapRoomInfoBean.setMapName(mapRoomInfoBean.getMapId() == mPresenter.getSelectMapId() ? getString(R.string.map_current_map) : getString(R.string.map_history_map));
                }
                intent.putExtra("RENAME_INFO", mapRoomInfoBean);
                startActivity(intent);
                break;
            case R.id.iv_delete_map:
                mPresenter.deleteMap(position);
                rv_save_map.closeMenu();
                break;
            case R.id.tv_apply_this_map:
                mPresenter.applyMap(position);
                break;
            case R.id.tv_edit_this_map:
                Intent intentEditMap = new Intent(this, SegmentationRoomX9Activity.class);
                SaveMapBean saveMapBean = mPresenter.getSaveMapData().get(position);
                int mapID = saveMapBean.getMapId();
                int mapIndex = 0;
                // Converts the map id into its position in getMapIds. For ids [7, 12, 3] and mapID
                // 12, mapIndex becomes 1. If there is no match it stays 0.
                for (int i = 0; i < mPresenter.getMapIds().size(); i++) {
                    int id = mPresenter.getMapIds().get(i);
                    if (mapID == id) {
                        mapIndex = i;
                        break;
                    }
                }
                intentEditMap.putExtra("map_id_index", mapIndex);
                startActivity(intentEditMap);

                String tempMapName = mPresenter.getSaveMapData().get(position).getMapName();
                // Uses the same empty-name fallback as the rename case, but leaves the row's
                // stored name unchanged.
                String mapName = TextUtils.isEmpty(mPresenter.getSaveMapData().get(position).getMapName()) ? (mPresenter.getSelectMapId() == mPresenter.getSaveMapData().get(position).getMapId() ?
                        UiUtil.getString(R.string.map_current_map) : UiUtil.getString(R.string.map_history_map)) : tempMapName;

                SaveMapBean mapBean = new SaveMapBean();
                mapBean.setMapId(mPresenter.getSaveMapData().get(position).getMapId());
                mapBean.setMapName(mapName);
                mapBean.setMapData(mPresenter.getSaveMapData().get(position).getMapData());
                mapBean.setNewMapList(mPresenter.getSaveMapData().get(position).getNewMapList());
                mapBean.setMapDataInfo(mPresenter.getSaveMapData().get(position).getMapDataInfo());
                mapBean.setNewMapChargePort(mPresenter.getSaveMapData().get(position).getNewMapChargePort()[0], mPresenter.getSaveMapData().get(position).getNewMapChargePort()[1]);
                mapBean.setUpdateTime(mPresenter.getSaveMapData().get(position).getUpdateTime());
                LiveEventBus.get("save_map_data", SaveMapBean.class).post(mapBean);

                break;
            default:
                break;
        }


    }

    @Override
    public void notifyDataSetChanged() {
        weakHandler.post(() -> {
            // The queued task can run after the activity is gone, so it returns early instead of
            // touching views.
            if (isDestroyed()) {
                return;
            }
            mAdapter.setSelectMapId(mPresenter.getSelectMapId(), mPresenter.isNewNoSaveMap());
            refresh_map.finishRefresh();
            hideLoadingDialog();
            // The snapshot is refreshed only once. Later results update the adapter but not
            // saveMapBeans.
            if (isFirstRefresh) {
                isFirstRefresh = false;
                saveMapBeans.clear();
                saveMapBeans.addAll(mPresenter.getSaveMapData());
            }
            // An empty result hides the list and shows the no-map layout. The adapter is only
            // notified when there are rows to show.
            if (mPresenter.getSaveMapData().size() == 0) {
                rv_save_map.setVisibility(View.GONE);
                ll_no_map.setVisibility(View.VISIBLE);
            } else {
                rv_save_map.setVisibility(View.VISIBLE);
                ll_no_map.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void finishPage() {
        removeActivity();
    }

    @Override
    public void showTipDialog(int type) {
        switch (type) {
            case 2:
            case 6:
                // Built once and reused. Types 2 and 6 show the same max-maps tip, and its OK
                // button only dismisses it.
                if (mTipMaxMapDialog == null) {
                    mTipMaxMapDialog = buildTipDialog(UiUtil.getString(R.string.dialog_hint_max_save_map), v -> {
                        mTipMaxMapDialog.dismiss();
                    });
                }
                // The isAdded check keeps a second show call from adding the same fragment while
                // it is already displayed.
                if (!mTipMaxMapDialog.isAdded()) {
                    mTipMaxMapDialog.show(getSupportFragmentManager(), TAG_TIP_MAX_MAP);
                }
                break;
            case 5:
                if (mTipNewMapDialog == null) {
                    mTipNewMapDialog = buildDialog(UiUtil.getString(R.string.dialog_new_map_title),
                            UiUtil.getString(R.string.dialog_new_map_hint_x9), new UniversalDialog.OnRightButtonClck() {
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
            default:
                break;
        }
    }

    @Override
    public void showCallbackDialog(int type, UniversalDialog.OnRightButtonClck callbackFrangment) {
        switch (type) {
            case 3:
                // Unlike the tip dialogs, apply and delete dialogs are rebuilt on every call, so
                // confirming runs the callback passed for this request.
                mApplyMapDialog = buildDialog(UiUtil.getString(R.string.map_apply_this_map),
                        UiUtil.getString(R.string.dialog_apply_map_hint), callbackFrangment).setLeftText(UiUtil.getString(R.string.cancel_));
                if (!mApplyMapDialog.isAdded()) {
                    mApplyMapDialog.show(getSupportFragmentManager(), TAG_APPLY_MAP);
                }
                break;
            case 4:
                mDeleteMapDialog = buildDialog(UiUtil.getString(R.string.map_delete_map_title),
                        UiUtil.getString(R.string.dialog_delete_map_hint), callbackFrangment).setLeftText(UiUtil.getString(R.string.cancel_));
                if (!mDeleteMapDialog.isAdded()) {
                    mDeleteMapDialog.show(getSupportFragmentManager(), TAG_DELETE_MAP);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Title, hint text and confirm callback are set by chained setters on a new UniversalDialog.
     */
    private UniversalDialog buildDialog(String title, String content, UniversalDialog.OnRightButtonClck onRightButtonClck) {
        return new UniversalDialog().setTitle(title).setHintTip(content).setOnRightButtonClck(onRightButtonClck);
    }

    /**
     * Single-button tip dialog without a title. It can be cancelled by tapping outside, and its OK
     * view runs the given listener.
     */
    private DialogFragmentUtil buildTipDialog(String content, View.OnClickListener onRightBtnClck) {
        return new DialogFragmentUtil.Builder().setLayoutId(R.layout.dialog_no_title)
                .setText(R.id.tv_tip_content, content)
                .setCancelOutSide(true)
                .setNeedGrayThem(true)
                .addClickLister(R.id.tv_dialog_ok, onRightBtnClck)
                .build();
    }


}
