/*
 * Holds the mutable state of one secured mesh message, so that code which builds, encrypts and
 * retries it can pass one object around. That state covers retry limit and count, payload with an
 * offset, challenge and ciphertext, sequence, TTL and counter, key index and key bytes, three
 * Integer-keyed byte-array maps and a SecureUtils.K2Output. Each setter only stores the reference
 * it is given and each getter returns the stored field, with no checks. Subclasses choose
 * messageType and must supply the pending-key accessors.
 */
package mesh.message;

import java.util.HashMap;
import java.util.Map;

import meshprovisioner.utils.SecureUtils;

public abstract class SecureMessageBase {
    /**
     * The retry ceiling is 5 until setMaxRetries changes it, while retryCount starts at 0 and
     * changes only through setRetryCount. Comparing the two is left to callers.
     */
    public int maxRetries = 5;
    public int retryCount;
    public int messageType;

    /**
     * The offset is stored as given, and nothing here checks it against the payload length.
     */
    public int offset;
    public byte[] payload;
    public byte[] challenge;
    public byte[] ciphertext;

    public int sequence;
    public int ttl;
    public int counter;

    public int keyIndex;
    public byte[] salt;
    public byte[] encryptionKey;
    public byte[] sessionKey;

    /**
     * All three maps stay null until their setters run. Subclasses read and write pendingKeys
     * directly in their own overrides.
     */
    public HashMap<Integer, byte[]> pendingKeys;
    public HashMap<Integer, byte[]> responseKeys;
    public HashMap<Integer, byte[]> networkKeys;
    public SecureUtils.K2Output derivedKeys;

    /**
     * These default to false and null, and only their setters change them.
     */
    public boolean complete;
    public String label;

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public void setSalt(byte[] salt) {
        this.challenge = salt;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public void setEncryptionKey(byte[] encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    public byte[] getSalt() {
        return this.challenge;
    }

    public HashMap<Integer, byte[]> getNetworkKeys() {
        return networkKeys;
    }

    public HashMap<Integer, byte[]> getResponseKeys() {
        return responseKeys;
    }

    public String getLabel() {
        return label;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public byte[] getPayload() {
        return payload;
    }

    public int getOffset() {
        return offset;
    }

    public byte[] getChallenge() {
        return salt;
    }

    public void setSessionKey(byte[] calculatedSessionKey) {
        this.sessionKey = calculatedSessionKey;
    }

    public int getSequence() {
        return this.sequence;
    }

    public int getMessageType() {
        return messageType;
    }

    public byte[] getSessionKey() {
        return sessionKey;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public boolean isComplete() {
        return complete;
    }

    public byte[] getCiphertext() {
        return ciphertext;
    }

    /**
     * Abstract so each subclass decides how pending keys are held. KeyedMessage and
     * TransportControlState both assign and return the inherited field.
     */
    public abstract void setPendingKeys(HashMap<Integer, byte[]> pendingKeys);

    public abstract Map<Integer, byte[]> getPendingKeys();

    public SecureUtils.K2Output getDerivedKeys() {
        return derivedKeys;
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    public int getTtl() {
        return ttl;
    }

    public byte[] getEncryptionKey() {
        return this.encryptionKey;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setKeyIndex(int keyIndex) {
        this.keyIndex = keyIndex;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public int getCounter() {
        return counter;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * The encrypted PDU passed in becomes the value that getCiphertext later returns.
     */
    public void setCiphertext(byte[] encryptedPDU) {
        this.ciphertext = encryptedPDU;
    }

    public void setChallenge(byte[] challenge) {
        this.salt = challenge;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setResponseKeys(HashMap<Integer, byte[]> responseKeys) {
        this.responseKeys = responseKeys;
    }

    public void setDerivedKeys(SecureUtils.K2Output derivedKeys) {
        this.derivedKeys = derivedKeys;
    }

    public void setNetworkKeys(HashMap<Integer, byte[]> networkKeys) {
        this.networkKeys = networkKeys;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
