/*
 * Bottom-anchored, full-width dialog for editing one room's cleaning settings: suction, water
 * level and number of passes. The caller supplies the room with setPartitionBean and a callback
 * with setOnDestroyListener before showing it. onCreateView copies the bean's values into fields,
 * and initView shows them and attaches listeners that change those fields. onDestroy writes the
 * fields back to the bean and passes it to the callback, so fanPower, waterTankControl and time
 * are the state shared between the listeners and the write-back.
 */
package com.obroto.home.robot.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.obroto.home.robot.R;
import com.obroto.home.robot.bean.PartitionBean;
import com.obroto.home.robot.utils.DataUtils;

public class CustomCleanDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Filled in by ButterKnife.bind in onCreateView and cleared again by unbinder.unbind in
     * onDestroy.
     */
    @BindView(R.id.rg_water)
    RadioGroup rgWater;

    @BindView(R.id.tv_water)
    TextView tvWater;
    @BindView(R.id.rg_clean_number)
    RadioGroup rgCleanNumber;
    @BindView(R.id.tv_room_name)
    TextView tvRoomName;
    @BindView(R.id.tv_suction)
    TextView tvSuction;
    @BindView(R.id.sb_suction)
    SeekBar sbSuction;
    @BindView(R.id.tv_clean_number)
    TextView tvCleanNumber;
    /**
     * Handle returned by ButterKnife.bind; it stays null until onCreateView runs, hence the check
     * in onDestroy.
     */
    private Unbinder unbinder;
    /**
     * The room being edited; its values are read once in initData and overwritten in onDestroy.
     */
    private PartitionBean partitionBean;
    private OnDestroyListener destroyListener;
    /**
     * Copied into the bean as its use-all flag on destroy.
     */
    private boolean isUseAll = false;

    /**
     * Working copies of the bean's settings; listeners change them while the dialog is open and
     * onDestroy copies them back.
     */
    private int fanPower;
    private int time;
    private int waterTankControl;

    int cleanType;
    private int roomId;

    /**
     * The system re-creates a shown dialog through this constructor, without its room, and the
     * re-created dialog then closes.
     */
    public CustomCleanDialog() {
    }

    /**
     * Stores the type in cleanType; the room still has to be supplied through setPartitionBean.
     */
    public CustomCleanDialog(int type) {
        cleanType = type;
    }

    /**
     * Callback run from onDestroy with the edited bean.
     */
    public interface OnDestroyListener {
        void destroy(PartitionBean partitionBean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set here, before the dialog itself is built, so that it takes effect.
        super.onCreate(savedInstanceState);
        // 设置样式
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.universal_dialog);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Widens the dialog's window to the screen width, sizes its height to its content and pins
        // it to the bottom edge; a tap outside dismisses it.
        Window window = getDialog().getWindow();
        getDialog().setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.custom_clean_dialog_new, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Re-created by the system, the dialog has no room to edit (its screen reads the rooms
        // again), so it closes.
        if (partitionBean == null) {
            dismissAllowingStateLoss();
            return view;
        }
        initData();
        initView();
        return view;
    }

    public void setWaterStatus(int status) {
        // Checks the water button for 0 (low), 1 (mid) or 2 (high) and shows its label; any other
        // value leaves the group and the label unchanged.
        if (status == 0) {
            rgWater.check(R.id.rb_low);
            tvWater.setText(getString(R.string.clean_water_low));
        }
        if (status == 1) {
            rgWater.check(R.id.rb_mid);
            tvWater.setText(getString(R.string.clean_water_mid));
        }
        if (status == 2) {
            rgWater.check(R.id.rb_high);
            tvWater.setText(getString(R.string.clean_water_high));
        }
    }

    /**
     * 设置清扫次数
     * @param time
     */
    public void setTime(int time) {
        // Checks the button for 1, 2 or 3 passes; any other value checks nothing.
        if (time == 1) {
            rgCleanNumber.check(R.id.rb_number_1);
        }
        if (time == 2) {
            rgCleanNumber.check(R.id.rb_number_2);
        }
        if (time == 3) {
            rgCleanNumber.check(R.id.rb_number_3);
        }
    }

    public void initData(){
        // Copies the bean's three settings into the working fields; without a bean they keep their
        // default of 0.
        if (partitionBean != null) {
            fanPower = partitionBean.getFanPower();
            time = partitionBean.getTime();
            waterTankControl = partitionBean.getWaterTankControl();
        }
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        tvRoomName.setText(partitionBean.getTag());
        // Both groups are checked before their listeners are attached, so these checks fire no
        // callbacks and the pass-count label is set here.
        setWaterStatus(waterTankControl);
        setTime(time);
        tvCleanNumber.setText("x" + time);
        // When DataUtils.getBiInInt on the working device's hardware version with 22 does not
        // return 1, suction may not be 0, so a stored 0 is shown and later saved as 1; for
        // example, a bean fanPower of 0 gives the label "1%" and a seek bar at 1.
        if (DataUtils.getBiInInt(IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().getHardWareVer(), 22) != 1 && fanPower == 0) {
            fanPower = 1;
        }

        tvSuction.setText(fanPower + "%");
        // Set before the seek-bar listener is attached, so no callback fires for it.
        sbSuction.setProgress(fanPower);
        rgWater.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Maps the checked button back to 0, 1 or 2; an unknown id leaves the value as it
                // was.
                switch (i) {
                    case R.id.rb_low:
                        waterTankControl = 0;
                        tvWater.setText(getString(R.string.clean_water_low));
                        break;
                    case R.id.rb_mid:
                        waterTankControl = 1;
                        tvWater.setText(getString(R.string.clean_water_mid));
                        break;
                    case R.id.rb_high:
                        waterTankControl = 2;
                        tvWater.setText(getString(R.string.clean_water_high));
                        break;
                    default:
                        break;
                }
            }
        });
        rgCleanNumber.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to a pass count; the label is refreshed even for an
                // unknown id, then showing the previous count.
                switch (checkedId) {
                    case R.id.rb_number_1:
                        time = 1;
                        break;
                    case R.id.rb_number_2:
                        time = 2;
                        break;
                    case R.id.rb_number_3:
                        time = 3;
                        break;
                    default:
                        break;
                }
                tvCleanNumber.setText("x" + time);
            }
        });
        sbSuction.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // During a drag only the label follows the thumb, with the same rule raising 0 to
                // 1; fanPower is not set until the drag ends. For example, dragging to 0 under
                // that rule shows "1%".
                if ((DataUtils.getBiInInt(
                        IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().getHardWareVer(), 22) != 1) && (progress == 0)) {
                    progress = 1;
                }
                tvSuction.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Commits the released position with the same 0-to-1 rule, so the saved fanPower
                // matches the last label shown.
                int progress = seekBar.getProgress();
                if ((DataUtils.getBiInInt(
                        IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().getHardWareVer(), 22) != 1) && (progress == 0)) {
                    progress = 1;
                }
                fanPower = progress;
            }
        });
    }


    @Override
    public void onClick(View view) {
    }

    public void setPartitionBean(PartitionBean partitionBean) {
        // Must be called before the view is created, since onCreateView reads this bean; the same
        // object is kept, so onDestroy edits the caller's instance.
        this.partitionBean = partitionBean;
        Log.e("CustomCleanActivity", partitionBean.toString());
    }

    public void setOnDestroyListener(OnDestroyListener destroyListener) {
        this.destroyListener = destroyListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Values are written back before the listener runs, so it receives the edited bean.
        // isUseAll is never changed here and is always saved as false. Both the bean and the
        // listener are set unless the system re-created the dialog, which writes nothing back.
        if (partitionBean != null) {
            partitionBean.setFanPower(fanPower);
            partitionBean.setWaterTankControl(waterTankControl);
            partitionBean.setUseAll(isUseAll);
            partitionBean.setTime(time);
            destroyListener.destroy(partitionBean);
        }
        // Guarded because onCreateView may never have run, leaving unbinder null.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
