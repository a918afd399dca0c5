/*
 * Stand-in for the platform's metadata categories; each names the suffix of its files.
 */
package kd.bos.metadata.dao;

public enum MetaCategory {
    Form(".form"),
    Entity(".entity");

    private final String suffix;

    MetaCategory(String suffix) {
        this.suffix = suffix;
    }

    String getSuffix() {
        return suffix;
    }
}
