/*
 * Shows a shopping screen where tapping a card opens WebActivity, passing a title and a URL as
 * intent extras. The URL for the one card left visible depends on a language preference that
 * initView reads.
 */
package com.obroto.home.robot.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.aliyun.iot.aep.sdk.framework.utils.SpUtil;
import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.utils.UiUtil;

public class ActivityMall extends BackBaseActivity {

    @BindView(R.id.tv_top_title)
    TextView tv_title;
    String lan;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mall;
    }

    @Override
    public void initView() {
        tv_title.setText(R.string.personal_aty_shopping_center);
        // The value is read once during view setup, and the cv_zaco_mall branch of onClick
        // compares it case-insensitively with "pl" to pick the URL.
        lan = SpUtil.getString(this, "lan");
        // Hidden at startup, so in practice only cv_zaco_mall can be tapped, although onClick
        // still has a case for this id.
        findViewById(R.id.cv_amazon_mall).setVisibility(View.GONE);
    }
    @OnClick({R.id.cv_zaco_mall, R.id.cv_amazon_mall})
    public void onClick(View view) {
        // Both cases put the same title extra on this one intent; an id outside the two cases
        // would start WebActivity with no extras.
        Intent i = new Intent(ActivityMall.this, WebActivity.class);
        switch (view.getId()){
            case R.id.cv_amazon_mall:
                i.putExtra("web_title", UiUtil.getString(R.string.personal_aty_shopping_center));
                i.putExtra("web_url", "https://www.amazon.de/stores/page/00000000-0000-0000-0000-000000000000?channel=Home%20App");
                break;
            case R.id.cv_zaco_mall:
                i.putExtra("web_title", UiUtil.getString(R.string.personal_aty_shopping_center));
                // 波兰用户
                if(lan.equalsIgnoreCase("pl")){
                    i.putExtra("web_url", "https://shop-pl.example");
                }else{
                    i.putExtra("web_url", "https://shop.example/collections/accessories?mtm_campaign=brand_home&mtm_medium=app");
                }
                break;
        }
        startActivity(i);
    }

}
