package com.obroto.home.robot.utils;

import java.util.List;
import java.util.Locale;

public class LanguageUtils {

    /**
     * Whether content meant for these areas (country codes, or "ALL") may be shown in the user's
     * country. No list means every area.
     */
    public static boolean isAreaSupport(List<String> areas) {
        if (areas == null || areas.isEmpty()) {
            return true;
        }
        String country = Locale.getDefault().getCountry();
        for (String area : areas) {
            if ("ALL".equalsIgnoreCase(area) || country.equalsIgnoreCase(area)) {
                return true;
            }
        }
        return false;
    }
}
