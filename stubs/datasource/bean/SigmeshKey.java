package datasource.bean;

import java.util.List;

/**
 * Stand-in for the mesh SDK's cloud bean of one network's keys (not served): the hex network key
 * and the app keys bound to it.
 */
public class SigmeshKey {
    private final String netKey;
    private final List<ProvisionAppKey> provisionAppKeys;

    public SigmeshKey(String netKey, List<ProvisionAppKey> provisionAppKeys) {
        this.netKey = netKey;
        this.provisionAppKeys = provisionAppKeys;
    }

    public String getNetKey() {
        return netKey;
    }

    public List<ProvisionAppKey> getProvisionAppKeys() {
        return provisionAppKeys;
    }
}
