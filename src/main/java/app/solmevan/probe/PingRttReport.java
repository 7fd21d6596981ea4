/*
 * Records a ping round-trip time that starts at 0 with the construction timestamp, and gives its
 * own string form.
 */
package app.solmevan.probe;

import com.google.common.base.Predicates;

public class PingRttReport extends RttReport {
  protected PingRttReport() {
    super(0);
  }

  @Override
  public String toString() {
    return "PingRttReport{" +
      "rtt=" + Predicates.format(rtt) +
      ", time=" + time +
      '}';
  }
}
