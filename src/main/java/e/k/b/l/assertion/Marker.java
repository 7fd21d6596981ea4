/*
 * Empty class whose only member is a public no-argument constructor.
 */
package e.k.b.l.assertion;

public class Marker {
    public Marker() {
    }
}
