package com.bravitec.snowplow.tracker;

/**
 * Platform codes of the Snowplow tracker protocol (field "p").
 */
public enum DevicePlatforms {
    Mobile("mob");

    private final String value;

    DevicePlatforms(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
