/*
 * Links the user's account to an Alexa skill through an authorization-code flow and shows whether
 * a link already exists. initData asks the IlifeAli SDK for the current link status and, at the
 * same time, for configs from which the state value is cut. The bind button then opens the consent
 * page with that state appended, in the Alexa app when it is installed and in a browser otherwise.
 * The consent redirect reaches onNewIntent, and launchAlexaApp checks its state against the stored
 * one before handing the code to launchAlexa. Unlinking goes through a confirmation dialog.
 */
package com.obroto.home.robot.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.fragment.UniversalDialog;
import com.obroto.home.robot.utils.AppUtils;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.Utils;

public class AlexaAuthActivity extends BackBaseActivity implements View.OnClickListener {

    final String TAG =   AlexaAuthActivity.class.getSimpleName();
    final String FROM_CURRENT_APP = "FROM_CURRENT_APP";
    /**
     * Compared with the accountLinkSource reported by the status query; a link made from the Alexa
     * app is undone on the skill page rather than through the SDK.
     */
    final String FROM_ALEXA_APP = "FROM_ALEXA_APP";
    final String ILIFE_HOME_SKILL_ASIN = "YOUR_SKILL_ASIN";

    @BindView(R.id.tv_top_title)
    TextView tv_title;
    @BindView(R.id.view_authed)
    RelativeLayout view_authed;
    @BindView(R.id.view_un_authed)
    RelativeLayout view_un_authed;
    @BindView(R.id.bt_unbind)
    Button bt_unbind;
    @BindView(R.id.bt_bind)
    Button bt_bind;

    /**
     * Sent both in the consent URL and to launchAlexa, so both read this one field; an OAuth code
     * exchange needs the same redirect value that was used to request the code.
     */
    private String redirect_uri;
    /**
     * Kept exactly as it appeared in the config's fallback URL, which is why isExpectedState
     * decodes it before comparing. It stays null until getAlexaConfigs succeeds, and binding is
     * refused until then.
     */
    private String state;
    private String URL_PRE_FOR_APP = "https://alexa.amazon.com/spa/skill-account-linking-consent?" +
            "fragment=skill-account-linking-consent&client_id=";

    private String URL_PRE_FOR_WEB =
            "https://www.amazon.com/ap/oa?client_id=";

    /**
     * Empty until the status query reports a link; with the empty default, showUnBindDialog goes
     * through disableAlexaApp.
     */
    String accountLinkSource = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        // Hidden only by the status callback; the configs request below is not awaited, so the
        // bind button can be pressed before state has arrived.
        showLoadingDialog();
        // Set before either request; both the consent URL and the launchAlexa call read this
        // field.
        redirect_uri = "https://app.robot-vendor.example/apptoapp";
        IlifeAli.getInstance().getAlexaAppStatus(new OnAliResponse<String>() {
            @Override
            public void onSuccess(String s) {
                // An empty response or a parse failure leaves the views as they are. A missing
                // accountLinked key throws when its null is unboxed and also lands in the empty
                // catch.
                if(!TextUtils.isEmpty(s)){
                    try {
                        JSONObject jsonObject = JSON.parseObject(s);
                        boolean accountLinked = jsonObject.getBoolean("accountLinked");
                        if(accountLinked){
                            // Remembered for showUnBindDialog, which picks the unlink route from
                            // it.
                            accountLinkSource = jsonObject.getString("accountLinkSource");
                            view_un_authed.setVisibility(View.GONE);
                            view_authed.setVisibility(View.VISIBLE);
                        }
                    }catch (Exception e){

                    }

                }
                // Runs whether or not the response could be used, so the dialog never outlives the
                // status query.
                hideLoadingDialog();
            }

            @Override
            public void onFailed(int i, String s) {
                hideLoadingDialog();
            }
        });
        IlifeAli.getInstance().getAlexaConfigs(new OnAliResponse<String>() {
            @Override
            public void onSuccess(String s) {
                JSONObject jsonObject = JSON.parseObject(s);
                // The value is taken between "state=" and "&client_id=", so state must come before
                // client_id. For example, ...state=ab12&client_id=x gives start + 6 at 'a' and
                // state ab12.
                if(jsonObject.containsKey("lwaFallbackUrl")){
                    String lwaFallbackUrl = jsonObject.getString("lwaFallbackUrl");
                    int start = lwaFallbackUrl.indexOf("state=");
                    int end = lwaFallbackUrl.indexOf("&client_id=");
                    state =  lwaFallbackUrl.substring(start+6, end);
                    Log.e(TAG, "lwaFallbackUrl = " + lwaFallbackUrl+"\r\n"+" state = "+state);
                }
            }

            // On failure state stays null, and pressing bind only shows the failure toast.
            @Override
            public void onFailed(int i, String s) {

            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The consent redirect arrives here with its URI as intent data; a null intent or URI is
        // only logged.
        if(intent!=null){
            Uri uri = intent.getData();
            if(uri!=null){
                String appLinkData = uri.toString();
                launchAlexaApp(appLinkData);
                Log.e(TAG, "onNewIntent appLinkData received");
            }else {
                Log.e(TAG, "uir is null");
            }
        }
    }

    /*
     * appLinkData示例：
     * appLinkData = <redirect_uri>?code=<code>&state=<state>&scope=alexa%3A%3Askills%3Aaccount_linking
     * */
    public void launchAlexaApp(String appLinkData) {
            // Every failure branch below hides this dialog again before the bind-failure toast; on
            // the success path the SDK callback hides it.
            showLoadingDialog();
            if(!TextUtils.isEmpty(appLinkData)) {
                if (appLinkData.contains("code") && appLinkData.contains("state")) {
                    // A redirect whose state differs from the requested one is rejected before its
                    // code is used.
                    if (!isExpectedState(appLinkData)) {
                        hideLoadingDialog();
                        ToastUtils.showToast(getString(R.string.personal_aty_bind_fail));
                        return;
                    }
                    // Assumes code is the first query parameter. For redirect?code=XYZ&state=S,
                    // start points at '?', start + 6 skips "?code=", and end is the first '&',
                    // giving XYZ.
                    int start = appLinkData.indexOf("?");
                    int end = appLinkData.indexOf("&");
                    String code = appLinkData.substring(start + 6, end);

                    // This local, already decoded by getQueryParameter, shadows the field and is
                    // what launchAlexa receives; isExpectedState has already matched it to the
                    // decoded field.
                    String state = Uri.parse(appLinkData).getQueryParameter("state");
                    Log.e(TAG, "appLinkData received");
                    Log.e(TAG, "code received");
                    Log.e(TAG, "state = " + state);
                    // On success the linked view replaces the unlinked one; on failure the views
                    // stay and a toast is shown.
                    IlifeAli.getInstance().launchAlexa(code, redirect_uri, state,
                            new OnAliResponse<String>() {
                                @Override
                                public void onSuccess(String s) {
                                    hideLoadingDialog();
                                    ToastUtils.showToast(getString(R.string.personal_aty_bind_done));
                                    view_un_authed.setVisibility(View.GONE);
                                    view_authed.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onFailed(int i, String s) {
                                    hideLoadingDialog();
                                    ToastUtils.showToast(getString(R.string.personal_aty_bind_fail));
                                }
                            });
                } else {
                    hideLoadingDialog();
                    ToastUtils.showToast(getString(R.string.personal_aty_bind_fail));
                }
            } else {
                hideLoadingDialog();
                ToastUtils.showToast(getString(R.string.personal_aty_bind_fail));
            }

    }

    /**
     * Returns false when no state has been fetched yet, and for opaque URIs, on which
     * Uri.getQueryParameter throws. Otherwise it compares the decoded returned state with the
     * decoded stored one.
     */
    private boolean isExpectedState(String appLinkData) {
        if (TextUtils.isEmpty(state)) {
            return false;
        }
        Uri uri = Uri.parse(appLinkData);
        if (!uri.isHierarchical()) {
            return false;
        }
        String returnedState = uri.getQueryParameter("state");
        return returnedState != null && returnedState.equals(Uri.decode(state));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_alexa_auth;
    }

    @Override
    public void initView() {
        tv_title.setText(getString(R.string.personal_aty_amazon_alexa));
    }

    @Override
    @OnClick({R.id.bt_bind, R.id.bt_unbind})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bt_unbind:
                showUnBindDialog();
                break;
            case R.id.bt_bind:
                // Without a fetched state the returning redirect could never pass isExpectedState,
                // so binding stops here.
                if (TextUtils.isEmpty(state)) {
                    ToastUtils.showToast(getString(R.string.personal_aty_bind_fail));
                    break;
                }
                // Picks the Alexa app's consent page when that package is installed and the web
                // login page otherwise; only the app URL carries skill_stage.
                boolean appInstalled = AppUtils.isAppInstalled(context, "com.amazon.dee.app");
                String url = "";
                if(appInstalled){
                    url = URL_PRE_FOR_APP + "YOUR_ALEXA_CLIENT_ID" +
                            "&scope=alexa::skills:account_linking" +
                            "&skill_stage=development" +
                            "&response_type=code" +
                            "&redirect_uri=" + redirect_uri +
                            "&state=";
                }else {
                    url = URL_PRE_FOR_WEB + "YOUR_ALEXA_CLIENT_ID" +
                            "&scope=alexa::skills:account_linking" +
                            "&response_type=code" +
                            "&redirect_uri=" + redirect_uri +
                            "&state=";
                }
                // Both prefixes end in "&state=", and the state goes on unencoded, just as it was
                // cut from the config URL.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url + state)));
                break;
        }
    }

    private void showUnBindDialog(){
        new UniversalDialog().setDialogType(1)
                .setTitle(Utils.getString(R.string.main_aty_tips))
                .setHintTip(Utils.getString(R.string.alexa_auth_unbind_tip))
                .setOnRightButtonClck(() -> {
                    // A link made from the Alexa app opens the skill page so the user can disable
                    // it there. Any other source, including the empty default, asks the SDK to
                    // disable the link, swaps the views on success and shows the SDK's message on
                    // failure.
                    if(accountLinkSource.equals(FROM_ALEXA_APP)){
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://alexa.amazon.com/spa/index.html#skills/dp/" + ILIFE_HOME_SKILL_ASIN)));
                    }else {
                        IlifeAli.getInstance().disableAlexaApp(new OnAliResponse<String>() {
                            @Override
                            public void onSuccess(String s) {
                                view_authed.setVisibility(View.GONE);
                                view_un_authed.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onFailed(int i, String s) {
                                ToastUtils.showToast(s);
                            }
                        });
                    }
                }).show(getSupportFragmentManager(),"unbind");
    }
}
