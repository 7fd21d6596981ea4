/*
 * Wraps a TrafficMonitor. Each measure call takes one sample and copies the latest rates into a
 * fresh Traffic value, which stays all zero when the monitor is null.
 */
package inke.traffic;

public class TrafficReporter {

    public TrafficMonitor monitor;

    public TrafficReporter() {
        monitor = new TrafficMonitor();
    }

    public Traffic measure() {
        Traffic traffic = new Traffic();
        traffic.otherRx = 0;
        traffic.otherTx = 0;
        traffic.mobileTx = 0;
        traffic.mobileRx = 0;

        TrafficMonitor trafficMonitor = monitor;
        if (trafficMonitor == null) {
            return traffic;
        }

        // The sample's return code is ignored, so a skipped or throttled sample still reports the
        // previous rates.
        trafficMonitor.sample();
        TrafficMonitor.Rates rates = monitor.getRates();
        traffic.otherRx = rates.otherRx;
        traffic.otherTx = rates.otherTx;
        traffic.mobileTx = rates.mobileTx;
        traffic.mobileRx = rates.mobileRx;

        return traffic;
    }

    public class Traffic {
        public int otherTx;
        public int otherRx;
        public int mobileTx;
        public int mobileRx;
    }
}
