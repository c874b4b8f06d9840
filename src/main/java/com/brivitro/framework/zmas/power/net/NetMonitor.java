/*
 * Measures this app's received and sent bytes since the singleton was first used, by subtracting a
 * baseline from the per-uid TrafficStats counters. Values below zero (unsupported counters) are
 * read as 0.
 */
package com.brivitro.framework.zmas.power.net;

import android.net.TrafficStats;
import android.os.Process;

/**
 * 流量监控: bytes this app received and sent since the monitor started.
 */
public class NetMonitor {

    /**
     * Created eagerly when the class loads, so the baseline is taken the first time the class is
     * touched.
     */
    private static final NetMonitor INSTANCE = new NetMonitor();

    /**
     * Counters are per uid, so traffic from all processes sharing this uid is included.
     */
    private final int uid = Process.myUid();
    private final long rxStart;
    private final long txStart;

    private NetMonitor() {
        // TrafficStats reports -1 when the counter is unsupported; clamping to 0 keeps the later
        // subtraction meaningful.
        rxStart = Math.max(0, TrafficStats.getUidRxBytes(uid));
        txStart = Math.max(0, TrafficStats.getUidTxBytes(uid));
    }

    public static NetMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * {received, sent} bytes since start; 0 where the system does not count them.
     */
    public long[] getOctets() {
        long rx = TrafficStats.getUidRxBytes(uid);
        long tx = TrafficStats.getUidTxBytes(uid);
        // For example, with rxStart 1000 and rx now 1500, the first value is 500. A counter that
        // reads below the baseline also gives 0.
        return new long[]{rx < 0 ? 0 : Math.max(0, rx - rxStart), tx < 0 ? 0 : Math.max(0, tx - txStart)};
    }
}
