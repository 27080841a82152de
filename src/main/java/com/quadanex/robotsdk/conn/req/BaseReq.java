/*
 * Supplies the shared head of HTTP request bodies, filled from the static MasterRequest values at
 * construction and written out as JSON by Gson. Subclasses add their own fields and inherit both
 * the head and toString. The constructor seeds packageVersions with one entry that pairs
 * MasterRequest's package type with the app's version code.
 */
package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;
import com.quadanex.robotsdk.conn.MasterRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Common head of the app's HTTP requests: factory, project, app version and the package versions
 * it holds. The values come from the MasterRequest the app was set up with.
 */
public class BaseReq implements Serializable {

    private String factoryId;
    private String projectType;
    private String versionName;
    private int versionCode;
    private List<PackageVersionsBean> packageVersions;

    /**
     * Values are copied when the object is built, so a MasterRequest value changed later does not
     * reach requests already made.
     */
    public BaseReq() {
        this.factoryId = MasterRequest.FACTORY_ID;
        this.projectType = MasterRequest.PROJECT_TYPE;
        this.versionName = MasterRequest.VERSION_NAME;
        this.versionCode = MasterRequest.VERSION_CODE;
        packageVersions = new ArrayList<>();
        PackageVersionsBean packageVersionsBean = new PackageVersionsBean();
        packageVersionsBean.setPackageType(MasterRequest.PACKAGE_TYPE);
        // The package entry reuses versionCode as its version, so both carry the same number.
        packageVersionsBean.setVersion(versionCode);
        packageVersions.add(packageVersionsBean);
    }

    public String getFactoryId() {
        return factoryId;
    }

    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public List<PackageVersionsBean> getPackageVersions() {
        return packageVersions;
    }

    /**
     * Replaces the seeded list as a whole; passing null drops the field from the JSON.
     */
    public void setPackageVersions(List<PackageVersionsBean> packageVersions) {
        this.packageVersions = packageVersions;
    }

    public static class PackageVersionsBean implements Serializable {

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
        // Gson reads the declared field names of the runtime class, subclass fields included, so
        // renaming a field changes the JSON keys.
        return new Gson().toJson(this);
    }
}
