/* Stand-in for Alibaba OpenAccount (its sign-in SDK is not served on Maven Central): a request whose answer is toasted, then
 * handed to the success or the failure step. */
package com.alibaba.sdk.android.openaccount.ui.task;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.openaccount.model.Result;
import com.alibaba.sdk.android.openaccount.task.TaskWithDialog;
import com.alibaba.sdk.android.openaccount.ui.util.ToastUtils;

import org.json.JSONObject;

public abstract class TaskWithToastMessage<T> extends TaskWithDialog<Void, Void, Result<T>> {

    public TaskWithToastMessage(Activity activity) {
        super(activity);
    }

    protected abstract T parseData(JSONObject json);

    protected Result<T> parseJsonResult(Result<JSONObject> result) {
        if (result.data == null) {
            return Result.result(result.code, result.message);
        }
        return Result.result(result.code, result.message, parseData(result.data));
    }

    protected boolean toastMessageRequired(Result<T> result) {
        return true;
    }

    protected void doSuccessAfterToast(Result<T> result) {
    }

    protected void doFailAfterToast(Result<T> result) {
    }

    @Override
    protected void doWhenException(Throwable e) {
    }

    @Override
    protected void onPostExecute(Result<T> result) {
        super.onPostExecute(result);
        if (result == null) {
            ToastUtils.toastSystemError(context);
            return;
        }
        if (toastMessageRequired(result) && !TextUtils.isEmpty(result.message)) {
            ToastUtils.toast(context, result.message, result.code);
        }
        if (result.code == 1) {
            doSuccessAfterToast(result);
        } else {
            doFailAfterToast(result);
        }
    }
}
