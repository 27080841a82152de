package meshlib.store;

import android.util.SparseArray;

/**
 * Stand-in for the mesh library's local key store (not served): the app keys this phone added, by
 * app key index.
 */
public class MeshKeyStore {
    private final SparseArray<byte[]> appKeys = new SparseArray<>();

    public SparseArray<byte[]> getAppKeys() {
        return appKeys;
    }

    public void putAppKey(int appKeyIndex, byte[] appKey) {
        appKeys.put(appKeyIndex, appKey);
    }
}
