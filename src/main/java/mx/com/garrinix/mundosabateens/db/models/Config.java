package mx.com.garrinix.mundosabateens.db.models;

/**
 * One row of the configs table: a tag and its value, always kept as text.
 */
public class Config {
    private String tag;
    private String value;

    public Config(String tag, String value) {
        this.tag = tag;
        this.value = value;
    }

    public String getTag() {
        return tag;
    }

    public String getValue() {
        return value;
    }
}
