package com.bravitec.snowplow.tracker.utils;

/**
 * 日志级别: each level also prints the levels before it.
 */
public enum LogLevel {
    OFF,
    ERROR,
    DEBUG,
    VERBOSE
}
