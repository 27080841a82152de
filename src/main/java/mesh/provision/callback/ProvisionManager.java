/*
 * Runs one provisioning session as a chain of callbacks. init connects the data channel.
 * onConnected provisions the node and starts the app key chain. Each onAddAppKeyMsgSend sends the
 * next key until none remain. configure then posts the group subscription and asks for config
 * info. onConfigInfoReceived posts ConfigCommandTask. onDataReceived ends the session when the
 * reply carries the config opcode. The session object carries the key index, net key, current app
 * key, retry count and complete flag across these steps. mSigmeshKeys and mNetKeyIndexes must be
 * filled before init connects, because onConnected reads them at once.
 */
package mesh.provision.callback;

import aisble.callback.DataReceivedCallback;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.alibaba.ailabs.iot.mesh.callback.IConnectCallback;

import java.util.ArrayList;
import java.util.List;

import ble.callback.BleMeshConnection;
import datasource.bean.ProvisionAppKey;
import datasource.bean.SigmeshKey;
import mesh.message.KeyedMessage;
import mesh.message.TransportControlState;
import mesh.provision.support.GattDisconnectListener;
import mesh.provision.support.MeshKeyProvider;
import mesh.provision.support.MeshRegistry;
import mesh.provision.support.ProvisionContext;
import mesh.provision.support.RetryInitTask;
import mesh.provision.support.SubscribeGroupsTask;
import mesh.provision.support.logging.LogUtils;
import meshprovisioner.configuration.ProvisionedMeshNode;
import meshprovisioner.control.TransportControlMessage;
import meshprovisioner.utils.MeshParserUtils;

/**
 * Provisions one mesh device in BLE range into a network and configures it: joins it with the
 * network key at the first net key index, adds that key's app keys one by one, subscribes the node
 * to the registry's groups, reads its config info and sends the config command on the data channel.
 * The device's answer to that command ends the session. A failed step starts the session again
 * through RetryInitTask until the session's retries are used up; then the failure is reported.
 */
public class ProvisionManager implements ProvisionStatusCallback, IConnectCallback, DataReceivedCallback {
    private static final String TAG = "ProvisionManager";
    /**
     * The wait before a retry is posted on the main looper.
     */
    public static final long RETRY_DELAY_MS = 2000;
    /**
     * The code reported when mSigmeshKeys has no entry at the chosen net key index.
     */
    public static final int ERROR_NO_NET_KEY = -10;
    /**
     * The transport control opcode that marks the device's answer to the config command.
     */
    private static final int CONFIG_COMMAND = 3;

    public final ProvisionContext context;
    public final BluetoothDevice device;
    public final int unicastAddress;
    public final ProvisionStatusCallback statusCallback;
    public final BleMeshConnection dataChannel = new BleMeshConnection();
    /**
     * Shared by every step: it holds the key index and net key set on connect, the app key being
     * added, the retry count and the complete flag.
     */
    public final KeyedMessage session = new KeyedMessage();
    public TransportControlState controlState;
    /**
     * Keyed by net key index; onConnected looks up the index taken from mNetKeyIndexes here.
     */
    public SparseArray<SigmeshKey> mSigmeshKeys = new SparseArray<>();
    /**
     * When set, it must hold at least one entry, because only get(0) is read; null selects index
     * 0.
     */
    public List<Integer> mNetKeyIndexes;
    /**
     * When true, init keeps the current retry count instead of resetting it; a final failure and a
     * completed session both set it back to false.
     */
    public boolean isRetry;

    /**
     * Bound to the main looper, so posted tasks run on the UI thread whichever thread the callback
     * came from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * App keys still to add for the current connection, taken from the front one at a time.
     */
    private final List<ProvisionAppKey> pendingAppKeys = new ArrayList<>();
    /**
     * The key whose add message is in flight; onAddAppKeyMsgSend stores it under its own index.
     */
    private ProvisionAppKey addingAppKey;

    public ProvisionManager(ProvisionContext context, BluetoothDevice device, int unicastAddress,
                            ProvisionStatusCallback statusCallback) {
        this.context = context;
        this.device = device;
        this.unicastAddress = unicastAddress;
        this.statusCallback = statusCallback;
        // Registering here lets anything that holds the context reach this manager.
        context.provisioner = this;
        context.meshService.mMeshManagerApi.setKeyProvider(new MeshKeyProvider(context));
        // Set before the channel is initialised and connected, so the device's answers reach
        // onDataReceived.
        dataChannel.setDataReceivedCallback(this);
        dataChannel.init(context.context);
    }

    /**
     * Starts the session. A first run gets the full retry budget; a retry keeps counting.
     */
    public void init() {
        // With a maximum of 3, failures raise the count 0 to 1 to 2 to 3, and the failure seen at
        // 3 is reported. That makes four attempts, as long as isRetry is true whenever init runs
        // again.
        if (!isRetry) session.retryCount = 0;
        // Cleared so that a completion left over from an earlier run does not count for this one.
        session.setComplete(false);
        LogUtils.debug(TAG, (isRetry ? "retry " + session.getRetryCount() + ": " : "") + "provision " + device.getAddress());
        dataChannel.connect(device, this);
    }

    @Override
    public void onConnected(BluetoothDevice connected) {
        // For example, with mNetKeyIndexes of [2], the key stored at index 2 is used; with no
        // list, the key at index 0 is used.
        int netKeyIndex = mNetKeyIndexes == null ? 0 : mNetKeyIndexes.get(0);
        SigmeshKey sigmeshKey = mSigmeshKeys.get(netKeyIndex);
        if (sigmeshKey == null) {
            onProvisionFailed(ERROR_NO_NET_KEY, "no network key at index " + netKeyIndex);
            return;
        }
        session.setKeyIndex(netKeyIndex);
        session.setNetKey(MeshParserUtils.toByteArray(sigmeshKey.getNetKey()));
        ProvisionedMeshNode node = context.meshService.mMeshManagerApi.provision(context.meshUuid, device,
                session.getNetKey(), netKeyIndex, unicastAddress, new ProvisionFailureCallback(this));
        // A null node ends the step here: no app keys are added and no configuration is sent.
        if (node == null) return;
        MeshRegistry.getInstance().getNodeRepository().addNode(node);
        // Cleared first, so keys left over from an earlier failed attempt are not added twice.
        pendingAppKeys.clear();
        if (sigmeshKey.getProvisionAppKeys() != null) pendingAppKeys.addAll(sigmeshKey.getProvisionAppKeys());
        // When the key has no app keys, configuration starts right away.
        if (!addNextAppKey(node)) configure(node);
    }

    @Override
    public void onConnectFailed(int code, String message) {
        onProvisionFailed(code, message);
    }

    /**
     * Returns whether an add message was sent. Only one key is in flight; the next is sent from
     * onAddAppKeyMsgSend.
     */
    private boolean addNextAppKey(ProvisionedMeshNode node) {
        if (pendingAppKeys.isEmpty()) return false;
        addingAppKey = pendingAppKeys.remove(0);
        session.setAppKey(MeshParserUtils.toByteArray(addingAppKey.getAppKey()));
        context.meshService.mMeshManagerApi.addAppKey(node, session.getKeyIndex(), addingAppKey.getAppKeyIndex(),
                session.getAppKey(), new AddAppKeyCallback(this, node));
        return true;
    }

    private void configure(ProvisionedMeshNode node) {
        // The subscription runs later, from the main handler, so the config info request goes out
        // before it.
        handler.post(new SubscribeGroupsTask(context.meshService, node));
        context.meshService.mMeshManagerApi.getConfigInfo(node, new ConfigInfoCallback(this, node));
    }

    @Override
    public void onAddAppKeyMsgSend(ProvisionedMeshNode node) {
        // The same bytes put in the session at 246 are stored locally under the key's index.
        MeshRegistry.getInstance().getNodeRepository().getKeyStore().putAppKey(addingAppKey.getAppKeyIndex(), session.getAppKey());
        statusCallback.onAddAppKeyMsgSend(node);
        if (!addNextAppKey(node)) configure(node);
    }

    @Override
    public void onConfigInfoReceived(ProvisionedMeshNode node) {
        statusCallback.onConfigInfoReceived(node);
        // Posted, so the config command is sent after this callback has returned.
        handler.post(new ConfigCommandTask(this));
    }

    @Override
    public void onProvisionFailed(int code, String message) {
        // A retry only raises the count and schedules RetryInitTask; the caller's callback hears
        // nothing until the retries are used up.
        if (session.getRetryCount() < session.getMaxRetries()) {
            session.retryCount++;
            handler.postDelayed(new RetryInitTask(context), RETRY_DELAY_MS);
            return;
        }
        isRetry = false;
        dataChannel.disconnect(new GattDisconnectListener(context.meshService));
        statusCallback.onProvisionFailed(code, message);
    }

    /**
     * The device's answers on the data channel are transport control PDUs; the answer to the config
     * command completes the session.
     */
    @Override
    public void onDataReceived(BluetoothDevice from, byte[] data) {
        // Each packet replaces the state, so it always holds the last packet received, including
        // ones with other opcodes.
        controlState = new TransportControlState();
        controlState.setControlPdu(data);
        controlState.setControlMessage(new TransportControlMessage(data));
        // Answers with any other opcode are kept in controlState but do not end the session.
        if (controlState.getControlMessage().getOpCode() != CONFIG_COMMAND) return;
        session.setComplete(true);
        isRetry = false;
        dataChannel.disconnect(new GattDisconnectListener(context.meshService));
    }
}
