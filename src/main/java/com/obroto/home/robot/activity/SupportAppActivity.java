/*
 * Collects an app feedback report and submits it through the IlifeAli service. The user picks a
 * product from a selector built from the bound devices, or from the supported model list when none
 * qualify. The user also picks a question type and types the content and a contact email. The
 * chosen positions are kept as view tags on tv_type and tv_question_type, and the submit branch of
 * onClick reads them back to resolve the device name, iotId, product key and question type number.
 * A successful submit opens the record detail screen for the new feedback topic.
 */
package com.obroto.home.robot.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.aliyun.iot.aep.sdk.bean.DeviceInfoBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.obroto.home.robot.R;
import com.obroto.home.robot.able.DeviceUtils;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.fragment.TextSelectorDialog;
import com.obroto.home.robot.utils.AppUtils;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.UserUtils;
import com.obroto.home.robot.utils.Utils;
import com.obroto.home.robot.view.CustomPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SupportAppActivity extends BackBaseActivity implements View.OnClickListener {

    Context context;
    Activity activity;
    LayoutInflater inflater;

    EditText et_email, et_content;
    FrameLayout rl_type;
    View view;

    final String TAG = SupportAppActivity.class.getSimpleName();

    File captureFile;
    File albumFile;
    CustomPopupWindow typePop;
    Uri takePicUri;
    final int CAPTURE = 1;
    final int ALBUM = 2;
    final int CROP_PIC = 3;

    @BindView(R.id.tv_top_title)
    TextView tv_title;
    @BindView(R.id.tv_type)
    TextView tv_type;
    @BindView(R.id.tv_question_type)
    TextView tv_question_type;
    @BindView(R.id.ll_report)
    LinearLayout ll_report;
    @BindView(R.id.image_menu)
    ImageView image_menu;
    @BindView(R.id.fl_top_menu)
    FrameLayout fl_top_menu;
    AlertDialog alertDialog;
    /**
     * Both selector dialogs are built on the first tap and then reused, so the device list
     * reflects the devices bound at that first tap.
     */
    private TextSelectorDialog deviceTypeDialog;
    private TextSelectorDialog questionTypeDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_support_app;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFile();
    }

    @Override
    public void initView() {
        context = this;
        activity = this;
        inflater = LayoutInflater.from(this);

        // The top-bar menu is hidden on this screen, unlike on SupportActivity.
        fl_top_menu.setVisibility(View.GONE);

        et_email = (EditText) findViewById(R.id.et_email);
        // The hint switches on Utils.isSupportPhone between the email-or-phone prompt and the
        // email-only prompt.
        if (Utils.isSupportPhone()) {
            et_email.setHint(R.string.login_aty_input_email_phone);
        } else {
            et_email.setHint(R.string.personal_input_email);
        }
        et_content = (EditText) findViewById(R.id.et_content);
        rl_type = (FrameLayout) findViewById(R.id.rl_type);
        view = findViewById(R.id.view);
        tv_title.setText(R.string.support_app_question_feedback);
        UserUtils.setInputFilter(et_content, 600);
        // The product hint differs for an account with no bound devices, matching the toast shown
        // on submit when no product is chosen.
        if (IlifeAli.getInstance().getmAcUserDevices().size() == 0) {
            tv_type.setHint(getResources().getString(R.string.help_aty_chose_product_type));
        } else {
            tv_type.setHint(getResources().getString(R.string.help_aty_chose_product));
        }
        et_content.setOnTouchListener(touchListener);
    }

    /**
     * Lets the multi-line content field scroll on its own. While a finger is down or moving, the
     * parent is told not to intercept touch events, and on release interception is allowed again.
     * Returning false leaves the field's own touch handling in place.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN
                    || event.getAction() == MotionEvent.ACTION_MOVE) {

                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) { // touch out
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        }
    };

    @OnClick({R.id.rl_type, R.id.bt_confirm, R.id.rl_question_type})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rl_question_type:
                if (questionTypeDialog == null) {
                    questionTypeDialog = new TextSelectorDialog.Builder().setArray(getResources().getStringArray(R.array.array_question_type))
                            .setCancelOutSide(false).setOnTextSelect(new TextSelectorDialog.OnTextSelect() {
                                @Override
                                public void onSelect(int position, String text) {
                                    tv_question_type.setText(text);
                                    // The tag stores a 1-based number, so the first array entry is
                                    // sent as question type 1.
                                    tv_question_type.setTag(position+1);
                                }
                            }).build();
                }
                // isAdded stops the same dialog fragment from being shown twice when the row is
                // tapped again while the dialog is open.
                if (!questionTypeDialog.isAdded()) {
                    questionTypeDialog.show(getSupportFragmentManager(), "text_question");
                }
                break;
            case R.id.rl_type:
                if (deviceTypeDialog == null) {
                    TextSelectorDialog.Builder builder = new TextSelectorDialog.Builder();
                    List<DeviceInfoBean> items = IlifeAli.getInstance().getmAcUserDevices();
                    // isNotSpecial becomes true if any bound device has a type other than 2. With
                    // no devices, or only type-2 devices, it stays false and the supported model
                    // list is used.
                    boolean isNotSpecial = false;
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getType() != 2) {
                            isNotSpecial = true;
                        }
                    }
                    // positions maps each dialog row back to the device's index in the full list.
                    // For example, devices of types 1, 2, 1 give two rows with positions [0, 2],
                    // so picking row 1 tags index 2.
                    final List<Integer> positions = new ArrayList<>();
                    String[] data = null;
                    if (isNotSpecial) {
                        List<String> devices = new ArrayList<>();
                        for (int i = 0; i < items.size(); i++) {
                            DeviceInfoBean itemd = items.get(i);
                            if (itemd.getType() != 2) {
                                // The row shows the nickname when one is set, and the device name
                                // otherwise.
                                devices.add(TextUtils.isEmpty(itemd.getNickName()) ? itemd.getDeviceName() : itemd.getNickName());
                                positions.add(i);
                            }
                        }
                        data = new String[devices.size()];
                        for (int j = 0; j < devices.size(); j++) {
                            data[j] = devices.get(j);
                        }
                    } else {
                        // The fallback drops the first supported entry: with four entries, the
                        // rows show entries 1 to 3. positions stays empty, which makes the
                        // selection tag null.
                        String[] supportDevice = DeviceUtils.getSupportDevices();
                        data = new String[supportDevice.length - 1];
                        System.arraycopy(supportDevice, 1, data, 0, data.length);
                    }
                    deviceTypeDialog = builder.setArray(data).setCancelOutSide(false)
                            .setOnTextSelect((index, item) -> {
                                // The tag is the device's index in the full device list, or null
                                // when a model was chosen from the supported list.
                                tv_type.setTag(positions.isEmpty() ? null : positions.get(index));
                                tv_type.setText(item);
                            }).build();
                }
                if (!deviceTypeDialog.isAdded()) {
                    deviceTypeDialog.show(getSupportFragmentManager(), "text_device");
                }
                break;

            case R.id.bt_confirm:
                // Checks run in the order device, question type, content, length, email. The first
                // to fail returns before the loading dialog appears, and every check except the
                // email one shows a toast.
                String deviceName = tv_type.getText().toString().trim();
                if (TextUtils.isEmpty(deviceName)) {
                    if (IlifeAli.getInstance().getmAcUserDevices().size() == 0) {
                        ToastUtils.showToast(context, getString(R.string.help_aty_chose_product_type));
                    } else {
                        ToastUtils.showToast(context, getString(R.string.help_aty_chose_product));
                    }
                    return;
                } else {
                    // When a model was chosen from the supported list the label itself is the model
                    // name, and two labels are mapped to their model keys. Otherwise the tag index
                    // picks the bound device's name.
                    if(tv_type.getTag()==null) {
                        //特殊处理 A9s
                        if (deviceName.equals("A9/A9s · 黑")) {
                            deviceName = "A9/A9s";
                        }
                        //特殊处理 A9s_
                        if (deviceName.equals("A9/A9s · 白")) {
                            deviceName = "A9/A9s_";
                        }
                    }else{
                        // With a device chosen, the name sent is the device's own name, not the
                        // nickname shown in the row.
                        deviceName = IlifeAli.getInstance().getmAcUserDevices().get((Integer)tv_type.getTag()).getDeviceName();
                    }
                }

                String question = tv_question_type.getText().toString().trim();

                if (TextUtils.isEmpty(question)) {
                    ToastUtils.showToast(context, getString(R.string.help_aty_choose_question_type));
                    return;
                }
                // Non-empty question text means a selection was made, so the tag holds the 1-based
                // type number set by the selector.
                int type = (int)tv_question_type.getTag();

                String content = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(context, getString(R.string.help_aty_content));
                    return;
                }
                // Trimmed content longer than 150 characters is refused here.
                if(content.length()>150){
                    ToastUtils.showToast(context, getString(R.string.character_limit_reached));
                    return;
                }

                final String email = et_email.getText().toString().trim();
                // An unusable account string ends the submit without any message from this method.
                if (!Utils.checkAccountUseful(email)) {
                    return;
                }
                showLoadingDialog();

                boolean hasDevice = tv_type.getTag() != null;
                // Without a chosen device, iotId is empty and the product key is looked up in the robot
                // config by model name.
                String iotId = hasDevice ? IlifeAli.getInstance().getmAcUserDevices().get((int) tv_type.getTag()).getIotId() : "";
                // The fallback lookup uses deviceName after the label remapping above, so the
                // remapped model name is the key into the robot config.
                String productKey = hasDevice ? IlifeAli.getInstance().getmAcUserDevices().get((int) tv_type.getTag()).getProductKey() : MyApplication.getInstance().readRobotConfig().getRobotBeanByRt(deviceName).getProductKey();

                // A chosen device of type 2 is sent with an empty iotId and a fixed product key in
                // place of its own.
                if(hasDevice&&IlifeAli.getInstance().getmAcUserDevices().get((int) tv_type.getTag()).getType()==2){
                    iotId = "";
                    productKey = "a1v4lbajRA6";
                }

                // The callback value is -1 on failure, and any other value is used as the new
                // feedback topic id. The loading dialog is hidden in both cases.
                IlifeAli.getInstance().commitFeedback(email, content, type, deviceName, AppUtils.getVersion(this), iotId, productKey, data -> {

                    hideLoadingDialog();
                    if (data != -1) {
                        // The detail screen receives the topic id plus the phone's system, model
                        // and app version.
                        Intent intent1 = new Intent(context, RecordDetailsActivity.class);
                        intent1.putExtra("feedbackTopicId", data);
                        intent1.putExtra("mobileSystem", "Android");
                        intent1.putExtra("mobileModel", Build.MODEL);
                        intent1.putExtra("appVersion", AppUtils.getVersion(context));
                        startActivity(intent1);

                    } else {
                        ToastUtils.showToast(context, getString(R.string.help_aty_commit));
                    }
                });

                break;
        }
    }

    /**
     * Builds two file paths under an "ilife" folder in external storage and creates the folder if
     * it is absent. The files themselves are not created here.
     */
    private void initFile() {
        String rootPath = Environment.getExternalStorageDirectory().getPath();
        File dir = new File(rootPath + "/ilife");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        captureFile = new File(dir, "capture.png");
        albumFile = new File(dir, "album.jpg");
    }
}
