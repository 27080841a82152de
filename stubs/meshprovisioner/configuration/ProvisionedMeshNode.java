package meshprovisioner.configuration;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the mesh provisioner library's provisioned node (not served): the network it joined,
 * its unicast address, its device key and the app keys added to it (index to hex key).
 */
public class ProvisionedMeshNode {
    private final String meshUuid;
    private final byte[] unicastAddress;
    private final byte[] deviceKey;
    private final Map<Integer, String> addedAppKeys = new LinkedHashMap<>();

    public ProvisionedMeshNode(String meshUuid, byte[] unicastAddress, byte[] deviceKey) {
        this.meshUuid = meshUuid;
        this.unicastAddress = unicastAddress;
        this.deviceKey = deviceKey;
    }

    public String getMeshUuid() {
        return meshUuid;
    }

    public byte[] getUnicastAddress() {
        return unicastAddress;
    }

    public byte[] getDeviceKey() {
        return deviceKey;
    }

    public Map<Integer, String> getAddedAppKeys() {
        return addedAppKeys;
    }

    public void setAddedAppKey(int appKeyIndex, String appKey) {
        addedAppKeys.put(appKeyIndex, appKey);
    }
}
