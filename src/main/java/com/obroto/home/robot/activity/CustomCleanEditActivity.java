/*
 * Lets the user edit a custom cleaning plan on a room map. In mode 1, tapping a room opens a
 * per-room settings dialog; otherwise a tap toggles the room's place in a cleaning order. Map,
 * walls, rooms and charge port arrive from CustomCleanEditPresenter through the contract's view
 * callbacks. Room picks arrive on the "room_select" event channel, and plan settings arrive on
 * "CleanSettings_1" and "CleanSettings_2", which store them on the working device and reload the
 * plan. The intent's "key" extra picks which plan is loaded and saved. The finish button is
 * enabled by a room pick and disabled after loading or saving, and that state decides whether
 * leaving asks for confirmation.
 */
package com.obroto.home.robot.activity;

import android.graphics.Point;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import butterknife.BindView;

import com.aliyun.iot.aep.sdk.bean.CleanSettings_1;
import com.aliyun.iot.aep.sdk.bean.CleanSettings_2;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BaseActivity;
import com.obroto.home.robot.bean.Coordinate;
import com.obroto.home.robot.bean.PartitionBean;
import com.obroto.home.robot.contract.CustomCleanEditContract;
import com.obroto.home.robot.fragment.CustomCleanDialog;
import com.obroto.home.robot.fragment.UniversalDialog;
import com.obroto.home.robot.model.bean.VirtualWallBean;
import com.obroto.home.robot.presenter.CustomCleanEditPresenter;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.view.MapViewX9;

import java.util.List;

public class CustomCleanEditActivity extends BaseActivity implements View.OnClickListener, CustomCleanEditContract.View {

    @BindView(R.id.tv_top_title)
    TextView tv_title;
    @BindView(R.id.image_back)
    ImageView iv_back;
    @BindView(R.id.image_menu)
    ImageView iv_finish;
    @BindView(R.id.fl_top_menu)
    View fl_top_menu;
    @BindView(R.id.v_map)
    MapViewX9 vMap;
    @BindView(R.id.rg_custom_clean)
    RadioGroup rg_custom_clean;
    @BindView(R.id.btnReset)
    ImageView btnReset;
    @BindView(R.id.tv_tip)
    TextView tv_tip;
    @BindView(R.id.tv_plan_name)
    TextView tv_plan_name;
    @BindView(R.id.tv_map_time)
    TextView tv_map_time;
    @BindView(R.id.tv_map_name)
    TextView tv_map_name;

    private CustomCleanEditPresenter presenter;
    /**
     * Set to 1 (per-room settings) or 2 (order) by the radio listener. It stays 0 until the user
     * changes the radio choice, because the default check happens before the listener is
     * installed; 0 takes the same branch as 2 in the room handler.
     */
    private int mode;

    /**
     * Set by reset so that the next room_select true event is consumed once, with no dialog and no
     * renumbering.
     */
    private boolean isResetOperate = false;

    @Override
    public void initView() {
        // The presenter is created and attached before any map or plan callback can reach this
        // view.
        presenter = new CustomCleanEditPresenter(this);
        presenter.attachView(this);
        tv_title.setText(R.string.custom_clean_plan);
        iv_finish.setImageResource(R.drawable.nav_button_finish);
        fl_top_menu.setVisibility(View.VISIBLE);
        vMap.setmOT(MapViewX9.OT.NAME_ROOM);
        vMap.setMiniMap(true);
        vMap.getmRoomHelper().setCanReselect(true);
        vMap.getmRoomHelper().setChoiceType(1);
        //未操作是禁用完成按钮
        iv_finish.setEnabled(false);
        iv_finish.setVisibility(View.INVISIBLE);
        //默认是顺序模式
        rg_custom_clean.check(R.id.rb_custom_order);
        // Applied directly because the check() call above runs before initListener installs the
        // listener that would otherwise set it.
        vMap.setCustomUiModel(2);
        initListener();

        // Only true events act; a false event changes nothing, not even the finish button.
        LiveEventBus.get("room_select", Boolean.class).observe(this, check -> {
            List<PartitionBean> rooms = vMap.getmRoomHelper().getRooms();
            SparseIntArray selecRoom = vMap.getmRoomHelper().getSelecRoom();
//                如果当前是点击选择房间，则显示对话框
            if (check) {
                iv_finish.setEnabled(true);
                iv_finish.setVisibility(View.VISIBLE);
                if (!isResetOperate) {
                    if (mode == 1) {
                        for (PartitionBean room : rooms
                        ) {
                            // Only the first key of the selected-room array is matched against the
                            // room list.
                            if (room.getPartitionId() == selecRoom.keyAt(0)) {
                                showCustomDialog(room);
                                break;
                            }
                        }
                    } else {
                        for (PartitionBean room : rooms
                        ) {
                            if (room.getPartitionId() == selecRoom.keyAt(0)) {
                                // An unordered room is appended after the highest current order,
                                // e.g. orders 1, 2 and 0 give the tapped room order 3.
                                if (room.getRoomOrder() == 0) {
                                    int order = 0;
                                    for (PartitionBean r : rooms) {
                                        if (order < r.getRoomOrder()) {
                                            order = r.getRoomOrder();
                                        }
                                    }
                                    room.setRoomOrder(order + 1);

                                } else {
                                    // Removing a room closes the gap: with A=1, B=2 and C=3,
                                    // tapping B gives B=0 and C=2, while A stays 1.
                                    int order = room.getRoomOrder();
                                    room.setRoomOrder(0);
                                    for (PartitionBean r : rooms) {
                                        if (r.getRoomOrder() > order) {
                                            r.setRoomOrder(r.getRoomOrder() - 1);
                                        }
                                    }
                                }

                            }
                        }
                    }
                } else {
                    // The reset's selection event is swallowed here, and the flag is cleared so
                    // the next pick behaves normally.
                    isResetOperate = false;
                }
            }
        });
        LiveEventBus.get("CleanSettings_1", CleanSettings_1.class).observe(this, new Observer<CleanSettings_1>() {
            @Override
            public void onChanged(CleanSettings_1 cleanSettings) {
                if (cleanSettings != null) {
                    // The new settings are stored on the working device, then the plan chosen by
                    // the "key" extra is reloaded, whichever channel fired.
                    IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().setCleanSettings_1(cleanSettings);
                    loadPlan();
                }
            }
        });

        LiveEventBus.get("CleanSettings_2", CleanSettings_2.class).observe(this, new Observer<CleanSettings_2>() {
            @Override
            public void onChanged(CleanSettings_2 cleanSettings) {
                if (cleanSettings != null) {
                    IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().setCleanSettings_2(cleanSettings);
                    loadPlan();
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
    }


    //退出放弃当前操作的提示框
    private void showAbandonDialog() {
        UniversalDialog messageDialog = new UniversalDialog();
        // The right button discards the edits and closes the screen; the left button only
        // dismisses the dialog.
        messageDialog.setTitle(getString(R.string.abandom_operation_title)).setHintTip("").setLeftText(getString(R.string.cancel_)).setRightText(getString(R.string.dialog_del_confirm)).setOnRightButtonClck(() -> {
            beforeFinish();
            removeActivity();
        });
        messageDialog.show(getSupportFragmentManager(), "abandon_operation");
    }

    protected void initListener() {
        iv_finish.setOnClickListener(this);
        btnReset.setOnClickListener(this);
        // The back icon follows the same rule as onBackPressed, asking for confirmation only while
        // there are unsaved edits, as shown by the enabled finish button.
        iv_back.setOnClickListener(view -> {
            if (iv_finish.isEnabled()) {
                showAbandonDialog();
            } else {
                beforeFinish();
                removeActivity();
            }

        });
        // Any other checked ID leaves mode unchanged but still re-applies it to the map.
        rg_custom_clean.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i) {
                case R.id.rb_custom_mode:
                    mode = 1;
                    tv_tip.setText(R.string.custom_custom_tip);
                    break;
                case R.id.rb_custom_order:
                    mode = 2;
                    tv_tip.setText(R.string.custom_oder_tip);
                    break;
            }
            vMap.setCustomUiModel(mode);
        });

    }

    @Override
    public void updateSlam(int absX, int absY, int dirContent, int mStartAngle) {
        vMap.updateSlam(absX, absY, dirContent, mStartAngle);
    }

    @Override
    public void drawMap(List<Coordinate> coordinates) {
        vMap.drawMap(coordinates);
    }

    @Override
    public void drawGates(List<VirtualWallBean> virtualWallBeans) {
        vMap.getmGateHelper().drawGate(virtualWallBeans);
        // The map is redrawn after the gate helper takes the new walls, so they appear at once.
        vMap.invalidateUI();
    }

    @Override
    public void drawRooms(List<PartitionBean> partitionBeans) {
        vMap.getmRoomHelper().drawRoom(partitionBeans);
        vMap.invalidateUI();
    }

    @Override
    public void drawChargePort(Point chargePortPoint, boolean mReliveOK, int mDirContent) {
        vMap.drawChargePort(chargePortPoint, mReliveOK, mDirContent);
    }

    @Override
    public void loadPlan() {
        // A missing extra is treated as empty, which selects plan 2 like any value other than
        // "CleanSettings_1".
        String mapName = getIntent().getStringExtra("key");
        if (mapName == null) {
            mapName = "";
        }
        if (mapName.equals("CleanSettings_1")) {
            // Posted to the UI thread because loadPlan is also reached from event-bus observers
            // and presenter callbacks; each branch also disables and hides finish, since a freshly
            // loaded plan has no edits.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_plan_name.setText("/" + getString(R.string.custom_clean_plan_text2));
                    presenter.loadPlan1(vMap.getmRoomHelper().getRooms());
                    iv_finish.setEnabled(false);
                    iv_finish.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_plan_name.setText("/" + getString(R.string.custom_clean_plan_text3));
                    presenter.loadPlan2(vMap.getmRoomHelper().getRooms());
                    iv_finish.setEnabled(false);
                    iv_finish.setVisibility(View.INVISIBLE);
                }
            });

        }

    }

    @Override
    public void setMapTime(String mapTime) {
        tv_map_time.setText(mapTime);

    }

    @Override
    public void saved() {
        // Marshalled to the UI thread before toasting; hiding finish means a later back press
        // leaves without asking.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(CustomCleanEditActivity.this, getString(R.string.bind_aty_reName_suc));
                iv_finish.setEnabled(false);
                iv_finish.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void setMapName(String mName) {

        // A null or empty name falls back to the default current-map string.
        tv_map_name.setText(TextUtils.isEmpty(mName) ? getString(R.string.map_current_map) : mName);
    }

    private CustomCleanDialog cleanDialog;

    public void showCustomDialog(PartitionBean room) {
        // Prevents stacking a second dialog while one is still attached.
        if (cleanDialog != null && cleanDialog.isAdded()) return;
        // The dialog is built with the working device's clean type.
        cleanDialog = new CustomCleanDialog(IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().getCleanType());
        cleanDialog.setPartitionBean(room);
        // The map is redrawn when the dialog closes, so it reflects whatever the dialog changed on
        // the room; a dialog closed with the destroyed screen finds the views already unbound.
        cleanDialog.setOnDestroyListener(new CustomCleanDialog.OnDestroyListener() {
            @Override
            public void destroy(PartitionBean roomBean) {
                // The null check covers a dialog destroyed after unbind has cleared vMap.
                if (vMap != null) {
                    vMap.invalidateUI();
                }
            }
        });
        cleanDialog.show(getSupportFragmentManager(), "custom_clean");
    }

    @Override
    public void onBackPressed() {
        if (iv_finish.isEnabled()) {
            showAbandonDialog();
        } else {
            beforeFinish();
            removeActivity();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_custom_clean_edit;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnReset) {
            // The flag is set before the reset so the next room_select true event does not open a
            // dialog or renumber orders.
            isResetOperate = true;
            presenter.reset(vMap.getmRoomHelper().getRooms());
            vMap.invalidateUI();
        } else if (id == R.id.image_menu) {
            // The boolean is true only when "key" is "CleanSettings_1"; calling equals on the
            // constant also handles a missing extra, which goes to plan 2.
            presenter.setCustomClean(vMap.getmRoomHelper().getRooms(), "CleanSettings_1".equals(getIntent().getStringExtra("key")));
        }
    }
}
