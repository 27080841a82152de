/*
 * Shows the saved maps held by the presenter and lets the user apply, delete, rename, edit, add or
 * save a map. The map list is reloaded through `mPresenter.getMapList` from four places:
 * `onResume`, pull-to-refresh and two map-change events on `LiveEventBus`. A third event,
 * `AppRemind`, stores its value in `appRemind`, and most of these reloads are skipped while bit
 * `0x02` of that value is set. The adapter is built on the presenter's own saved-map list. The
 * presenter reports back through `notifyDataSetChanged` and the dialog methods.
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

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.R;
import com.obroto.home.robot.adapter.SelectMapAdapterX9;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.base.BaseQuickAdapter;
import com.obroto.home.robot.bean.MapRoomInfoBean;
import com.obroto.home.robot.bean.SaveMapBean;
import com.obroto.home.robot.contract.SelectMapContract;
import com.obroto.home.robot.fragment.DialogFragmentUtil;
import com.obroto.home.robot.fragment.UniversalDialog;
import com.obroto.home.robot.presenter.SelectMapX802Presenter;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.obroto.home.robot.utils.UiUtil;
import com.obroto.home.robot.utils.Utils;
import com.obroto.home.robot.view.SlideRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public class SelectSaveMapActivity_x802 extends BackBaseActivity<SelectMapX802Presenter> implements SelectMapContract.View, BaseQuickAdapter.OnItemChildClickListener {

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
    private SelectMapAdapterX9 mAdapter;
    private UniversalDialog mDeleteMapDialog;
    private UniversalDialog mTipNewMapDialog;
    private DialogFragmentUtil mTipMaxMapDialog;
    private UniversalDialog mApplyMapDialog;
    /**
     * Last value received on the `AppRemind` event. It starts at 0, so reloads go ahead until an
     * event sets bit `0x02`.
     */
    private int appRemind = 0;


    @Override
    public int getLayoutId() {
        return R.layout.activity_select_save_map_x9;
    }

    @Override
    public void attachPresenter() {
        super.attachPresenter();
        mPresenter = new SelectMapX802Presenter();
        mPresenter.attachView(this);
    }

    @Override
    public void initView() {
        tv_title.setText(R.string.map_bottom_sheet_select_map);
        // The adapter receives the presenter's list itself, so later changes to that list show up
        // after `notifyDataSetChanged`.
        mAdapter = new SelectMapAdapterX9(R.layout.item_save_map, mPresenter.getSaveMapData(), Utils.isX802());
        rv_save_map.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
        });
        rv_save_map.setAdapter(mAdapter);
        refresh_map.setRefreshHeader(new ClassicsHeader(this));
        refresh_map.setOnRefreshListener(refreshLayout -> {
            // The pull-to-refresh reload does not check bit `0x02`. It also passes `false`,
            // whereas `onResume` passes `true`.
            mPresenter.getMapList(false);
        });
    }

    @Override
    public void initData() {
        // Each of the three observers reloads the list only while bit `0x02` of `appRemind` is
        // clear. The `AppRemind` observer stores the new value first, so a value that clears the
        // bit triggers a reload straight away.
        LiveEventBus.get("SelectedMapId", Long.class).observe(this, selectMapId -> {
            LogUtils.d(TAG, "监听到地图管理数据变化" + "selectMapId: ");
            if ((appRemind & 0x02) == 0x02) {
                LogUtils.d(TAG, "主机正在更新数据，延后拉取地图数据");
            } else {
                mPresenter.getMapList(false);
            }
        });
        LiveEventBus.get("SaveMapDataInfoX9_", String.class).observe(this, map -> {
            LogUtils.d(TAG, "监听到保存地图数据信息变化" + "SaveMapDataX9: ");
            if ((appRemind & 0x02) == 0x02) {
                LogUtils.d(TAG, "主机正在更新数据，延后拉取地图数据");
            } else {
                mPresenter.getMapList(false);
            }
        });
        LiveEventBus.get("AppRemind", Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer s) {
                LogUtils.d(TAG, "监听到APP REMIND 改变");
                appRemind = s;
                if ((appRemind & 0x02) == 0x02) {
                    LogUtils.d(TAG, "主机正在更新数据，延后拉取地图数据");
                } else {
                    mPresenter.getMapList(false);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same `0x02` gate as the event observers, but this path passes `true` to
        // `getMapList`.
        if ((appRemind & 0x02) != 0x02) {
            mPresenter.getMapList(true);
        } else {
            LogUtils.d(TAG, " onResume 主机正在更新数据，延后拉取地图数据");
        }
    }

    @OnClick({R.id.tv_select_map_new_map})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_select_map_new_map:
                showTipDialog(5);
                break;
            default:
                break;
        }
    }

    @Override
    public void finishPage() {
        removeActivity();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Child clicks are ignored entirely while the presenter reports a refresh in progress, so
        // positions cannot refer to a list that is being replaced.
        if (mPresenter.isRefreshing()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_delete_map:
                mPresenter.deleteMap(position);
                // Closes the swiped-open row menu after the delete request.
                rv_save_map.closeMenu();
                break;
            case R.id.iv_edit_map_name:
                Intent intent = new Intent(this, RenameActivity.class);
                intent.putExtra("rename_type", RenameActivity.TYPE_MAP_NAME);
                MapRoomInfoBean mapRoomInfo = mPresenter.getMapRoomInfo(position);
                // An unnamed map is given a display name before being passed to the rename screen.
                // It gets the current-map string if its id equals the selected id, otherwise the
                // history-map string. This sets the name on the object returned by the presenter.
                if (TextUtils.isEmpty(mapRoomInfo.getMapName())) {
                    mapRoomInfo.setMapName(mapRoomInfo.getMapId().intValue() == mPresenter.getSelectMapId() ? getString(R.string.map_current_map) : getString(R.string.map_history_map));
                }
                intent.putExtra("RENAME_INFO", mapRoomInfo);
                startActivity(intent);
                break;
            case R.id.tv_apply_this_map:
                mPresenter.applyMap(position);
                break;
            case R.id.tv_edit_this_map:
                Intent intentEdit = new Intent(this, SegmentationRoomActivity.class);
                // Finds where this map's id sits in `getMapIds()`. For example, with ids [7, 12]
                // and `mapId` 12, the loop stops at `i` = 1 and passes 1. If the id is absent,
                // `index` stays 0.
                int index = 0;
                int mapId = mPresenter.getSaveMapData().get(position).getMapId();
                for (int i = 0; i < mPresenter.getMapIds().size(); i++) {
                    if (mapId == mPresenter.getMapIds().get(i)) {
                        index = i;
                        break;
                    }
                }
                intentEdit.putExtra("map_id_index", index);
                startActivity(intentEdit);
                // The map bean is posted on `save_map_data` after the edit screen has been
                // started.
                LiveEventBus.get("save_map_data", SaveMapBean.class).post(mPresenter.getSaveMapData().get(position));
                break;
            case R.id.tv_new_map:
                mPresenter.addMap();
                break;
            case R.id.tv_save_map:
                mPresenter.saveMap();
                break;
            default:
                break;
        }
    }


    @Override
    public void notifyDataSetChanged() {
        // Returns early once the activity is destroyed, so a late presenter callback does not
        // touch its views.
        if (isDestroyed()){
            return;
        }
        // Passes the presenter's selected id to the adapter before redrawing, then stops the
        // refresh spinner and loading dialog whether or not the list is empty.
        mAdapter.setSelectMapId(mPresenter.getSelectMapId());
        refresh_map.finishRefresh();
        hideLoadingDialog();
        // An empty list hides the recycler and shows the no-map layout, without notifying the
        // adapter. A non-empty list does the reverse.
        if (mPresenter.getSaveMapData().size() == 0) {
            rv_save_map.setVisibility(View.GONE);
            ll_no_map.setVisibility(View.VISIBLE);
        } else {
            rv_save_map.setVisibility(View.VISIBLE);
            ll_no_map.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
        }

    }

    private UniversalDialog buildDialog(String title, String hintTip, UniversalDialog.OnRightButtonClck l) {
        return new UniversalDialog()
                .setTitle(title)
                .setHintTip(hintTip)
                .setOnRightButtonClck(l);
    }

    private DialogFragmentUtil buildTipDialog(String content, View.OnClickListener l) {
        return new DialogFragmentUtil.Builder()
                .setLayoutId(R.layout.dialog_no_title)
                .setText(R.id.tv_tip_content, content)
                .setCancelOutSide(true)
                .setNeedGrayThem(true)
                .addClickLister(R.id.tv_dialog_ok, l)
                .build();
    }

    @Override
    public void showTipDialog(int type) {
        // Types 2 and 6 share the maximum-maps tip, and type 5 asks the user to confirm a new map.
        // Any other type does nothing.
        switch (type) {
            case 2:
            case 6:
                // Each dialog is built on first use and kept in its field. The `isAdded` check
                // stops the same fragment from being shown twice.
                if (mTipMaxMapDialog == null) {
                    mTipMaxMapDialog = buildTipDialog(UiUtil.getString(R.string.dialog_hint_max_save_map), v -> mTipMaxMapDialog.dismiss());
                }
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
                                    // Confirming calls `onEnsureNewMap` on the presenter.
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
    public void showCallbackDialog(int tipType, UniversalDialog.OnRightButtonClck l) {
        // Type 3 is the apply-map confirmation and type 4 is the delete-map confirmation. Each
        // dialog is built once, with the listener from the first call, and reused after that.
        // Other types are ignored.
        switch (tipType) {
            case 3:
                if (mApplyMapDialog == null) {
                    mApplyMapDialog = buildDialog(UiUtil.getString(R.string.map_apply_this_map),
                            UiUtil.getString(R.string.dialog_apply_map_hint), l);
                }
                if (!mApplyMapDialog.isAdded()) {
                    mApplyMapDialog.show(getSupportFragmentManager(), TAG_APPLY_MAP);
                }
                break;
            case 4:
                if (mDeleteMapDialog == null) {
                    mDeleteMapDialog = buildDialog(UiUtil.getString(R.string.map_delete_map_title),
                            UiUtil.getString(R.string.dialog_delete_map_hint), l);
                }
                if (!mDeleteMapDialog.isAdded()) {
                    mDeleteMapDialog.show(getSupportFragmentManager(), TAG_DELETE_MAP);
                }
                break;
        }
    }
}
