/*
 * Static helpers that read resources through the MyApplication instance, looking up ids by name or
 * values by id. The by-name lookups return 0 when no resource of that name and type exists in the
 * app package.
 */
package com.obroto.home.robot.utils;

import android.graphics.Color;

import com.obroto.home.robot.app.MyApplication;

public class UiUtil {
    public static int getDrawable(String res){
        return MyApplication.getInstance().getResources().getIdentifier(res,"drawable", MyApplication.getInstance().getPackageName());
    }

    public static int getString(String res){
        // Resolves the name against the current activity context's resources rather than the
        // application's.
        return MyApplication.getInstance().getCurrentActivityContext().getResources().getIdentifier(res,"string", MyApplication.getInstance().getPackageName());
    }

    public static String getString(int id){
        return MyApplication.getInstance().getCurrentActivityContext().getString(id);
    }

    public static int getColor(int res){
        return MyApplication.getInstance().getResources().getColor(res);
    }

    public static int getColorByARGB(String color){
        // Parses a colour string such as #RRGGBB; invalid input throws IllegalArgumentException.
        return Color.parseColor(color);
    }

    public static int getColor(String res){
        return MyApplication.getInstance().getResources().getIdentifier(res,"color", MyApplication.getInstance().getPackageName());
    }

    public static String[] getStringArray(int id){
        return MyApplication.getInstance().getResources().getStringArray(id);
    }
}
