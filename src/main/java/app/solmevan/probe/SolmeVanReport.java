/*
 * Holds an integer solmeVan score. Stability and delay evaluations default to 3, and jitter and
 * loss levels default to -1.
 */
package app.solmevan.probe;

import com.google.common.base.Predicates;

public class SolmeVanReport {
  public int solmeVan;
  public int stabilityEvaluation = 3;
  public int delayEvaluation = 3;
  public int jitterLevel = -1;
  public int lossLevel = -1;

  public SolmeVanReport(int solmeVan) {
    this.solmeVan = solmeVan;
  }

  public String getSolmeVan() {
    return Predicates.format(solmeVan);
  }

  /**
   * jitterLevel and lossLevel are left out of the string form.
   */
  @Override
  public String toString() {
    return "SolmeVanReport{" +
      "solmeVan=" + Predicates.format(solmeVan) +
      ", stabilityEvaluation=" + Predicates.format(stabilityEvaluation) +
      ", delayEvaluation=" + Predicates.format(delayEvaluation) +
      '}';
  }
}
