/*
 * An RttReport for TCP that keeps the measured rtt, stamps the time and sets protocol to "tcp".
 */
package app.solmevan.probe;

import com.google.common.base.Predicates;

public class TcpRttReport extends RttReport {
  public TcpRttReport(double rtt) {
    super(rtt);
    protocol = "tcp";
  }

  @Override
  public String toString() {
    return "TcpRttReport{" +
      "rtt=" + Predicates.format(rtt) +
      ", time=" + time +
      '}';
  }
}
