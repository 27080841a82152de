/*
 * Shows the saved maps reported by SelectMapPresenter in a pull-to-refresh list and turns
 * item-button taps into presenter calls to rename, delete, apply, edit, add or save a map. The
 * presenter holds the map data and calls back into this view through notifyDataSetChanged,
 * showTipDialog, showCallbackDialog and finishPage. onResume and three LiveEventBus observers all
 * ask the presenter for the map list, but only while bit 0x02 of appRemind is clear. A separate
 * local copy of the maps, saveMapBeans, is filled on the first UI update and decides whether a
 * pull-to-refresh fetches again.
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
import com.obroto.home.robot.adapter.SelectMapAdapterX9;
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
import com.obroto.home.robot.utils.Utils;
import com.obroto.home.robot.view.SlideRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SelectSaveMapActivity_x9 extends BackBaseActivity<SelectMapPresenter> implements SelectMapContract.View, BaseQuickAdapter.OnItemChildClickListener {

    private static final String TAG = "SelectMapPresenter";
    @BindView(R.id.rv_save_map)
    SlideRecyclerView rv_save_map;
    @BindView(R.id.ll_no_map)
    LinearLayout ll_no_map;
    @BindView(R.id.tv_top_title)
    TextView tv_title;

    @BindView(R.id.refresh_map)
    SmartRefreshLayout refresh_map;
    private SelectMapAdapterX9 mAdapter;
    /**
     * Local copy of the maps, separate from the presenter's list. It is a CopyOnWriteArrayList, so
     * the DrawSlamDone observer can remove entries while it iterates.
     */
    private List<SaveMapBean> saveMapBeans;

    private DialogFragmentUtil mTipMaxMapDialog;
    private UniversalDialog mApplyMapDialog;
    private UniversalDialog mDeleteMapDialog;
    private UniversalDialog mTipNewMapDialog;
    private static final String TAG_TIP_MAX_MAP = "tag_tip_delete_map";
    private static final String TAG_TIP_ADD_MAP = "tag_tip_add_map";
    private static final String TAG_APPLY_MAP = "tag_apply_map";
    private static final String TAG_DELETE_MAP = "tag_delete_map";

    /**
     * Bit mask last posted on the AppRemind event. While bit 0x02 is set, map-list fetches are
     * skipped. For example, 3 & 0x02 = 2 defers the fetch, while 1 & 0x02 = 0 lets it run.
     */
    private int appRemind = 0;
    /**
     * Makes the first notifyDataSetChanged, and only that call, copy the presenter's maps into
     * saveMapBeans.
     */
    private boolean isFirstRefresh = true;

    WeakHandler weakHandler = new WeakHandler();


    /**
     * Creates the presenter and attaches this view to it. Every other method here uses mPresenter
     * without a null check.
     */
    @Override
    public void attachPresenter() {
        super.attachPresenter();
        mPresenter=new SelectMapPresenter();
        mPresenter.attachView(this);
    }

    @Override
    public void initView() {
        tv_title.setText(R.string.map_bottom_sheet_select_map);
        saveMapBeans = new CopyOnWriteArrayList<>();
        mAdapter = new SelectMapAdapterX9(R.layout.item_save_map, mPresenter.getSaveMapData(), Utils.isX802());
        rv_save_map.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {

        });
        rv_save_map.setAdapter(mAdapter);
        refresh_map.setRefreshHeader(new ClassicsHeader(this));
        refresh_map.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull with an empty local copy reloads the copy and fetches again. Otherwise no
                // fetch is made and the header closes after a 1500 ms delay.
                if (saveMapBeans.size() == 0) {
                    saveMapBeans.addAll(mPresenter.getSaveMapData());
                    mPresenter.getMapList(false);
                } else {
                    refreshLayout.finishRefresh(1500);
                }
            }
        });
        LiveEventBus.get("DrawSlamDone", Integer.class).observe(this, integer -> {
            // Removes every entry whose map id equals the posted id, duplicates included. The
            // for-each walks a snapshot of the list, so remove() inside it does not throw.
            for (SaveMapBean bean : saveMapBeans) {
                if (bean.getMapId() == integer) {
                    saveMapBeans.remove(bean);
                }
            }
        });
    }

    @Override
    public void initData() {
        // Each of these three observers fetches the map list under the same appRemind gate.
        LiveEventBus.get("SelectedMapId", Long.class).observe(this, selectMapId -> {
            LogUtils.d(TAG, "监听到地图管理数据变化selectMapId: ");
            if ((appRemind & 0x02) != 0x02) {
                mPresenter.getMapList(false);
            } else {
                LogUtils.d(TAG, "主机正在更新数据，延后拉取地图数据");
            }

        });
        LiveEventBus.get("SaveMapDataInfoX9_", String.class).observe(this, s -> {
            LogUtils.d(TAG, "监听到保存地图数据信息变化SaveMapDataX9: ");
            if ((appRemind & 0x02) != 0x02) {
                mPresenter.getMapList(false);
            } else {
                LogUtils.d(TAG, "主机正在更新数据，延后拉取地图数据");
            }
        });
        LiveEventBus.get("AppRemind", Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                LogUtils.d(TAG, "监听到APP REMIND 改变");
                // The new mask is stored before the check, so the check uses the posted value.
                appRemind = integer;
                if ((appRemind & 0x02) != 0x02) {
                    mPresenter.getMapList(false);
                } else {
                    LogUtils.d(TAG, "主机正在更新数据，延后拉取地图数据");
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_save_map_x9;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the same appRemind gate on every return to the screen. Unlike the other fetches,
        // this one passes true.
        if ((appRemind & 0x02) != 0x02) {
            mPresenter.getMapList(true);
        } else {
            LogUtils.d(TAG, " onResume 主机正在更新数据，延后拉取地图数据");
        }
    }

    @OnClick(R.id.tv_select_map_new_map)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_select_map_new_map:
                // Type 5 opens the new-map confirmation. Its right button calls the presenter's
                // onEnsureNewMap.
                showTipDialog(5);
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // While the presenter reports a refresh, every child-button tap is ignored.
        if (mPresenter.isRefreshing()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_edit_map_name:
                Intent intent = new Intent(this, RenameActivity.class);
                intent.putExtra("rename_type", RenameActivity.TYPE_MAP_NAME);
                MapRoomInfoBean bean = mPresenter.getMapRoomInfo(position);
                // An empty map name, or the literal text "null", is replaced on the presenter's
                // bean before it is sent. The current-map label is used if the bean is the
                // selected map, and the history-map label otherwise.
                if (TextUtils.isEmpty(bean.getMapName()) || bean.getMapName().equals("null")) {
                    bean.setMapName(bean.getMapId() == mPresenter.getSelectMapId() ?
                            getString(R.string.map_current_map) : getString(R.string.map_history_map));
                }
                intent.putExtra("RENAME_INFO", bean);
                startActivity(intent);
                break;
            case R.id.iv_delete_map:
                mPresenter.deleteMap(position);
                // Closes the slid-open row menu that held the delete button.
                rv_save_map.closeMenu();
                break;
            case R.id.tv_apply_this_map:
                mPresenter.applyMap(position);
                break;

            case R.id.tv_edit_this_map:
                Intent intentEdit = new Intent(this, SegmentationRoomActivity.class);
                int mapId = 0;
                mapId = mPresenter.getSaveMapData().get(position).getMapId();
                //在地图id列表中查找当前地图的下标
                int answerMapIndex = 0;
                // Linear search of the presenter's id list. With ids [7, 12, 30] and mapId 12, the
                // index is 1. If the id is absent, the index stays 0.
                for (int i = 0; i < mPresenter.getMapIds().size(); i++) {
                    if (mapId == mPresenter.getMapIds().get(i)) {
                        answerMapIndex = i;
                        break;
                    }
                }
                intentEdit.putExtra("map_id_index", answerMapIndex);
                startActivity(intentEdit);
                //通过LiveEventBus发送所选地图数据
                LiveEventBus.get("save_map_data", SaveMapBean.class).post(mPresenter.getSaveMapData().get(position));
                break;
            case R.id.tv_new_map:
                mPresenter.addMap();
                break;
            case R.id.tv_save_map:
                mPresenter.saveMap();
                break;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The UI work is posted to the handler and skipped if the activity has been destroyed by
        // the time it runs.
        weakHandler.post(() -> {
            if (isDestroyed())
                return;
            //更新adapter当前地图id
            mAdapter.setSelectMapId(mPresenter.getSelectMapId());
            // Ends any pull-to-refresh animation and loading dialog, whether the list is empty or
            // not.
            refresh_map.finishRefresh();
            hideLoadingDialog();
            if (isFirstRefresh) {
                isFirstRefresh = false;
                saveMapBeans.clear();
                saveMapBeans.addAll(mPresenter.getSaveMapData());
            }
            if (mPresenter.getSaveMapData().size() == 0) {
                //无地图时隐藏列表，显示空布局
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
    public void showTipDialog(int type) {
        // Types 2 and 6 share the max-maps tip, type 5 is the new-map confirmation, and any other
        // type does nothing. These dialogs are built once, kept and reused.
        switch (type) {
            case 2:
            case 6:
                if (mTipMaxMapDialog == null) {
                    mTipMaxMapDialog = buildTipDialog(UiUtil.getString(R.string.dialog_hint_max_save_map), v -> {
                        mTipMaxMapDialog.dismiss();
                    });
                }
                // The isAdded check stops a second show while the dialog is already attached.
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
        }
    }

    @Override
    public void showCallbackDialog(int type, UniversalDialog.OnRightButtonClck callback) {
        // Builds a new dialog on each call so that the caller's callback is the one attached. Type
        // 3 is apply, type 4 is delete, and other types do nothing.
        switch (type) {
            case 3:
                mApplyMapDialog = buildDialog(UiUtil.getString(R.string.map_apply_this_map),
                        UiUtil.getString(R.string.dialog_apply_map_hint), callback);
                if (!mApplyMapDialog.isAdded()) {
                    mApplyMapDialog.show(getSupportFragmentManager(), TAG_APPLY_MAP);
                }
                break;
            case 4:
                mDeleteMapDialog = buildDialog(UiUtil.getString(R.string.map_delete_map_title),
                        UiUtil.getString(R.string.dialog_delete_map_hint), callback);
                if (!mDeleteMapDialog.isAdded()) {
                    mDeleteMapDialog.show(getSupportFragmentManager(), TAG_DELETE_MAP);
                }
                break;
        }
    }

    /**
     * Returns a dialog with a title, a hint and a right-button callback set through chained
     * setters.
     */
    private UniversalDialog buildDialog(String title, String hint, UniversalDialog.OnRightButtonClck callback) {
        return new UniversalDialog()
                .setTitle(title)
                .setHintTip(hint)
                .setOnRightButtonClck(callback);
    }

    /**
     * Builds a title-less tip dialog that closes on an outside touch, uses a gray theme and runs
     * the listener from its OK button.
     */
    private DialogFragmentUtil buildTipDialog(String text, View.OnClickListener listener) {
        return new DialogFragmentUtil.Builder()
                .setLayoutId(R.layout.dialog_no_title)
                .setText(R.id.tv_tip_content, text)
                .setCancelOutSide(true)
                .setNeedGrayThem(true)
                .addClickLister(R.id.tv_dialog_ok, listener)
                .build();
    }

    @Override
    public void finishPage() {
        // Called by the presenter to close this page through the base class's removeActivity.
        removeActivity();
    }

}
