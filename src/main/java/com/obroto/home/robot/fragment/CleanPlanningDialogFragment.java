/*
 * Lets the user edit two pass counts, a clean count and a dry count, and sends them to the device
 * as the CleanLoop property. The current loop settings come from the sticky CleanLoop event and
 * the robot state from the sticky WorkMode event, both on LiveEventBus. Both counters share one
 * label and one pair of add and subtract buttons. Whichever underline is visible, v_clean_line or
 * v_clean_dry_line, decides which counter the buttons change. While isWork reports a busy mode,
 * subtract stops at the pass reported as current and add stops at 3.
 */
package com.obroto.home.robot.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BaseActivity;
import com.obroto.home.robot.utils.UiUtil;

public class CleanPlanningDialogFragment extends DialogFragment {
    @BindView(R.id.v_clean_line)
    View v_clean_line;
    @BindView(R.id.v_clean_dry_line)
    View v_clean_dry_line;
    @BindView(R.id.iv_clean_area_times)
    ImageView iv_clean_area_times;
    @BindView(R.id.iv_dry_clean_times)
    ImageView iv_dry_clean_times;
    @BindView(R.id.iv_clean_planning_times)
    TextView iv_clean_planning_times;
    @BindView(R.id.tv_clean_dry_times)
    TextView tv_clean_dry_times;
    private Context context;
    private Unbinder unbinder;
    /**
     * Upper bound of the clean count, read from the mode argument. Subtract wraps from 1 up to
     * this value, and add wraps past it back to 1.
     */
    private int maxCleanCount;
    /**
     * Both edited counts start at 0 until a CleanLoop event arrives.
     */
    private int cleanTimes;
    /**
     * Pass numbers the device reports as current. While the robot is busy, subtract does nothing
     * when the edited count equals the matching one.
     */
    private int curCleanTimes;
    private int curDryTimes;
    private int dryCleanTimes;
    /**
     * Holds 0 until a WorkMode event arrives, and isWork treats 0 as idle.
     */
    private int curWorkMode;
    /**
     * The raw CleanLoop JSON last received. Confirm edits a parsed copy of it, so keys it does not
     * touch, such as CurrentMode, go back to the device as received.
     */
    private String cleanLoopData;

    /**
     * The system re-creates a shown dialog through this constructor; its mode comes back from the
     * arguments in onCreate.
     */
    public CleanPlanningDialogFragment() {
    }

    /**
     * mode becomes the upper bound for the clean count. A value of 2 also swaps ll_set_times for
     * view_clean_area_times in initView. It is kept in the arguments for a re-created dialog.
     */
    public CleanPlanningDialogFragment(int mode) {
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        setArguments(args);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if no arguments were set, and getInt gives 0 if the mode key is
        // missing.
        maxCleanCount = requireArguments().getInt("mode");
        setStyle(STYLE_NO_FRAME, R.style.universal_dialog);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        getDialog().setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The width is the dp_300 dimension in pixels, and the height wraps the content.
        layoutParams.width = (int) getResources().getDimension(R.dimen.dp_300);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_clean_planning, container, false);
        // ButterKnife fills the @BindView fields and attaches the click handlers here. The
        // CleanLoop observer reads v_clean_line, so binding has to happen before initData.
        unbinder = ButterKnife.bind(this, view);
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        // A sticky observer replays the last CleanLoop value posted before the dialog opened. It
        // follows this fragment's lifecycle.
        LiveEventBus.get("CleanLoop", String.class).observeSticky(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                cleanLoopData = s;
                // getIntValue gives 0 for a missing key, so a missing count shows as 0.
                JSONObject cleanLoopObj = JSONObject.parseObject(cleanLoopData);
                cleanTimes = cleanLoopObj.getIntValue("CleanLoopCnt");
                dryCleanTimes = cleanLoopObj.getIntValue("DryLoopCnt");
                curCleanTimes = cleanLoopObj.getIntValue("CurrentCleanCnt");
                curDryTimes = cleanLoopObj.getIntValue("CurrentDryCnt");
                // Only the counter of the tab whose underline is visible is shown.
                if (v_clean_line.getVisibility() == View.VISIBLE) {
                    iv_clean_area_times.setSelected(true);
                    updateCleanTimes(cleanTimes);
                } else {
                    iv_dry_clean_times.setSelected(true);
                    updateCleanTimes(dryCleanTimes);
                }
            }
        });
        // This observer follows the host activity's lifecycle, not the fragment's. So context must
        // be a BaseActivity, and the observer stays registered until that activity is destroyed.
        LiveEventBus.get("WorkMode", Integer.class).observeSticky((BaseActivity) context, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                curWorkMode = integer;
            }
        });
    }

    private void initView(View view) {
        if (maxCleanCount == 2) {
            view.findViewById(R.id.ll_set_times).setVisibility(View.GONE);
            view.findViewById(R.id.view_clean_area_times).setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.tv_confirm_clean_planning, R.id.tv_cancel_clean_planning, R.id.rl_clean_area_times, R.id.rl_dry_clean_times, R.id.iv_sub_clean_times, R.id.iv_add_clean_times})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel_clean_planning:
                dismiss();
                break;
            case R.id.tv_confirm_clean_planning:
                // If no CleanLoop event has arrived, a default object supplies the other keys.
                // Only CleanLoopCnt and DryLoopCnt are replaced with the edited counts.
                if (TextUtils.isEmpty(cleanLoopData))
                    cleanLoopData = "{\"CurrentMode\": 1,\"CurrentCleanCnt\": 0,\"CurrentDryCnt\": 0,\"DryLoopCnt\": 1,\"CleanLoopCnt\": 3}";
                JSONObject cleanLoopObj = JSONObject.parseObject(cleanLoopData);
                cleanLoopObj.put("CleanLoopCnt", cleanTimes);
                cleanLoopObj.put("DryLoopCnt", dryCleanTimes);
                JSONObject setting = new JSONObject();
                setting.put("CleanLoop",cleanLoopObj);
                // dismiss runs inside the setProperties callback, so the dialog stays open until
                // the device call answers.
                IlifeAli.getInstance().setProperties(setting, result -> {
                    dismiss();
                });
                break;
            case R.id.rl_clean_area_times://清扫
                // The label switches to the clean count, and later add and subtract clicks edit
                // cleanTimes because v_clean_line becomes visible.
                updateCleanTimes(cleanTimes);
                v_clean_line.setVisibility(View.VISIBLE);
                v_clean_dry_line.setVisibility(View.INVISIBLE);
                iv_dry_clean_times.setSelected(false);
                iv_clean_area_times.setSelected(true);
                tv_clean_dry_times.setText(UiUtil.getString(R.string.map_clean_times));
                break;
            case R.id.rl_dry_clean_times://拖地
                // The label switches to the dry count, and hiding v_clean_line sends later add and
                // subtract clicks to dryCleanTimes.
                updateCleanTimes(dryCleanTimes);
                v_clean_line.setVisibility(View.INVISIBLE);
                v_clean_dry_line.setVisibility(View.VISIBLE);
                iv_dry_clean_times.setSelected(true);
                iv_clean_area_times.setSelected(false);
                tv_clean_dry_times.setText(UiUtil.getString(R.string.map_dry_times));
                break;
            case R.id.iv_sub_clean_times://减少
                if (v_clean_line.getVisibility() == View.VISIBLE) {
                    // While busy, a count that already equals the current pass cannot go down.
                    if (isWork() && cleanTimes == curCleanTimes)
                        break;
                    cleanTimes--;
                    // Example with maxCleanCount 3: 2 becomes 1, then 1 becomes 0, which wraps to
                    // 3. The clean count cycles through 3, 2 and 1 and never shows 0.
                    if (cleanTimes <= 0) {
                        cleanTimes = maxCleanCount;
                    }
                    updateCleanTimes(cleanTimes);
                } else {
                    if (isWork() && dryCleanTimes == curDryTimes)
                        break;
                    dryCleanTimes--;
                    // The dry count runs from 0 to 3 whatever the mode. From 0, subtract gives -1,
                    // which wraps to 3.
                    if (dryCleanTimes < 0) {
                        dryCleanTimes = 3;
                    }
                    updateCleanTimes(dryCleanTimes);
                }
                break;
            case R.id.iv_add_clean_times://添加
                if (v_clean_line.getVisibility() == View.VISIBLE) {
                    // While busy, the count cannot go past 3. For example, at 3 add does nothing
                    // instead of wrapping.
                    if (isWork() && cleanTimes + 1 > 3)
                        break;
                    cleanTimes++;
                    // Example while idle with maxCleanCount 2: 2 becomes 3, which is over the
                    // bound, so it wraps to 1.
                    if (cleanTimes > maxCleanCount) {
                        cleanTimes = 1;
                    }
                    updateCleanTimes(cleanTimes);
                } else {
                    if (isWork() && dryCleanTimes + 1 > 3)
                        break;
                    dryCleanTimes++;
                    // While idle, 3 becomes 4, which wraps to 0.
                    if (dryCleanTimes > 3) {
                        dryCleanTimes = 0;
                    }
                    updateCleanTimes(dryCleanTimes);
                }
                break;
        }
    }

    private void updateCleanTimes(int times) {
        // This one label serves both counters, and the selected tab decides which value it shows.
        iv_clean_planning_times.setText(String.valueOf(times));
    }
    // work modes in which the robot is busy
    private boolean isWork(){
        // Any other value, including 0 before a WorkMode event, counts as idle and removes the
        // busy limits on add and subtract.
        return curWorkMode == 3 || curWorkMode == 4 || curWorkMode == 7 || curWorkMode == 5 || curWorkMode == 13 || curWorkMode == 6 || curWorkMode == 19 || curWorkMode == 20 || curWorkMode == 8 || curWorkMode == 22 || curWorkMode == 23 || curWorkMode == 15 || curWorkMode == 18 || curWorkMode == 12;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the ButterKnife bindings and sets the bound fields to null. A second unbind
        // throws IllegalStateException.
        unbinder.unbind();
    }
}
