package com.brasatix.launcher.cache;

import org.apache.http.NameValuePair;

/**
 * A simple implementation of {@code NameValuePair} with a fixed value "a".
 */
final class FixedNameValuePair implements NameValuePair {
    /**
     * The value is package-visible and not final, so code in this package can replace the default
     * "a".
     */
    private String name;
    String value = "a";

    FixedNameValuePair(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public final String getValue() {
        return value;
    }
}
