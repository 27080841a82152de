/*
 * Holds one process-wide registry that the provisioning code shares. NodeRepository maps each node
 * under a key built from mesh UUID, a slash and the unicast address as hex. SubscriptionManager
 * keeps named groups of group addresses, and new nodes take these addresses flattened into one
 * set. Each inner class synchronizes its own methods, so the two lock independently; getKeyStore
 * is not synchronized and hands out the shared store itself.
 */
package mesh.provision.support;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import meshlib.store.MeshKeyStore;
import meshprovisioner.configuration.ProvisionedMeshNode;
import meshprovisioner.utils.MeshParserUtils;

/**
 * The phone's view of its mesh networks: the provisioned nodes with the local key store, and the
 * group addresses new nodes are subscribed to.
 */
public class MeshRegistry
{
    /**
     * Created eagerly when the class loads, so every getInstance call returns this same object.
     */
    private static final MeshRegistry INSTANCE = new MeshRegistry();

    private final NodeRepository nodeRepository = new NodeRepository();
    private final SubscriptionManager subscriptionManager = new SubscriptionManager();

    public static MeshRegistry getInstance()
    {
        return INSTANCE;
    }

    public NodeRepository getNodeRepository()
    {
        return nodeRepository;
    }

    public SubscriptionManager getSubscriptionManager()
    {
        return subscriptionManager;
    }

    public static class NodeRepository
    {
        /**
         * A node added again with the same mesh UUID and address replaces the earlier entry.
         */
        private final Map<String, ProvisionedMeshNode> nodes = new HashMap<>();
        private final MeshKeyStore keyStore = new MeshKeyStore();

        /**
         * A node is found by the network it joined and its unicast address.
         */
        public synchronized ProvisionedMeshNode findNode(String meshUuid, byte[] unicastAddress)
        {
            // The key must be built exactly as in addNode. For example, mesh "abc" with address
            // bytes 00 05 gives "abc/" plus the hex produced by bytesToHex(..., false).
            return nodes.get(meshUuid + "/" + MeshParserUtils.bytesToHex(unicastAddress, false));
        }

        public synchronized void addNode(ProvisionedMeshNode node)
        {
            nodes.put(node.getMeshUuid() + "/" + MeshParserUtils.bytesToHex(node.getUnicastAddress(), false), node);
        }

        public MeshKeyStore getKeyStore()
        {
            return keyStore;
        }
    }

    public static class SubscriptionManager
    {
        /**
         * Insertion order is kept, so flattened addresses come out group by group in the order the
         * groups were first subscribed.
         */
        private final Map<String, Set<Integer>> groups = new LinkedHashMap<>();

        public synchronized void subscribe(String group, int groupAddress)
        {
            Set<Integer> addresses = groups.get(group);
            if (addresses == null)
            {
                addresses = new LinkedHashSet<>();
                groups.put(group, addresses);
            }
            // Adding an address the group already has changes nothing.
            addresses.add(groupAddress);
        }

        public synchronized void unsubscribe(String group)
        {
            // Drops every address of the group at once; an unknown group is ignored.
            groups.remove(group);
        }

        /**
         * Every group's addresses in one set, each address once.
         */
        public synchronized Set<Integer> getFlatSubscribeGroupAddress()
        {
            // A new set on each call, so callers may change it freely. For example, groups {A: [1,
            // 2], B: [2, 3]} give [1, 2, 3].
            Set<Integer> flat = new LinkedHashSet<>();
            for (Set<Integer> addresses : groups.values())
            {
                flat.addAll(addresses);
            }
            return flat;
        }
    }
}
