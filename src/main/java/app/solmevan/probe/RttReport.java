/*
 * Base round-trip measurement: rtt as given, stamped with wall-clock milliseconds at construction,
 * plus protocol and level defaults.
 */
package app.solmevan.probe;

public class RttReport {
  public double rtt;
  public long time;
  public String protocol = "unknown";
  public int level = 3;

  public RttReport(double rtt) {
    this.rtt = rtt;
    this.time = System.currentTimeMillis();
  }
}
