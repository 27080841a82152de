/*
 * Each of the two entries opens an in-app web screen, passing a title and an address under
 * WebActivity's keys.
 */
package com.obroto.home.robot.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity;

/**
 * Warranty: the first entry opens the warranty terms (a PDF), the second the warranty
 * registration page.
 */
public class ActivityWarranty extends BackBaseActivity {

    static final String WARRANTY_TERMS_URL = "https://shop.example/pages/warranty-terms.pdf";
    static final String WARRANTY_REGISTER_URL = "https://shop.example/pages/warranty-registration";

    TextView tv_title;

    @Override
    public int getLayoutId() {
        return R.layout.activity_warranty;
    }

    @Override
    public void initView() {
        tv_title.setText(R.string.personal_aty_warranty);
    }

    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.tv_warranty1:
                // The terms are a PDF, so they open in WebPdfActivity; the registration page opens
                // in WebActivity.
                intent = new Intent(this, WebPdfActivity.class);
                intent.putExtra(WebActivity.KEY_TITLE, getString(R.string.warranty_terms));
                intent.putExtra(WebActivity.KEY_URL, WARRANTY_TERMS_URL);
                break;
            case R.id.tv_warranty2:
                intent = new Intent(this, WebActivity.class);
                intent.putExtra(WebActivity.KEY_TITLE, getString(R.string.warranty_registration));
                intent.putExtra(WebActivity.KEY_URL, WARRANTY_REGISTER_URL);
                break;
            // Any other view leaves intent unset, so the method returns before startActivity.
            default:
                return;
        }
        startActivity(intent);
    }
}
