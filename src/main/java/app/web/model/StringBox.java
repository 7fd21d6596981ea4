/*
 * Wraps a single public mutable string, which is null until assigned.
 */
package app.web.model;

public class StringBox {
    public String text;
}
