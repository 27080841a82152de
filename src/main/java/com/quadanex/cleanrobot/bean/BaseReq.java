/*
 * Supplies common request fields: a factory id and project type read from shared preferences, a
 * fixed version name and code, and a one-entry package-version list. toString serializes the
 * object with Gson, so the field names are the JSON keys. The constructor is package-private, so
 * only code in this package can create an instance.
 */
package com.quadanex.cleanrobot.bean;

import android.content.Context;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseReq implements Serializable {

    private String factoryId;
    private String projectType;
    private String versionName;
    private int versionCode;
    private List<PackageVersionsBean> packageVersions;

    /**
     * Reads factoryIdSF and projectTypeSF from the cleanRobot cache and uses the literal defaults
     * when a key is absent. The version values are constants here and are not read from the build.
     */
    BaseReq(Context context) {
        this.factoryId = SharedPreferenceUtil.getFromCache(context, "cleanRobot", "factoryIdSF", "1059");
        this.projectType = SharedPreferenceUtil.getFromCache(context, "cleanRobot", "projectTypeSF", "android-ILIFE_robot");
        this.versionName = "1.3.27";
        this.versionCode = 10327;
        // The list starts with exactly one android entry whose version is a copy of versionCode. A
        // later setVersionCode leaves that entry unchanged.
        packageVersions = new ArrayList<PackageVersionsBean>();
        PackageVersionsBean packageVersionsBean = new PackageVersionsBean();
        packageVersionsBean.setPackageType("android");
        packageVersionsBean.setVersion(versionCode);
        packageVersions.add(packageVersionsBean);
    }

    public String getFactoryId() {
        return factoryId;
    }

    public List<PackageVersionsBean> getPackageVersions() {
        return packageVersions;
    }

    public String getProjectType() {
        return projectType;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setFactoryId(String factoryId) {
        this.factoryId = factoryId;
    }

    public void setPackageVersions(List<PackageVersionsBean> packageVersions) {
        this.packageVersions = packageVersions;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * One element of the packageVersions array, pairing a package type string with an integer
     * version.
     */
    public static class PackageVersionsBean {

        private String packageType;
        private int version;

        public String getPackageType() {
            return packageType;
        }

        public int getVersion() {
            return version;
        }

        public void setPackageType(String packageType) {
            this.packageType = packageType;
        }

        public void setVersion(int version) {
            this.version = version;
        }
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
