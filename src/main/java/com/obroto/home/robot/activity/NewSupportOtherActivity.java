/*
 * Shows after-sales contacts loaded from a bundled JSON asset and lets the user email or phone a
 * contact by tapping that item's email or phone view. initData parses the JSON with Gson into
 * AfterSalesBean, passes its contact list to AfterSalesAdapter, and registers an item-child click
 * listener. That listener finds the tapped contact by its position in the same list. initView sets
 * the screen title, and getLayoutId supplies the layout.
 */
package com.obroto.home.robot.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.obroto.home.robot.R;
import com.obroto.home.robot.adapter.AfterSalesAdapter;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.base.BaseQuickAdapter;
import com.obroto.home.robot.bean.AfterSalesBean;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.Utils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.List;

public class NewSupportOtherActivity extends BackBaseActivity implements View.OnClickListener {
    @BindView(R.id.tv_top_title)
    TextView tv_title;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * This is the very list the adapter displays, so an adapter position indexes it directly.
     */
    private List<AfterSalesBean.ContactInfo> contactInfos;
    private AfterSalesBean afterSalesBean;
    private AfterSalesAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initData() {
        String json = Utils.getJson("contact_after_sales.json", context);
        Gson gson = new Gson();
        afterSalesBean = gson.fromJson(json, AfterSalesBean.class);
        // The contact list comes straight from the parsed JSON, with no filtering or copying.
        contactInfos = afterSalesBean.getContact();
        adapter = new AfterSalesAdapter(context, R.layout.item_after_sales, contactInfos);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener((baseQuickAdapter, view, position) -> {
            AfterSalesBean.ContactInfo info = contactInfos.get(position);
            // A null entry at the tapped position is ignored, so neither email nor call starts.
            if (info == null)
                return;
            switch (view.getId()) {
                case R.id.tv_email:
                    // Email is skipped entirely when Utils.isIlife() is true. Otherwise a SENDTO
                    // intent with a bare mailto URI opens a mail app with the trimmed address as
                    // the recipient.
                    if (!Utils.isIlife()) {
                        Intent email = new Intent(Intent.ACTION_SENDTO);
                        email.setData(Uri.parse("mailto:"));// 只有邮件应用才能响应
                        email.putExtra(Intent.EXTRA_EMAIL, new String[]{info.getContactEmail().trim()}); //邮件的接收方
                        startActivity(email);
                    }
                    break;
                case R.id.tv_telNum:
                    // ACTION_CALL places the call directly instead of opening the dialer, which is
                    // why the CALL_PHONE permission is checked below.
                    Intent intent = new Intent(Intent.ACTION_CALL);

                    Uri uriPhone = Uri.parse("tel:" + info.getPhone());
                    intent.setData(uriPhone);
                    // From API 23 on, CALL_PHONE must be granted at runtime. On older versions the
                    // call starts at once.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (this.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager
                                .PERMISSION_GRANTED) {
                            // When the permission is missing, RxPermissions asks the user. The
                            // call starts only if the user grants it; a refusal shows a toast
                            // instead.
                            new RxPermissions(this.context)
                                    .request(Manifest.permission.CALL_PHONE)
                                    .subscribe(aBoolean -> {
                                        if (aBoolean) {
                                            NewSupportOtherActivity.this.startActivity(intent);
                                        } else {
                                            ToastUtils.showToast(NewSupportOtherActivity.this.context,
                                                    NewSupportOtherActivity.this.getString(R.string.access_photo));
                                        }
                                    });
                            // The return ends the listener right away, and the call or the toast
                            // happens later in the subscription.
                            return;
                        } else {
                            NewSupportOtherActivity.this.startActivity(intent);
                        }
                    } else {

                        NewSupportOtherActivity.this.startActivity(intent);
                    }
                    break;
            }
        });
    }

    @Override
    public void initView() {
        tv_title.setText(R.string.support_contact_sales_);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_support_other_new;
    }

    /**
     * Taps on contacts are handled by the adapter listener in initData, not here.
     */
    @Override
    public void onClick(View view) {
    }
}
