/*
 * Pairs a name and a value string, both set by the constructor and publicly mutable.
 */
package app.web.model;

public class StringPair {
    public String name;
    public String value;

    public StringPair(String str, String str2) {
        this.name = str;
        this.value = str2;
    }
}
