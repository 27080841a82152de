/* Stand-in for Alibaba OpenAccount (its sign-in SDK is not served on Maven Central): which page each sign-in flow opens next. */
package com.alibaba.sdk.android.openaccount.ui;

import android.app.Activity;

public class OpenAccountUIConfigs {

    public static class EmailResetPasswordLoginFlow {
        /** Where a user who proved the reset code sets the new password. */
        public static Class<? extends Activity> resetPasswordActivityClazz;
    }

    public static class MobileRegisterFlow {
        /** Where a user who proved the SMS code sets the password of the new account. */
        public static Class<? extends Activity> fillPasswordActivityClazz;
    }

    public static class MobileResetPasswordFlow {
        /** Where a user who proved the SMS code sets the new password. */
        public static Class<? extends Activity> fillPasswordActivityClazz;
    }
}
