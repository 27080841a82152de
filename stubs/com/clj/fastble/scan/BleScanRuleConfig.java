package com.clj.fastble.scan;

import java.util.UUID;

/**
 * Stands in for FastBle's scan rule (FastBle is not served): which advertisers a scan reports (service UUIDs,
 * names, exactly or as a part of the name, one address) and how long it runs.
 */
public class BleScanRuleConfig {
    private UUID[] serviceUuids;
    private String[] names;
    private boolean fuzzy;
    private String mac;
    private long scanTimeOut = 10000;

    public boolean accepts(String name, String address, UUID service) {
        boolean uuidOk = serviceUuids == null || serviceUuids.length == 0;
        for (int i = 0; !uuidOk && i < serviceUuids.length; i++) uuidOk = service.equals(serviceUuids[i]);
        boolean nameOk = names == null || names.length == 0;
        for (int i = 0; !nameOk && i < names.length; i++) nameOk = fuzzy ? name.contains(names[i]) : name.equals(names[i]);
        return uuidOk && nameOk && (mac == null || mac.isEmpty() || mac.equalsIgnoreCase(address));
    }

    public long getScanTimeOut() {
        return scanTimeOut;
    }

    public static class Builder {
        private final BleScanRuleConfig config = new BleScanRuleConfig();

        public Builder setServiceUuids(UUID[] uuids) {
            config.serviceUuids = uuids;
            return this;
        }

        public Builder setDeviceName(boolean fuzzy, String... names) {
            config.fuzzy = fuzzy;
            config.names = names;
            return this;
        }

        public Builder setDeviceMac(String mac) {
            config.mac = mac;
            return this;
        }

        /** Only used by a scan that connects by itself, which the stand-in does not offer. */
        public Builder setAutoConnect(boolean autoConnect) {
            return this;
        }

        public Builder setScanTimeOut(long timeOut) {
            config.scanTimeOut = timeOut;
            return this;
        }

        public BleScanRuleConfig build() {
            return config;
        }
    }
}
