/*
 * Holds a string key with a nullable Boolean enabled flag.
 */
package com.lorrodex.sunset.photoframes.f;

public class ConfigEntry {
    public String key;
    public Boolean enabled;

    public ConfigEntry(String key, Boolean enabled) {
        this.key = key;
        this.enabled = enabled;
    }
}
