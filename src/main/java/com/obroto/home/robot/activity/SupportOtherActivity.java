/*
 * Shows after-sales contact details (phone numbers, service hours and an email address) and lets
 * the user dial a number or start an email. initView fills the views in one of two ways. When
 * Utils.isIlife() is true, it uses a region list and a bundled JSON contact table, and a region
 * chosen in the selector dialog replaces the shown entry. Otherwise it picks fixed numbers by the
 * device language. onClick reads curInfo, the shared state from those steps, to decide which
 * number a tapped contact row dials.
 */
package com.obroto.home.robot.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.bean.AfterSalesBean;
import com.obroto.home.robot.fragment.TextSelectorDialog;
import com.obroto.home.robot.utils.KeyboardUtils;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.Utils;
import com.obroto.home.robot.view.CustomPopupWindow;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.Locale;

public class SupportOtherActivity extends BackBaseActivity implements View.OnClickListener {


    @BindView(R.id.tv_email)
    TextView tv_email;
    @BindView(R.id.ll_area_container)
    LinearLayout ll_area_container;
    @BindView(R.id.tv_area)
    TextView tv_area;
    /**
     * Region labels from resources, used both as the selector's items and for tv_area; position i
     * must describe the same region as regionConfigBean.getContact().get(i).
     */
    String[] area;
    @BindView(R.id.tv_top_title)
    TextView tv_title;

    TextSelectorDialog areaDialog;
    private AfterSalesBean regionConfigBean;
    /**
     * Stays null unless the isIlife branch of initView ran or a region was picked, and onClick's
     * choice of number depends on that.
     */
    private AfterSalesBean.ContactInfo curInfo;
    @BindView(R.id.tv_telNum)
    TextView tv_telNum;
    @BindView(R.id.tv_phone_time_pre)
    TextView tv_phone_time_pre;
    @BindView(R.id.tv_phone_time2_pre)
    TextView tv_phone_time_pre2;
    @BindView(R.id.tv_phone_time)
    TextView tv_phone_time;

    @BindView(R.id.tv_telNum2)
    TextView tv_telNum2;
    @BindView(R.id.tv_phone_time2)
    TextView tv_phone_time2;
    @BindView(R.id.area_contact1)
    RelativeLayout rl_area_contact1;

    private TextSelectorDialog questionTypeDialog;
    private TextSelectorDialog deviceTypeDialog;
    View view;
    FrameLayout rl_type;
    CustomPopupWindow typePop;
    LayoutInflater inflater;
    Activity activity;
    Context context;
    AlertDialog alertDialog;
    Uri takePicUri;
    File captureFile;
    File albumFile;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the base class's setup has already happened when the
        // storage paths are built.
        initFile();
    }

    @Override
    public void initView() {
        // Needs the @BindView fields bound already, since tv_title and the others are dereferenced
        // directly below.
        context = this;
        activity = this;
        inflater = LayoutInflater.from(this);
        area = getResources().getStringArray(R.array.array_regions);
        rl_type = findViewById(R.id.rl_type);
        view = findViewById(R.id.view);
        tv_title.setText(R.string.support_contact_sales_);
        // Parses the bundled contact_after_sales.json with Gson; its contact list is indexed by
        // the same positions as area.
        regionConfigBean = new Gson().fromJson(Utils.getJson("contact_after_sales.json", context), AfterSalesBean.class);
        if (Utils.isIlife()) {
            // Index 6 is the seventh entry; both the region array and the contact list need at
            // least seven items, or get(6) and area[6] throw.
            curInfo = regionConfigBean.getContact().get(6);
            tv_area.setText(area[6]);
            // An empty contact phone hides the first contact row, so no blank number can be tapped
            // and dialled.
            if (!TextUtils.isEmpty(curInfo.getContactPhone())) {
                rl_area_contact1.setVisibility(View.VISIBLE);
                tv_telNum.setText(curInfo.getContactPhone());
            } else {
                rl_area_contact1.setVisibility(View.GONE);
            }
            tv_email.setText(curInfo.getContactEmail());
            tv_phone_time.setVisibility(View.GONE);
        } else {
            // curInfo is never set in this branch, so a tap on a contact row dials the number text
            // shown in that row. Polish ("pl") gets one number and hides its prefix label. Every
            // other language also reveals the second contact row with a second number.
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("pl")) {
                tv_telNum.setText("500000000");
                tv_phone_time_pre.setVisibility(View.GONE);
                tv_phone_time.setText(Utils.getString(R.string.zaco_phone_server_time));
                tv_email.setText("info@support-pl.example");
            } else {
                findViewById(R.id.area_contact2).setVisibility(View.VISIBLE);
                tv_telNum.setText("00800-00000000");
                tv_phone_time_pre.setText(Utils.getString(R.string.help_aty_all_eu));
                tv_phone_time.setText(Utils.getString(R.string.zaco_phone_server_time));
                tv_telNum2.setText("0200-000000-000");
                tv_phone_time_pre2.setText(Utils.getString(R.string.help_aty_dir_de));
                tv_phone_time2.setText(Utils.getString(R.string.zaco_phone_server_time));
                tv_email.setText("support@support-eu.example");
            }


        }

    }


    /**
     * 显示地区选择弹窗
     */
    private void showAreaPopupOnClick(View view) {
        showAreaPopup();
    }


    @Override
    @OnClick({R.id.area_contact1, R.id.area_contact2, R.id.tv_email})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_email:
                // In the isIlife case, tapping the email does nothing.
                if (!Utils.isIlife()) {
                    Intent email = new Intent(Intent.ACTION_SENDTO); // 仅邮件应用响应ACTION_SENDTO
                    email.setData(Uri.parse("mailto:"));
                    // 收件人
                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{tv_email.getText().toString().trim()});
                    startActivity(email);
                }
                break;
            case R.id.area_contact1:
            case R.id.area_contact2:
                // With a region selected, either contact row dials curInfo.getPhone(), not the
                // number shown in the tapped row. Otherwise the tapped row's number is dialled.
                String phone = curInfo != null ? curInfo.getPhone()
                        : (v.getId() == R.id.area_contact2 ? tv_telNum2 : tv_telNum).getText().toString().trim();
                // The CALL action places the call directly instead of opening the dialer, which is
                // why the CALL_PHONE permission is checked below.
                Intent intent = new Intent("android.intent.action.CALL");
                intent.setData(Uri.parse("tel:" + phone));
                // Before API 23 (M), permissions are granted at install time, so the call starts
                // without a runtime check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // The request is asynchronous; the intent is captured by the lambda and
                        // started only if the user grants the permission.
                        new RxPermissions(this)
                                .request(Manifest.permission.CALL_PHONE)
                                .subscribe(granted -> {
                                    if (granted) {
                                        startActivity(intent);
                                    } else {
                                        ToastUtils.showToast(context, getString(R.string.access_photo));
                                    }
                                });
                    } else {
                        startActivity(intent);
                    }
                } else {
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_support_other;
    }




    private void initFile() {
        // Builds an "ilife" folder under external storage and creates it, including parents, if it
        // is absent; the two files are only paths here and are not created.
        File imageFile = new File(Environment.getExternalStorageDirectory().getPath() + "/ilife");
        if (!imageFile.exists()) {
            imageFile.mkdirs();
        }
        captureFile = new File(imageFile, "capture.png");
        albumFile = new File(imageFile, "album.jpg");
    }


    /**
     * Hides the keyboard and shows the region selector. The dialog is built once on first use and
     * reused on later calls.
     */
    public void showAreaPopup() {
        KeyboardUtils.hideSoftInput(this);
        if (areaDialog == null) {
            areaDialog = new TextSelectorDialog.Builder().setCancelOutSide(true).setArray(area).setOnTextSelect(new TextSelectorDialog.OnTextSelect() {
                @Override
                public void onSelect(int position, String text) {
                    tv_area.setText(area[position]);
                    // The same position indexes area and the contact list, so picking region 2
                    // shows area[2] and loads contact entry 2.
                    curInfo = regionConfigBean.getContact().get(position);
                    // Same visibility rule as in initView: an empty phone hides the first contact
                    // row.
                    if ( !TextUtils.isEmpty(curInfo.getContactPhone())) {
                        rl_area_contact1.setVisibility(View.VISIBLE);
                        tv_telNum.setText(curInfo.getContactPhone());
                    } else {
                        rl_area_contact1.setVisibility(View.GONE);
                    }
                    tv_email.setText(curInfo.getContactEmail());

                }
            }).build();
        }
        // Skips show() while this dialog instance is still attached, so a repeated tap does not
        // add the same fragment twice.
        if (!areaDialog.isAdded()) {
            areaDialog.show(getSupportFragmentManager(), "area_select");
        }
    }


}
