/*
 * Shows the supported robot models in a two-column grid and starts the matching network-setup flow
 * when one is tapped. initView sets the title, item spacing and layout manager, then initAdapter
 * builds one CleanningRobot per entry of DeviceUtils.getSupportDevices from the app's robot
 * config. The list keeps the same order as that array, so a click position indexes both. The click
 * handler picks a flow by model. Two models go to ActivityConfigTip with the user's account and a
 * stored passwordId. The rest set the binding product key on the IoT SDK singleton and then open
 * an AP guide screen.
 */
package com.obroto.home.robot.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.obroto.home.robot.R;
import com.obroto.home.robot.able.DeviceUtils;
import com.obroto.home.robot.adapter.XAdapter;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.base.BaseQuickAdapter;
import com.obroto.home.robot.bean.RobotConfigBean;
import com.obroto.home.robot.model.bean.CleanningRobot;
import com.obroto.home.robot.utils.AppUtils;
import com.obroto.home.robot.utils.SpUtils;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.UiUtil;
import com.obroto.home.robot.utils.Utils;
import com.obroto.home.robot.view.SpaceItemDecoration;
import com.quadanex.cleanrobot.ui.device.ActivityConfigTip;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectActivity_x extends BackBaseActivity {

    final String TAG = SelectActivity_x.class.getSimpleName();
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_top_title)
    TextView tvTitle;


    Context context;
    BaseQuickAdapter adapter;
    private static final String KEY_BINDING_PK = "product_key";

    private List<CleanningRobot> robots = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public void initView() {

        context = this;
        tvTitle.setText(R.string.main_aty_add_robot);
        // Item spacing is 6 dp converted to pixels for the device's density.
        recyclerView.addItemDecoration(new SpaceItemDecoration(Utils.dip2px(this, 6)));
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        initAdapter();
        recyclerView.setAdapter(adapter);

    }

    private void initAdapter() {
        String language = Locale.getDefault().getLanguage();
        String[] supportDevices = DeviceUtils.getSupportDevices();
        // Each supported name needs an entry in this config, since its robot bean is used without
        // a null check.
        RobotConfigBean bean = MyApplication.getInstance().readRobotConfig();
        for (String supportDevice : supportDevices) {
            RobotConfigBean.RobotBean robotBean = bean.getRobotBeanByRt(supportDevice);
            // Index 0 names the drawable for the card image and index 1 the model label, which
            // gets a fixed brand prefix before being stored.
            String[] faceImageAndName = DeviceUtils.getFaceImageAndName(robotBean);
            robots.add(new CleanningRobot(UiUtil.getDrawable(faceImageAndName[0]), "ILIFE " + faceImageAndName[1], robotBean.getProductKey()));
        }
        adapter = new XAdapter(R.layout.x_series_item, robots);
        adapter.setOnItemClickListener((adapter, view, position) -> {

            // Two models are matched by exact name against supportDevices, while the later
            // branches match a substring of the display name in robots.
            if (supportDevices[position].equals("A11 Pro") || supportDevices[position].equals("M1S")) {
                String userEmail = LoginBusiness.getUserInfo().userEmail;
                String userPhone = LoginBusiness.getUserInfo().userPhone;
                // An account with no email falls back to the phone number, so userEmail may hold
                // either.
                if (TextUtils.isEmpty(userEmail)) {
                    userEmail = userPhone;
                }
                    // The product type is 45 for the first exact name and 41 for the second.
                    int productType = supportDevices[position].equals("A11 Pro") ? 45 : 41;

                    String passwordId = SpUtils.getSpString(SelectActivity_x.this,"passwordId");
                    // With no stored passwordId the session counts as expired. The user is logged
                    // out, and only if that succeeds is FirstActivity started and the other
                    // activities closed. If logout fails, only the SDK's message is shown.
                    if (TextUtils.isEmpty(passwordId)){
                        ToastUtils.showToast(getString(R.string.session_expired_login));
                        IlifeAli.getInstance().logOut(new OnAliResponse<String>() {
                            @Override
                            public void onSuccess(String s) {
                                startActivity(new Intent(SelectActivity_x.this, FirstActivity.class));
                                removeALLActivity();
                            }

                            @Override
                            public void onFailed(int code, String message) {
                                ToastUtils.showToast(message);
                            }
                        });
                        // Returns so the setup screen never opens without a passwordId.
                        return;
                    }
                    ActivityConfigTip.intentToConfigNetworkView(this,userEmail,AppUtils.getScServer(),productType,passwordId);
            } else if (robots.get(position).getName().contains("X1000")) {

                // In this branch and the next, the product key goes both to the binding key and to
                // the working device before the guide opens.
                Intent intent = new Intent(context, ApGuideOpenPowerX1000Activity.class);
                IlifeAli.getInstance().setBindingProductKey(robots.get(position).getProductKey());
                IlifeAli.getInstance().getWorkingDevice().setProductKey(robots.get(position).getProductKey());
                startActivity(intent);
            } else if (robots.get(position).getName().contains("V5 Max")) {

                Intent intent = new Intent(context, ApGuideReadyRobotWifi.class);

                IlifeAli.getInstance().setBindingProductKey(robots.get(position).getProductKey());
                IlifeAli.getInstance().getWorkingDevice().setProductKey(robots.get(position).getProductKey());
                startActivity(intent);
            } else {
                // The fallback flow sets only the binding product key and leaves the working
                // device as it is.
                Intent intent = new Intent(context, ApGuideOpenPowerActivity.class);

                IlifeAli.getInstance().setBindingProductKey(robots.get(position).getProductKey());
                startActivity(intent);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_x;
    }
}
