package com.quadanex.cleanrobot.ui.home.trhv;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityAiObjectConfirm;
import com.quadanex.cleanrobot.ui.home.ActivityCleanPlan;
import com.quadanex.cleanrobot.ui.home.ActivityError;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.glview.GlobalView;

import app.dialog.RobotDialogBuilder;
import java.util.ArrayList;
import java.util.List;

import command.DeviceCommandDispatcher;

import adapter.MapListAdapter;
import app.adapter.TelleZoPagerAdapter;
import app.adapter.CleanModeAdapter2;

import app.mapapi.RobotMapApi;

/**
 * Home screen for this robot type: it owns the map view, clean-mode and power dialogs, and the
 * status tips, and it receives network, map, connection and binary-data callbacks.
 */
public class ActivityHomeThreeHV extends BaseActivity implements NetChangeBroadcast.NetChangeListener, RobotMapApi.MaterialCallback, RobotMapApi.ApiListener, GlobalView.CleanStateListener, OnConnectedListener, OnBinaryDataListener, GlobalView.GlobalViewEventListener
{
	// ====================== Widget ======================

	// 悬浮按钮
	private ImageView adjustIcon;
	private ImageView mapIcon;

	private ImageView editIcon;
	private ImageView cleanImage;
	private RelativeLayout tipLayout;
	private ImageView tipIcon;
	private TextView tipText;
	private Button actionButton;

	private LinearLayout menuLayout;
	private LinearLayout controlLayout;
	private LinearLayout editLayout;
	private RelativeLayout areaEditLayout;
	private RelativeLayout areaLayout;
	private RelativeLayout areaWidget;
	private RelativeLayout roomSelectWidget;
	private RelativeLayout wallLayout;
	private FrameLayout mapLayout;

	private Dialog newMapDialog;

	private Dialog moreDialog;
	private Dialog mapDialog;
	private Dialog moreMapDialog;
	private Dialog powerModeDialog;

	private SeekBar fanSeekBar;
	private SeekBar waterSeekBar;

	// ====================== Adapter ======================
	private CleanModeAdapter2 modeAdapter;
	private MapListAdapter mapAdapter;
	private TelleZoPagerAdapter mapAdapter2;

	// ====================== Var ======================

	// 数据依赖
	private RobotMapApi presenter;
	private RobotDialogBuilder saveMapDialog;
	private List<ModeInfo> fanModes;
	private List<ModeInfo> waterModes;
	private boolean stateFlag;
	private boolean repeatCleaning;
	private boolean pendingSpotRefresh;
	private boolean pendingWallRefresh;
	private boolean saveMapConfirmed;
	private boolean roomEnableRequested;
	private int workStatus = -1;
	private int chargeStatus = -1;
	/**
	 * Both modes start at 12, which startClean handles like 13.
	 */
	private int currentMode = 12;
	private int previousMode = 12;
	long[] timestamps = new long[3];
	private int mapIndex = 0;
	private int exceptionCode = -1;
	private boolean pendingMapSwitchFlag = false;
	private ArrayList<MemoryMap> memoryMaps = new ArrayList<>();
	private Boolean waterOn;
	/**
	 * This chained initializer sets both waterOn and fanOn to TRUE, so fan and water both start
	 * switched on.
	 */
	private Boolean fanOn = waterOn = Boolean.TRUE;
	private boolean mapIndexResolved = false;

	// ====================== 代码块 ======================

	private void showExtraTip(int status) {
		tipLayout.setVisibility(View.VISIBLE);
		tipLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_tip));
		tipIcon.setVisibility(View.GONE);
		switch (status) {
			case 1: {
				tipText.setText(getString(R.string.home_status_connecting));
				break;
			}

			case 2: {
				tipText.setText(getString(R.string.home_area_edit_tip));
				break;
			}

			case 3: {
				tipText.setText(getString(R.string.home_wall_edit_tip));
				break;
			}

			default:
				break;
		}
	}

	private void showTelleZoDialog() {
		//显示地图管理 list
		//从本地读取地图
		memoryMaps = (ArrayList<MemoryMap>) SerializUtil.derializObject(mContext, "memoryMap");
		// mapIndex is resolved only once per activity instance. Later calls keep it even if the
		// head map id changes. If several maps match, the last one wins; if none matches, mapIndex
		// stays 0.
		if (!mapIndexResolved) {
			mapIndexResolved = true;
			if (memoryMaps != null) {
				for (int i = 0; i < memoryMaps.size(); i++) {
					if (memoryMaps.get(i).getmMapId() == presenter.getMapHeadId2()) {
						mapIndex = i;
					}
				}
			}
		}

		Log.i("Robot/ActivityHome", "showTelleZoDialog: " + mapAdapter2.getMemoryMapList());
		updateView();
		if (mapAdapter2 != null) {
			mapAdapter2.notifyDataSetChanged();
		}
		// When switching maps would interrupt the robot, the user must confirm the stop first.
		// Cancel leaves the map dialog closed.
		boolean changeMapAndStopRobot = isChangeMapAndStopRobot();
		if (changeMapAndStopRobot) {
			RobotDialogBuilder robotDialog = new RobotDialogBuilder(this);
			robotDialog.create().
					setTitle(getString(R.string.note)).
					setMessage(getResources().getString(R.string.home_dialog_stop_current_ok)).
					setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							stopClean(ActivityHomeThreeHV.this);
							if (memoryMaps != null && memoryMaps.size() > 0) {
								mapAdapter2.notifyDataSetChanged();
								if (mapDialog != null && !mapDialog.isShowing()) {
									mapDialog.show();
								}
							} else {
								// With no stored maps, the full map list is requested from the
								// device. The loading dialog times out after 20000 ms (20 s).
								pendingMapSwitchFlag = true;
								mapIcon.setImageResource(R.drawable.home_map);
								Robot.getMasterRequest().getAllMemoryMap(RobotMapApi.MAGIC_NUMBER, AppCache.did);
								showTimeOutLoadingDialog(20000);
							}
						}
					}).
					setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
						@Override
						public void onClick(View view) {

						}
					}).show();
		} else {
			if (memoryMaps != null && memoryMaps.size() > 0) {
				mapAdapter2.notifyDataSetChanged();
				if (mapDialog != null && !mapDialog.isShowing()) {
					mapDialog.show();
				}
			} else {
				pendingMapSwitchFlag = true;
				mapIcon.setImageResource(R.drawable.home_map);
				Robot.getMasterRequest().getAllMemoryMap(RobotMapApi.MAGIC_NUMBER, AppCache.did);
				showTimeOutLoadingDialog(20000);
			}
		}
	}

	private void showMoreDialog() {
		// The dialog is built once and reused. Later calls only refresh the mode adapter and show
		// it again.
		if (moreDialog == null) {
			View moreView = LayoutInflater.from(mContext).inflate(R.layout.dialog_more, null);
			LinearLayout dialogLayout = moreView.findViewById(R.id.dialog_clean_mode_layout);

			ViewGroup.LayoutParams paramsFrame = dialogLayout.getLayoutParams();
			int deviceType = AppCache.deviceType;
			// Device types 10 and 21 use the dialog_more_height_2 height; every other type uses
			// dialog_more_height.
			if (deviceType == 10) {
				paramsFrame.height = this.getResources().getDimensionPixelOffset(R.dimen.dialog_more_height_2);
			} else if (deviceType == 21) {
				paramsFrame.height = this.getResources().getDimensionPixelOffset(R.dimen.dialog_more_height_2);
			} else {
				paramsFrame.height = this.getResources().getDimensionPixelOffset(R.dimen.dialog_more_height);
			}
			dialogLayout.setLayoutParams(paramsFrame);

			GridView gridView = (GridView) moreView.findViewById(R.id.dialog_clean_mode_grid_view);
			gridView.setAdapter(modeAdapter);
			gridView.setOnItemClickListener(this::onCleanModeItemClick);

			// Dialog.onTouchEvent only receives touches that no view in the content handled, so a
			// tap on empty space closes the dialog.
			moreDialog = new Dialog(this, R.style.AlertDialogStyle)
			{

				@Override
				public boolean onTouchEvent(MotionEvent event)
				{
					dismissMoreDialog();
					return false;
				}
			};
			moreDialog.setContentView(moreView);
			moreDialog.setCanceledOnTouchOutside(true);
			moreDialog.setCancelable(true);
			setMatchParent(moreDialog);
		}

		modeAdapter.notifyDataSetChanged();

		if (!moreDialog.isShowing()) {
			moreDialog.show();
		}

		editIcon.setImageResource(R.drawable.home_more_select);
	}

	private void showMoreMapDialog() {
		List list = mapAdapter.getMapInfos();
		LogUtils.i("Robot/ActivityHome", "showMoreMapDialog -> list : " + list);

		// An empty or null map list opens the new-map dialog instead of the map list.
		if (list != null && list.size() > 0) {
			mapAdapter.setEditMode(false);
			mapAdapter.notifyDataSetChanged();
			if (!moreMapDialog.isShowing()) {
				moreMapDialog.show();
			}
		} else {
			if (!newMapDialog.isShowing()) {
				newMapDialog.show();
			}
		}
	}

	private void showNoneWidget() {
		controlLayout.setVisibility(View.VISIBLE);
		editLayout.setVisibility(View.GONE);
		areaWidget.setVisibility(View.GONE);
		areaLayout.setVisibility(View.GONE);
		roomSelectWidget.setVisibility(View.GONE);
		wallLayout.setVisibility(View.GONE);
		areaEditLayout.setVisibility(View.GONE);
		presenter.setDisplayMode(currentMode, false);
		setTitleModeText(currentMode);

		handleWarn(9, 0);
	}

	private void showPowerModeDialog() {
		if (powerModeDialog == null) {
			View powerModeView = LayoutInflater.from(this).inflate(R.layout.dialog_power_mode, null);

			fanSeekBar = powerModeView.findViewById(R.id.plan_setting_power_seek_bar);
			TextView dialog_power_tv = powerModeView.findViewById(R.id.dialog_power_tv);
			dialog_power_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(fanOn) {
						setFanSwitch(3, fanOn);
					}else{
						setFanSwitch(3,fanOn);
					}
				}
			});
			fanSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					setDevicePreferenceJava(1, seekBar.getProgress() + 1);
					// Dragging a bar while that output is marked off sends the new level and marks
					// it on locally. There is no separate switch command here.
					if(!fanOn) {
						Toast.makeText(ActivityHomeThreeHV.this, "风力打开", Toast.LENGTH_SHORT).show();
						fanOn = true;
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				}
			});

			waterSeekBar = powerModeView.findViewById(R.id.plan_setting_water_seek_bar);
			TextView totalWeatTv = powerModeView.findViewById(R.id.dialog_water_tv);
			totalWeatTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(waterOn) {
						setWaterSwitch(3,waterOn);
					}else{
						setWaterSwitch(3,waterOn);
					}
				}
			});
			waterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Water levels are sent offset by 10: progress 0 is sent as 11, and progress 2
					// as 13. Fan levels at 306 have no offset, so progress 0 is sent as 1.
					setDevicePreferenceJava(2, seekBar.getProgress() + 1 + 10);
					if(!waterOn) {
						Toast.makeText(ActivityHomeThreeHV.this, "水量打开", Toast.LENGTH_SHORT).show();
						waterOn = true;
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				}
			});

			powerModeDialog = new Dialog(this, R.style.AlertDialogStyle)
			{
				@Override
				public boolean onTouchEvent(MotionEvent event)
				{
					dismissPowerModeDialog();
					return false;
				}
			};
			powerModeDialog.setContentView(powerModeView);
			powerModeDialog.setCanceledOnTouchOutside(true);
			powerModeDialog.setCancelable(true);
			setMatchParent(powerModeDialog);
		}

		// The fan bar position is the index of the first enabled fan mode. If none is enabled, the
		// bar keeps its previous position.
		for (int i = 0; i < fanModes.size(); i++) {
			if (fanModes.get(i).isEnable()) {
				fanSeekBar.setProgress(i);
				break;
			}
		}
		Log.i("Robot/ActivityHome", "showPowerModeDialog: " + waterModes.toString());
		// The water bar is one step behind the mode index: enabled index 3 gives progress 2, and
		// indexes 0 and 1 both give progress 0. If no mode is enabled, the bar keeps its previous
		// position.
		for (int y = 0; y < waterModes.size(); y++) {
			if (waterModes.get(y).isEnable()) {
				if(y>0) {
					waterSeekBar.setProgress(y-1);
				}else{
					waterSeekBar.setProgress(0);
				}
				break;
			}
		}
		powerModeDialog.show();

		adjustIcon.setImageResource(R.drawable.home_adjust_select);
	}

	private void showResetDialog() {
		RobotDialogBuilder robotDialog = new RobotDialogBuilder(this);
		robotDialog.create().
				setTitle(getString(R.string.note)).
				setMessage(getString(R.string.home_warn_sure_stop_task)).
				setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						stopClean(ActivityHomeThreeHV.this);
					}
				}).
				setNegativeButton(getString(R.string.cancel), null).
				show();
	}

	private void showRoomSelectWidget() {
		controlLayout.setVisibility(View.VISIBLE);
		editLayout.setVisibility(View.GONE);
		areaWidget.setVisibility(View.VISIBLE);
		areaLayout.setVisibility(View.VISIBLE);
		roomSelectWidget.setVisibility(View.GONE);
		wallLayout.setVisibility(View.VISIBLE);
		areaEditLayout.setVisibility(View.GONE);
		presenter.setDisplayMode(currentMode, false);
		setWallVisibility();
		setTitleModeText(currentMode);
	}

	private void showSaveMapDialog() {
		// This is set as soon as the dialog is requested, whatever the user later chooses.
		roomEnableRequested = true;
		LogUtils.d("showSaveMapDialog : ", "" + currentMode);
		if (saveMapDialog == null) {
			saveMapDialog = new RobotDialogBuilder(this).create();
		}

		// The builder is reused, so the listeners are re-bound on every call.
		saveMapDialog
				.setTitle(getString(R.string.note))
				.setMessage(getString(R.string.home_map_save_map_tip))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						saveMapConfirmed = true;
						showTimeOutLoadingDialog();
						Robot.getMasterRequest().saveMemoryMap(AppCache.did, true);
					}
				}).
				setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						saveMapConfirmed = false;
						showTimeOutLoadingDialog();
						Robot.getMasterRequest().saveMemoryMap(AppCache.did, false);
					}
				});

		// Showing a dialog on a finishing activity would fail, because its window is going away.
		if (!isFinishing()) {
			if (!saveMapDialog.isShowing()) {
				saveMapDialog.show();
			}
		}
	}


	private void showSaveTipDialog() {
		RobotDialogBuilder robotDialog = new RobotDialogBuilder(this).create();

		String message = null;
		// Mode 4 is the area mode, the same one that startClean checks for valid areas. Every
		// other mode gets the wall text.
		if (currentMode == 4) {
			message = getString(R.string.home_save_area_tip);
		} else {
			message = getString(R.string.home_save_wall_tip);
		}

		robotDialog.setTitle(getString(R.string.note)).
				setMessage(message).
				setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						saveAreaMapJava();
					}
				}).
				setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Cancel discards the unsaved drawing and returns to the area widget or
						// the wall editor.
						presenter.clearDrawing();
						if (currentMode == 4) {
							showAreaWidget();
						} else {
							onBackPressedWall();
						}
					}
				}).show();
	}

	private void showSpotWidget() {
		controlLayout.setVisibility(View.VISIBLE);
		editLayout.setVisibility(View.GONE);
		areaWidget.setVisibility(View.VISIBLE);
		areaLayout.setVisibility(View.GONE);
		roomSelectWidget.setVisibility(View.GONE);
		wallLayout.setVisibility(View.VISIBLE);
		areaEditLayout.setVisibility(View.GONE);
		presenter.setDisplayMode(currentMode, true);
		setWallVisibility();
		setTitleModeText(currentMode);
		handleWarn(9, 0);
		setSpotDetectListener();
	}


	/**
	 * Each call first resets to the success style with the action button hidden. Only 2100 shows
	 * the button, and only 2100 and 2101 change the play and charge buttons.
	 */
	private void showStatusTip(int status) {
		tipLayout.setVisibility(View.VISIBLE);
		tipIcon.setVisibility(View.VISIBLE);
		actionButton.setVisibility(View.GONE);
		tipLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_tip));
		tipIcon.setImageResource(R.drawable.icon_success);
		switch (status) {
			case 2100: {
				tipText.setText(getString(R.string.fault_broken_go_home));
				actionButton.setVisibility(View.VISIBLE);
				actionButton.setText(getString(R.string.home_warn_end_task));
				actionButton.requestFocus();
				setChargeButton(0);
				setButtonDisable();
				setPlayButton(0);
				break;
			}

			case 2101: {
				tipText.setText(getString(R.string.fault_broken_charing));
				setButtonEnable();
				setPlayButton(0);
				setChargeButton(3);
				break;
			}

			case 2102: {
				tipText.setText(getString(R.string.home_clean_ok_go_home));
				break;
			}

			case 2103: {
				tipText.setText(getResources().getString(R.string.home_status_charging));
				break;
			}

			case 2104: {
				tipText.setText(getResources().getString(R.string.home_status_recharge));
				break;
			}

			case 2105: {
				tipText.setText(getResources().getString(R.string.fault_robot_chaging_finish));
				break;
			}

			case 2106: {
				tipText.setText(getString(R.string.fault_broken_charging_wait));
				break;
			}

			case 2107: {
				setWallWidget();
				tipText.setText(getString(R.string.fault_global_appoint_clean));
				break;
			}

			case 2108: {
				// The flag is set before refreshWorkMode so the refresh sees it. The same order
				// applies to 2110.
				pendingSpotRefresh = true;
				refreshWorkMode(workStatus);
				tipText.setText(getString(R.string.fault_robot_relocalition_ing));
				break;
			}

			case 2109: {
				repeatCleaning = true;
				tipText.setText(getString(R.string.fault_robot_repeat_cleaning));
				break;
			}

			case 2110: {
				pendingWallRefresh = true;
				refreshWorkMode(workStatus);
				tipText.setText(getString(R.string.fault_robot_self_checking));
				break;
			}
			default:
				break;
		}
	}

	private void showTwiceTipDialog(final boolean enable) {
		String str = enable ? getString(R.string.home_dialog_enable_clean_twice) : getString(R.string.home_dialog_disable_clean_twice);
		RobotDialogBuilder robotDialog = new RobotDialogBuilder(this);
		robotDialog.create().
				setTitle(getString(R.string.note)).
				setMessage(str).
				setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Disabling twice-cleaning also stops the running clean; enabling only
						// changes the setting.
						if (enable) {
							setTwiceEnable(true);
						} else {
							setTwiceEnable(false);
							stopClean(ActivityHomeThreeHV.this);
						}
					}
				}).
				setNegativeButton(getString(R.string.cancel), null).show();
	}

	private void showWallWidget() {
		controlLayout.setVisibility(View.VISIBLE);
		editLayout.setVisibility(View.GONE);
		areaWidget.setVisibility(View.VISIBLE);
		areaLayout.setVisibility(View.GONE);
		roomSelectWidget.setVisibility(View.GONE);
		wallLayout.setVisibility(View.VISIBLE);
		areaEditLayout.setVisibility(View.GONE);
		presenter.setDisplayMode(currentMode, false);
		setWallVisibility();
		setTitleModeText(currentMode);

		handleWarn(9, 0);
	}

	/**
	 * Only 2000 and 2003 set text. Other codes switch to the warning style but keep whatever text
	 * was shown before.
	 */
	private void showWarningTip(int status) {
		tipLayout.setVisibility(View.VISIBLE);
		tipIcon.setVisibility(View.VISIBLE);
		actionButton.setVisibility(View.GONE);
		tipLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
		tipIcon.setImageResource(R.drawable.icon_warn);
		switch (status) {
			case 2000: {
				tipText.setText(getString(R.string.fault_handppen_dust_box_full));
				break;
			}

			case 2003: {
				tipText.setText(getString(R.string.fault_low_power_plan_dis));
				break;
			}

			default:
				break;
		}
	}

	/**
	 * This blocks the calling thread. An interrupt is logged and swallowed, and the thread's
	 * interrupt flag is not restored.
	 */
	private void sleepCurrentThread(long sleepTime) {
		try {
			Thread.sleep(sleepTime);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void startAiObjectFoundFragment(AiObjectInfo info) {
		Intent intent = new Intent(this, ActivityAiObjectConfirm.class);
		intent.putExtra("AiObjectInfo", info);
		startActivity(intent);
	}

	private void startClean(Context context) {
		LogUtils.i("Robot/ActivityHome", "startClean -> mCurrentMode = " + currentMode + ", mCurrentWorkStatus = " + workStatus);
		List<String> params = DeviceCommandDispatcher.getInstance().resetParams();
		params.add("" + AppCache.did);
		params.add(1 + "");
		// Modes 12 and 13 send the same command. Modes not listed send nothing.
		switch (currentMode) {
			case 1: {
				setCleanModeJava(2, 1);
				break;
			}

			case 2: {
				setCleanModeJava(1, 1);
				break;
			}

			case 3: {
				float[] navPoint = presenter.getSettingNavigationPose();
				// Navigation needs a target point. Without one, a toast is shown and no command is
				// sent.
				if (navPoint == null) {
					RobotToast.getInstance(mContext).show(getString(R.string.home_toast_set_point));
					return;
				}
				setCleanNavigationModeJava(presenter.getMapHeadId2(), 1,navPoint[0], navPoint[1]);
				break;
			}

			case 4: {
				// Area cleaning needs at least one valid area, or it returns without sending.
				if (presenter.countValidArea(false) == 0) {
					RobotToast.getInstance(mContext).show(getString(R.string.home_area_at_least));
					return;
				}

				setCleanModeJava(6, 1);

				break;
			}

			case 11: {
				setRoomClean(0, 1);
				break;
			}

			case 12:
			case 13: {
				setCleanModeJava(0, 1);
				break;
			}

			case 15: {
				setCleanModeJava(5, 1);
				break;
			}

			case 16: {
				setRoomClean(1, 1);
				break;
			}

			case 17: {
				setRoomClean(2, 1);
				break;
			}

			default:
				break;
		}
	}

	private void startCleanPlanActivity(String mapName, CleanPlanInfo.RoomCleanPlan plan) {
		LogUtils.i("Robot/ActivityHome", "startCleanPlanActivity");
		Intent intent = new Intent(mContext, ActivityCleanPlan.class);
		intent.putExtra("map_name", mapName);

		// A null plan is sent as name "" and id -1.
		if (plan != null) {
			intent.putExtra("plan_name", plan.getPlanName());
			intent.putExtra("plan_id", plan.getRoomCleanPlanId());
		} else {
			intent.putExtra("plan_name", "");
			intent.putExtra("plan_id", -1);
		}
		// The current map bytes go along so the plan screen can draw the map.
		intent.putExtra("global_data", presenter.getMapBytes());
		startActivity(intent);
	}

	private void startCleanPlanAllActivity(String mapName, int roomId) {
		LogUtils.i("Robot/ActivityHome", "startCleanPlanActivity");
		Intent intent = new Intent(mContext, ActivityCleanPlan.class);
		// The room id travels under the "mode" extra, and plan_id is fixed at 1.
		intent.putExtra("mode", roomId);
		intent.putExtra("map_name", mapName);
		intent.putExtra("plan_name", getString(R.string.home_clean_plan_all));
		intent.putExtra("plan_id", 1);
		intent.putExtra("global_data", presenter.getMapBytes());
		startActivity(intent);
	}

	private void startErrorActivity() {
		Intent intent = new Intent(mContext, ActivityError.class);
		// exceptionCode starts at -1, and that value is passed on unchanged if no fault was
		// recorded.
		intent.putExtra("faultCode", exceptionCode);
		startActivity(intent);
	}
}
