/*
 * Shows one help topic as a list of question-and-answer rows under a title header, and lets the
 * user open the phone dialer with the support number. initViews reads the "helpId" extra,
 * selectProblem maps it to a title string and a content array, and initData splits that array into
 * HelpInfo pairs for HelpDetailAdapter. The adapter's help listener leads to callHelpPhone. On
 * Android 6.0 and later that goes through the CALL_PHONE permission check before dialPhone runs.
 */
package com.quadanex.cleanrobot.ui.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.HelpInfo;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.RobotToast;

import java.util.ArrayList;
import java.util.List;

import app.adapter.HelpDetailAdapter;

public class ActivityHelpDetail extends BaseActivity {

    private ListView listView;
    private View headerView;
    private TextView headerText;
    private int titleResId;
    private int contentArrayResId;

    /**
     * 获取拨号权限
     */
    private void requestCallPermission(){
        try {
            final String permission = Manifest.permission.CALL_PHONE;
            int hasPermission = ContextCompat.checkSelfPermission(mContext, permission);
            // When the permission is missing and the system says a rationale should be shown, the
            // user is sent to this app's settings page instead of being asked again. Otherwise the
            // system permission dialog is shown with request code 1.
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    RobotToast.getInstance(mContext).show(getString(R.string.help_please_authorize));
                    Intent appIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    appIntent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(appIntent);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
                }
            } else {
                // Permission already granted, so the dialer opens straight away.
                dialPhone();
            }
        }catch (Exception e){
            LogUtils.d("getCallPermission error",e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the request made in requestCallPermission, and the dialer opens whether
        // or not the permission was granted.
        if (requestCode == 1) {
            // ACTION_DIAL needs no permission, so the dialer opens whatever the user chose.
            dialPhone();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_help_detail);
        setTitleName(R.string.help_title);
        bindViews();
        // A missing extra defaults to 0, which selects the first topic.
        int helpId = getIntent().getIntExtra("helpId", 0);
        selectProblem(helpId);
        initData();
    }

    private void bindViews() {
        listView = findViewById(R.id.help_detail_list_view);
        headerView = getLayoutInflater().inflate(R.layout.item_help_detail_header, null);
        headerText = headerView.findViewById(R.id.item_help_header);
    }

    /**
     * 拨打电话或申请权限
     */
    private void callHelpPhone() {
        // 判断系统类型
        if (Build.VERSION.SDK_INT >= 23) {
            requestCallPermission();
        } else {
            dialPhone();
        }
    }

    /**
     * ACTION_DIAL only fills the number from the help_phone_number resource into the dialer, and
     * the user still places the call.
     */
    private void dialPhone(){
        String number = getString(R.string.help_phone_number);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void initData() {
        // Both fields stay 0 when selectProblem got an id outside 0 to 3, which leaves the list
        // with no adapter and no header.
        if (titleResId == 0 || contentArrayResId == 0) {
            return;
        }

        List<HelpInfo> helpInfos = new ArrayList<>();
        String[] strArray = getResources().getStringArray(contentArrayResId);
        HelpInfo help = null;
        int size = strArray.length;
        // The array holds questions and answers in alternating order, so it must have an even
        // length: entries 0 and 1 form the first row, entries 2 and 3 the second, and so on.
        for (int i = 0; i < size; i += 2) {
            help = new HelpInfo();
            help.setQuestion(strArray[i]);
            help.setAnswer(strArray[i + 1]);
            helpInfos.add(help);
        }

        HelpDetailAdapter adapter = new HelpDetailAdapter(this, helpInfos);
        listView.setAdapter(adapter);
        headerText.setText(getString(titleResId));
        listView.addHeaderView(headerView);
        // A click on the adapter's help action leads to callHelpPhone.
        adapter.setHelpListener(this::callHelpPhone);
    }

    /**
     * Ids 0 to 3 pick the matching title and content resources, and any other id leaves both
     * fields unchanged.
     */
    public void selectProblem(int helpId) {
        switch (helpId) {
            case 0:
                titleResId = R.string.help_problem_title_1;
                contentArrayResId = R.array.help_problem_content_1;
                break;
            case 1:
                titleResId = R.string.help_problem_title_2;
                contentArrayResId = R.array.help_problem_content_2;
                break;
            case 2:
                titleResId = R.string.help_problem_title_3;
                contentArrayResId = R.array.help_problem_content_3;
                break;
            case 3:
                titleResId = R.string.help_problem_title_4;
                contentArrayResId = R.array.help_problem_content_4;
                break;
        }
    }
}
