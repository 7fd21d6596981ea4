/*
 * Carries one HTTP probe result: response size in KB, wait time, status code and URL, on top of
 * the inherited round-trip time and timestamp.
 */
package app.solmevan.probe;

import com.google.common.base.Predicates;

public class HttpRttReport extends RttReport {
  public double sizeInKB;
  public double waitTime;
  public int statusCode;
  public String url;

  /**
   * Starts rtt at 0, with time set at construction; the public fields are filled in afterwards.
   */
  protected HttpRttReport() {
    super(0);
  }

  @Override
  public String toString() {
    return "HttpRttReport{" +
      "sizeInKB=" + Predicates.format(sizeInKB) +
      ", waitTime=" + Predicates.format(waitTime) +
      ", statusCode=" + statusCode +
      ", url='" + url + '\'' +
      ", rtt=" + Predicates.format(rtt) +
      ", time=" + time +
      '}';
  }
}
