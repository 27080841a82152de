/*
 * Static checks on user-entered strings: phone number and email formats, presence of emoji or CJK
 * characters, byte length within bounds, and whether a given name appears in the running top
 * activity's class name. Each method compiles its pattern on every call and keeps no state. The
 * regex methods pass the string to Pattern.matcher, so a null argument throws.
 */
package com.quadanex.cleanrobot.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckUtil {
    private static final String TAG = "CheckUtil";
    /**
     * Eleven digits: a leading 1, then 3 to 9, then nine more digits; matches() requires the whole
     * string to fit.
     */
    private static final String PHONE_CALL_PATTERN = "^[1][3456789][0-9]{9}$";
    private static String RexString = "[a-zA-Z0-9@#$%^&*=' '+_-]+";

    /**
     * 判断手机是否合法
     */
    public static boolean checkMobile(String mobiles){
        Pattern p = Pattern.compile(PHONE_CALL_PATTERN);
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 检测字符串中是否包含emoji
     * @return true：包含 false：不包含
     */
    public static boolean hasEmoji(String str) {
        // The first two alternatives are surrogate-pair ranges for supplementary symbols, the
        // third is the BMP symbol range; find() succeeds on any one occurrence.
        String regEx = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]";
        Pattern p = Pattern.compile(regEx);
        Matcher m  = p.matcher(str);
        return m.find();
    }

    /**
     * @return true : is an email
     */
    public static boolean isCorrectEmail(String fEmail){
        Log.d(TAG, "email = " + fEmail);
        // Needs at least one dot-separated domain label before a final 2 to 6 character
        // alphanumeric suffix.
        Pattern pattern = Pattern.compile ("^[a-zA-Z0-9_.-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z0-9]{2,6}$");
        Matcher match = pattern.matcher(fEmail);
        if (match.matches() == true)
        return true;

        else return  false;// email address is not correct!!
    }

    /**
     * 判断字符串是否包含中文
     */
    public static boolean hasChinese(String str){
        // The range runs from the CJK radicals block through the unified ideographs, so Japanese
        // kana inside it also count.
        Pattern p = Pattern.compile("[\\u2E80-\\u9FFF]");
        Matcher m = p.matcher(str);
        return m.find();
    }

    /**
     * 判断用户名格式是否合法（非空且不含emoji）
     */
    public static boolean isValidString(String str){
        if(TextUtils.isEmpty(str)){
            return false;
        }

        if(!CheckUtil.hasEmoji(str)){
            Pattern pattern = Pattern.compile(RexString);
            Matcher matcher = pattern.matcher(str);
            Log.e(TAG, "isValidString: " + matcher.matches() + " ," + str);
            return true;
        }else{
            return false;
        }

    }

    /**
     * 判断字符串的字节长度是否超出了限定的范围
     * @return false:超出或为空 true:未超出
     */
    public static boolean lengthInByte(int minByte,  int maxByte, String str){
        if(!TextUtils.isEmpty(str)){
            // Counts bytes in the platform default charset, UTF-8 on Android, so "中a" is 4 bytes;
            // both bounds are inclusive.
            if(str.getBytes().length < minByte || str.getBytes().length > maxByte){
                return false;
            }
        }else{
            return false;
        }

        return true;
    }

    public static boolean isEmail(String userName) {
        // Only checks for an '@' anywhere in the string, with no format check.
        if(userName.contains("@")){
            return true;
        }else{
            return false;
        }
    }

    public static boolean isTopActivity(String cmdName, Context context) {
        ActivityManager manager = (ActivityManager)context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Reads only the first task reported and tests it with contains, so "Main" also matches
        // "MainActivity".
        ActivityManager.RunningTaskInfo task = manager.getRunningTasks(1).get(0);
        ComponentName cn = task.topActivity;
        String nowClassName = cn.getClassName();
        LogUtils.i(TAG, "nowClassName : " + nowClassName + ", activityName : " + cmdName);
        String activityName = cn.getPackageName();
        if (nowClassName.contains(cmdName)){
            return true;
        }
        return false;
    }
}
