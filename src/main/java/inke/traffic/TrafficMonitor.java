/*
 * Samples device-wide byte counters from TrafficStats and turns the change since the previous
 * sample into send and receive rates in KiB per second. Rates are split between mobile traffic and
 * all other traffic. Callers call sample periodically and then read the last computed rates
 * through getRates. If the platform reports any counter as unsupported, monitoring switches off
 * for good.
 */
package inke.traffic;

import android.net.TrafficStats;

public class TrafficMonitor {

    /**
     * Once true, sample returns 0 straight away and the rates keep their last values.
     */
    public boolean disabled = false;

    public Counters counters;

    public TrafficMonitor() {
        counters = new Counters();
        counters.lastTimeMillis = 0;
        counters.lastMobileTx = 0;
        counters.lastMobileRx = 0;
        counters.lastOtherTx = 0;
        counters.lastOtherRx = 0;
        counters.mobileTxRate = 0;
        counters.mobileRxRate = 0;
        counters.otherTxRate = 0;
        counters.otherRxRate = 0;
    }

    /**
     * Samples less than 860 ms apart are skipped with -1 and keep the previous baseline. Gaps
     * below 3200 ms produce rates. Longer gaps, including the first sample when lastTimeMillis is
     * 0, zero the rates and return -1. Every sample that gets past the 860 ms check becomes the
     * new baseline.
     */
    public int sample() {
        if (disabled) {
            return 0;
        }

        long timeMillis = System.currentTimeMillis();
        long timeDiff = timeMillis - counters.lastTimeMillis;
        if (timeDiff < 860) {
            return -1;
        }

        long txTotal = TrafficStats.getTotalTxBytes();
        long rxTotal = TrafficStats.getTotalRxBytes();
        long txMobile = TrafficStats.getMobileTxBytes();
        long rxMobile = TrafficStats.getMobileRxBytes();

        if (txTotal == TrafficStats.UNSUPPORTED || rxTotal == TrafficStats.UNSUPPORTED | txMobile == TrafficStats.UNSUPPORTED | rxMobile == TrafficStats.UNSUPPORTED) {
            disabled = true;
            return 0;
        }

        // Non-mobile traffic is the total minus the mobile share.
        long txOther = txTotal - txMobile;
        long rxOther = rxTotal - rxMobile;

        if (timeDiff < 3200) {
            // Bytes per millisecond scaled to seconds and then to KiB: 2,048,000 bytes over 1000
            // ms gives 2,048,000 * 1000 / 1000 / 1024 = 2000.
            counters.mobileTxRate = (txMobile - counters.lastMobileTx) * 1000 / timeDiff / 1024;
            counters.mobileRxRate = (rxMobile - counters.lastMobileRx) * 1000 / timeDiff / 1024;
            counters.otherTxRate = (txOther - counters.lastOtherTx) * 1000 / timeDiff / 1024;
            counters.otherRxRate = (rxOther - counters.lastOtherRx) * 1000 / timeDiff / 1024;
        } else {
            counters.mobileTxRate = 0;
            counters.mobileRxRate = 0;
            counters.otherTxRate = 0;
            counters.otherRxRate = 0;
        }

        counters.lastTimeMillis = timeMillis;
        counters.lastMobileTx = txMobile;
        counters.lastMobileRx = rxMobile;
        counters.lastOtherTx = txOther;
        counters.lastOtherRx = rxOther;

        if (timeDiff > 3200) {
            return -1;
        }

        return 0;
    }

    /**
     * Narrows the stored long rates to int in a fresh object, so callers cannot change the
     * counters through it.
     */
    public Rates getRates() {
        Rates rates = new Rates();
        rates.otherTx = (int) counters.otherTxRate;
        rates.otherRx = (int) counters.otherRxRate;
        rates.mobileTx = (int) counters.mobileTxRate;
        rates.mobileRx = (int) counters.mobileRxRate;

        return rates;
    }

    public class Counters {
        public long lastTimeMillis;
        public long lastMobileTx;
        public long lastMobileRx;
        public long lastOtherTx;
        public long lastOtherRx;
        public long mobileTxRate;
        public long mobileRxRate;
        public long otherTxRate;
        public long otherRxRate;
    }

    public class Rates {
        public int otherTx;
        public int otherRx;
        public int mobileTx;
        public int mobileRx;
    }
}
