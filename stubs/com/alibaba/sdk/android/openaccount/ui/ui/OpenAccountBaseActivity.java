/* Stand-in for Alibaba OpenAccount (its sign-in SDK is not served on Maven Central): the base of its pages. A page inflates the
 * layout named by getLayoutName(), finds its widgets by id name and reports to the callback it was
 * opened with. */
package com.alibaba.sdk.android.openaccount.ui.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.LoginSuccessResult;
import com.alibaba.sdk.android.openaccount.model.Result;
import com.alibaba.sdk.android.openaccount.session.SessionManagerService;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;
import com.alibaba.sdk.android.openaccount.ui.util.ToastUtils;
import com.alibaba.sdk.android.openaccount.util.OpenAccountUtils;
import com.alibaba.sdk.android.openaccount.util.ResourceUtils;
import com.alibaba.sdk.android.openaccount.util.safe.RSAKey;
import com.alibaba.sdk.android.openaccount.util.safe.Rsa;

import org.json.JSONObject;

public abstract class OpenAccountBaseActivity extends AppCompatActivity {
    /** The code a sign-in ends with when the user leaves the page. */
    public static final int CANCELLED = 10003;

    protected Activity context;
    protected SessionManagerService sessionManagerService;

    protected abstract String getLayoutName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        sessionManagerService = OpenAccountSDK.getService(SessionManagerService.class);
        setContentView(ResourceUtils.getLayoutId(this, getLayoutName()));
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V view(String idName) {
        int id = ResourceUtils.getRId(this, idName);
        return id == 0 ? null : (V) findViewById(id);
    }

    public LoginCallback getLoginCallback() {
        return OpenAccountUIService.callbackOf(getIntent());
    }

    /** Leaves the page without telling the callback anything. */
    public void finishWithoutCallback() {
        finish();
    }

    /** The password encrypted for the service, or null (after telling the user) when it is empty. */
    protected String encryptedPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            ToastUtils.toast(this, "Please enter the password");
            return null;
        }
        try {
            return Rsa.encrypt(password, RSAKey.getRsaPubkey());
        } catch (Exception e) {
            return null;
        }
    }

    /** Stores the session of a successful sign-in and tells the callback. */
    protected void signedIn(Result<JSONObject> result) {
        LoginSuccessResult success = result.data == null ? null : OpenAccountUtils.parseLoginSuccessResult(result.data);
        if (success == null) {
            ToastUtils.toastSystemError(this);
            return;
        }
        sessionManagerService.updateSession(OpenAccountUtils.createSessionDataFromLoginSuccessResult(success));
        LoginCallback callback = getLoginCallback();
        if (callback != null) {
            callback.onSuccess(sessionManagerService.getSession());
        }
    }
}
