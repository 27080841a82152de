package com.obroto.home.robot.utils;

import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;

import java.util.Random;

/**
 * The signed-in user's nickname, and input length limits.
 */
public class UserUtils {

    private static final String DEFAULT_NICK_PREFIX = "User";

    /** The user has no nickname yet (none, or only blanks); a made-up one counts as set. */
    public static boolean needSetUserNick(String nick) {
        return TextUtils.isEmpty(nick) || nick.trim().isEmpty();
    }

    /** The nickname to use: the user's own, else (when asked) a made-up one such as "User482913". */
    public static String getUserNick(String nick, boolean createDefault) {
        if (!needSetUserNick(nick)) {
            return nick;
        }
        return createDefault ? DEFAULT_NICK_PREFIX + (100000 + new Random().nextInt(900000)) : "";
    }

    /** Lets the field take at most maxLength characters. */
    public static void setInputFilter(EditText editText, int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }
}
