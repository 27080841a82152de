/*
 * Learns a retransmission timeout for each source/destination address pair from measured reply
 * times. MessageTracker.onMessageSent stamps the send time of any opcode that has a known reply
 * opcode, filed under the pair key and that reply opcode. onMessageReceived finds the matching
 * entry, feeds the elapsed milliseconds into the pair's TimeoutEstimator and drops the entry.
 * getRetransmissionTimeout reads the estimator's current value, and a pair seen for the first time
 * gets a new estimator starting at 10000 ms.
 */
package mesh.metrics;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.LinkedHashMap;
import java.util.Map;

import meshprovisioner.utils.MeshParserUtils;
import sdk.provision.support.common.log.util.Logger;

public class RetransmissionMetrics {

    public static final String logTag = RetransmissionMetrics.class.getSimpleName();

    public MessageTracker tracker;
    public Map<String, TimeoutEstimator> estimators;

    public RetransmissionMetrics() {
        this.estimators = new LinkedHashMap<>();
        this.tracker = new MessageTracker();
    }

    public static volatile RetransmissionMetrics instance;

    /**
     * The volatile field and the second null check inside the lock make concurrent first calls
     * through this method build only one instance.
     */
    public static RetransmissionMetrics getInstance() {
        if (instance == null) {
            synchronized (RetransmissionMetrics.class) {
                if (instance == null) instance = new RetransmissionMetrics();
            }
        }
        return instance;
    }

    /**
     * Returns the current retransmission timeout (ms) for the given pair.
     */
    public int getRetransmissionTimeout(byte[] source, byte[] destination) {
        TimeoutEstimator timeoutEstimator = this.estimatorFor(source, destination);

        return timeoutEstimator.getTimeout();
    }


    public final TimeoutEstimator estimatorFor(byte[] source, byte[] destination) {
        // LinkedHashMap accepts a null key, so every call with a null address shares a single
        // estimator.
        String key = this.buildKey(source, destination);

        TimeoutEstimator timeoutEstimator = this.estimators.get(key);
        if (timeoutEstimator == null) {
            timeoutEstimator = new TimeoutEstimator();
            this.estimators.put(key, timeoutEstimator);
        }

        return timeoutEstimator;
    }

    /**
     * Concatenates source then destination and hex-encodes the result, so swapping the two gives a
     * different key. A reply is matched only when onMessageReceived passes the pair in the same
     * order that onMessageSent used.
     */
    public final String buildKey(byte[] source, byte[] destination) {
        if (source == null || destination == null) return null;
        byte[] buffer = new byte[source.length + destination.length];
        System.arraycopy(source, 0, buffer, 0, source.length);
        System.arraycopy(destination, 0, buffer, source.length, destination.length);
        return MeshParserUtils.bytesToHex(buffer, false);
    }

    public MessageTracker getTracker() {
        return this.tracker;
    }

    public class MessageTracker {


        public Map<String, SparseArray<PendingMessage>> pendingByKey;
        // <opcode,responseOp>
        public SparseIntArray responseOpcodes;

        public MessageTracker() {
            // Define which opcode pairs we track a response for
            this.responseOpcodes = new SparseIntArray();

            // Each sent opcode maps to the opcode of its expected reply. Several sent opcodes
            // share one reply, so for a pair a later send of either one replaces the earlier
            // pending entry for that reply.
            this.responseOpcodes.put(33282, 33284);
            this.responseOpcodes.put(33350, -32187);
            this.responseOpcodes.put(33438, -32187);
            this.responseOpcodes.put(32795, -32737);
            this.responseOpcodes.put(32796, -32737);

            this.pendingByKey = new LinkedHashMap<>();
        }

        /**
         * This method is called when a message has been sent to store information on the message so as to be used later when
         * the message response has been received.
         *
         * @param source      unicast address of the source
         * @param destination unicast address of the destination
         * @param opCode      message opcode
         */
        public void onMessageSent(byte[] source, byte[] destination, int opCode, byte[] payload) {
            // SparseIntArray.get returns 0 for an opcode not in the table, so 0 means untracked
            // and nothing is recorded.
            int expectedResponse = this.responseOpcodes.get(opCode);

            if (expectedResponse == 0) return;
            String key = buildKey(source, destination);
            // Covers the null key that buildKey returns when either address is null.
            if (TextUtils.isEmpty(key)) return;

            SparseArray<PendingMessage> byResponse = this.pendingByKey.get(key);
            if (byResponse == null) {
                byResponse = new SparseArray<>();
                this.pendingByKey.put(key, byResponse);
            }

            PendingMessage pending = new PendingMessage(opCode, payload);
            // Filed under the expected reply opcode, so sending again before a reply arrives
            // replaces the first entry and its timestamp.
            byResponse.put(resolveKey(pending.responseOpCode, payload), pending);

            Logger.debug(logTag, String.format("Measure on message sent, to: %s, opcode: %s", MeshParserUtils.bytesToHex(destination, true), MeshParserUtils.bytesToHex(MeshParserUtils.getOpCodes(opCode), true)));
        }

        /**
         * This method is called when the message response has been received.
         *
         * @param source      unicast address of the source
         * @param destination unicast address of the destination
         * @param opCode      message opcode
         */
        public void onMessageReceived(byte[] source, byte[] destination, int opCode, byte[] payload, int ttl, int attempts) {
            String key = buildKey(source, destination);
            if (TextUtils.isEmpty(key)) return;

            // TTL and attempt count are stored for every received message on a valid pair, even
            // when no pending entry matches. recordSample does not use them.
            TimeoutEstimator timeoutEstimator = estimatorFor(source, destination);
            timeoutEstimator.setTtl(ttl);
            timeoutEstimator.setAttempts(attempts);

            SparseArray<PendingMessage> byResponse = this.pendingByKey.get(key);
            if (byResponse == null) return;

            int responseKey = resolveKey(opCode, payload);

            PendingMessage pending = byResponse.get(responseKey);
            if (pending == null) {
                return;
            }

            pending.markResponded();
            // Wall-clock time since the send: a reply 1200 ms later records 1200.
            long deltaMs = System.currentTimeMillis() - pending.sentAtMillis;

            timeoutEstimator.recordSample((int) deltaMs);

            // Remove the tracking for this response
            byResponse.remove(responseKey);

            Logger.info(logTag, String.format("Mesh node metric update, node: %s, retransmissionTimeout: %d", MeshParserUtils.bytesToHex(destination, true), timeoutEstimator.getTimeout()));
        }

        class PendingMessage {
            public int opCode;
            public byte[] payload;
            public int responseOpCode;
            public boolean responded;
            public long sentAtMillis;

            public PendingMessage(int opCode, byte[] payload) {
                this.opCode = opCode;
                this.payload = payload;
                this.responseOpCode = MessageTracker.this.responseOpcodes.get(opCode);
                this.responded = false;
                this.sentAtMillis = System.currentTimeMillis();
            }

            public void markResponded() {
                this.responded = true;
            }

        }

    }

    /**
     * Ignores the payload and returns the opcode unchanged, so pending entries differ only by
     * reply opcode.
     */
    public final int resolveKey(int opcode, byte[] payload) {
        return opcode;
    }

    private static class TimeoutEstimator {
        public int ttl;
        public int attempts;
        public int lastSample;
        public int minTimeout;
        public int smoothedTimeout;
        public int timeout; // Retransmission timeout in milliseconds in range(500 - 15000ms)

        public TimeoutEstimator() {
            this.attempts = 0;
            this.ttl = 0;
            this.minTimeout = 10;
            this.smoothedTimeout = 10000;
            this.lastSample = 10000;
            this.timeout = 10000;
        }

        public void setTtl(int ttl){
            this.ttl = ttl;
        }

        public void setAttempts(int attempts){
            this.attempts = attempts;
        }

        /**
         * Smooths with weight 0.2 on the new sample, then takes 1.3 times the result, clamped to
         * 500–15000 ms. From the start value of 10000, a 2000 ms sample gives smoothed 8400 and
         * timeout 10920.
         */
        public void recordSample(int rtt) {
            this.lastSample = rtt;
            this.smoothedTimeout = (int) (this.smoothedTimeout * 0.8 + rtt * 0.2);
            this.timeout = (int) Math.max(500, this.smoothedTimeout * 1.3);
            this.timeout = Math.min(15000, this.timeout);
        }


        public int getTimeout() {
            return this.timeout;
        }
    }

}
