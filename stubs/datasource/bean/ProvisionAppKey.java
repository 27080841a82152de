package datasource.bean;

/** Stand-in for the mesh SDK's cloud bean of one app key (not served): its index and hex key. */
public class ProvisionAppKey {
    private final int appKeyIndex;
    private final String appKey;

    public ProvisionAppKey(int appKeyIndex, String appKey) {
        this.appKeyIndex = appKeyIndex;
        this.appKey = appKey;
    }

    public int getAppKeyIndex() {
        return appKeyIndex;
    }

    public String getAppKey() {
        return appKey;
    }
}
