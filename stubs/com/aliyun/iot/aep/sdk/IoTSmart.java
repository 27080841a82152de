/*
 * Stand-in for the Aliyun IoT SDK's IoTSmart entry (SDK not available here): the country (service
 * region) the account lives in and the language of the SDK's pages.
 */
package com.aliyun.iot.aep.sdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IoTSmart {

    public static class Country {
        public String areaName;
        public String code;
        public String domainAbbreviation;

        public Country(String areaName, String code, String domainAbbreviation) {
            this.areaName = areaName;
            this.code = code;
            this.domainAbbreviation = domainAbbreviation;
        }
    }

    public interface ICountrySelectCallBack {
        void onCountrySelect(Country country);
    }

    public interface ICountrySetCallBack {
        void onCountrySet(boolean needRestartApp);
    }

    private static final List<Country> COUNTRIES = Arrays.asList(
            new Country("China", "86", "CN"),
            new Country("Germany", "49", "EU"),
            new Country("France", "33", "EU"),
            new Country("Spain", "34", "EU"),
            new Country("Italy", "39", "EU"),
            new Country("United Kingdom", "44", "EU"),
            new Country("United States", "1", "US"),
            new Country("Canada", "1", "US"),
            new Country("Japan", "81", "SG"),
            new Country("Australia", "61", "SG"));

    private static Country country;
    private static String language = "en-US";

    public static List<Country> getCountryList() {
        return new ArrayList<>(COUNTRIES);
    }

    public static Country getCountry() {
        return country;
    }

    /**
     * Moves the SDK to the country's region; the callback says whether the app must restart (never
     * here: the one stand-in cloud serves every region).
     */
    public static void setCountry(Country newCountry, ICountrySetCallBack callBack) {
        country = newCountry;
        if (callBack != null) {
            callBack.onCountrySet(false);
        }
    }

    public static void setLanguage(String languageTag) {
        language = languageTag;
    }

    public static String getLanguage() {
        return language;
    }
}
