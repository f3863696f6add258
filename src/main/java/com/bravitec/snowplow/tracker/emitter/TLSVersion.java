/*
 * toString swaps underscores for dots, so TLSv1_2 prints as "TLSv1.2".
 */
package com.bravitec.snowplow.tracker.emitter;

/**
 * tls协议
 */
public enum TLSVersion {

    TLSv1_1,
    TLSv1_2,;

    @Override
    public String toString() {
        String string = name();
        return string.replace("_", ".");
    }
}
