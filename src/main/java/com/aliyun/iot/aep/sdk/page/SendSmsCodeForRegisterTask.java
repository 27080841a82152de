/*
 * Sends the registration SMS-code request for the number typed on the registration page, tagged
 * with its location code and a register action type, and turns the JSON reply into a result
 * without data. Results other than success get a toast, and the success step starts the code box's
 * countdown.
 */
package com.aliyun.iot.aep.sdk.page;

import com.alibaba.sdk.android.openaccount.model.Result;
import com.alibaba.sdk.android.openaccount.ui.task.TaskWithToastMessage;
import com.alibaba.sdk.android.openaccount.util.RpcUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Has the registration code sent by SMS to the number on the registration page; once sent, the
 * page's send button waits out its timer.
 */
public class SendSmsCodeForRegisterTask extends TaskWithToastMessage<Void> {

    private final AliRegisterActivity activity;

    public SendSmsCodeForRegisterTask(AliRegisterActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected Void parseData(JSONObject json) {
        // The reply body carries nothing needed; the result code alone decides the outcome.
        return null;
    }

    @Override
    protected Result<Void> asyncExecute(Void... params) {
        Map<String, Object> p = new HashMap<>();
        p.put("mobile", activity.mobileInputBox.getEditTextContent());
        p.put("locationCode", activity.mobileInputBox.getMobileLocationCode());
        p.put("actionType", "register");
        return parseJsonResult(RpcUtils.invokeWithRiskControlInfo("sendSmsCodeRequest", p, "smsregister"));
    }

    @Override
    protected boolean toastMessageRequired(Result<Void> result) {
        // Code 1 means the code was sent, so no toast shows then; any other code gets one.
        return result.code != 1;
    }

    @Override
    protected void doSuccessAfterToast(Result<Void> result) {
        activity.smsCodeInputBox.startTimer(activity);
    }
}
