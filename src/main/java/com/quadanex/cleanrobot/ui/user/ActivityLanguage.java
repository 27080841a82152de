/*
 * Lets the user choose between Chinese and English for the app. The current choice is read through
 * LanguageUtil and shown with a check mark. Picking the other row saves the choice under
 * "language" in the "appConfigue" preferences, returns RESULT_OK to the caller and restarts this
 * screen.
 */
package com.quadanex.cleanrobot.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.LanguageUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;

public class ActivityLanguage extends BaseActivity {

    public RelativeLayout zhLayout;
    public RelativeLayout enLayout;
    private ImageView zhCheck;
    private ImageView enCheck;

    /**
     * Any value other than "zh", null included, is shown as English. The selected row is made
     * unclickable, so only the other language can be picked.
     */
    private void updateCheckState(String language) {
        if (TextUtils.equals(language, "zh")) {
            zhCheck.setBackgroundResource(R.drawable.icon_check);
            enCheck.setBackgroundResource(0);
            zhLayout.setClickable(false);
            enLayout.setClickable(true);
        } else {
            zhCheck.setBackgroundResource(0);
            enCheck.setBackgroundResource(R.drawable.icon_check);
            zhLayout.setClickable(true);
            enLayout.setClickable(false);
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_language);
        setTitleName(R.string.laguage_change);
        zhLayout = findViewById(R.id.language_zh_layout);
        enLayout = findViewById(R.id.language_en_layout);
        zhCheck = findViewById(R.id.language_select_zh_image);
        enCheck = findViewById(R.id.language_select_en_image);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.language_zh_layout) {
            switchLanguage("zh");
        } else if (viewId == R.id.language_en_layout) {
            switchLanguage("en");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the stored language once the activity has been created.
        String language = LanguageUtil.getAppLanguage(mContext);
        updateCheckState(language);
    }

    @Override
    protected void setListeners() {
        zhLayout.setOnClickListener(this);
        enLayout.setOnClickListener(this);
    }

    @Override
    public void switchLanguage(String language) {
        updateCheckState(language);
        SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "language", language);
        setResult(RESULT_OK);
        finish();
        startActivity(new Intent(mContext, ActivityLanguage.class));
        overridePendingTransition(0, 0);
    }
}
