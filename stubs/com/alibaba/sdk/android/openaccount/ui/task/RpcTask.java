/* Stand-in for Alibaba OpenAccount (its sign-in SDK is not served on Maven Central): one named request of its pages to the
 * sign-in service, with the step to take on success. Failures are toasted. */
package com.alibaba.sdk.android.openaccount.ui.task;

import android.app.Activity;

import com.alibaba.sdk.android.openaccount.model.Result;
import com.alibaba.sdk.android.openaccount.util.RpcUtils;

import org.json.JSONObject;

import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class RpcTask extends TaskWithToastMessage<JSONObject> {
    private final String request;
    private final Supplier<Map<String, Object>> params;
    private final Consumer<Result<JSONObject>> onSuccess;
    private final Consumer<Result<JSONObject>> onFailure;

    public RpcTask(Activity activity, String request, Supplier<Map<String, Object>> params,
                   Consumer<Result<JSONObject>> onSuccess, Consumer<Result<JSONObject>> onFailure) {
        super(activity);
        this.request = request;
        this.params = params;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    @Override
    protected JSONObject parseData(JSONObject json) {
        return json;
    }

    @Override
    protected Result<JSONObject> asyncExecute(Void... v) {
        Map<String, Object> p = params.get();
        if (p == null) {
            return null;
        }
        return parseJsonResult(RpcUtils.invokeWithRiskControlInfo(request, p, request));
    }

    @Override
    protected boolean toastMessageRequired(Result<JSONObject> result) {
        return result.code != 1;
    }

    @Override
    protected void doSuccessAfterToast(Result<JSONObject> result) {
        if (onSuccess != null) {
            onSuccess.accept(result);
        }
    }

    @Override
    protected void doFailAfterToast(Result<JSONObject> result) {
        if (onFailure != null) {
            onFailure.accept(result);
        }
    }
}
