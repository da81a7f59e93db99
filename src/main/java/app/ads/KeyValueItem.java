/*
 * Holds a key and a value string; both stay null until their setters run.
 */
package app.ads;

public class KeyValueItem {
    String key;
    String value;

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
