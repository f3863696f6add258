/*
 * Holds the tracker's settings: app ID, version, namespace, collector, log level, publish flag,
 * page-back tracking and health-check interval. Setters return the same instance so calls can be
 * chained, except setHealthCheckTime, which returns void. Log level and publish are coupled:
 * setLogLevel turns publishing on only for OFF, and getLogLevel reports OFF while publishing is
 * on. So calling publish() after setting a non-OFF level hides that level again. The fields are
 * package-private, so same-package code can change them directly without this coupling.
 */
package com.bravitec.snowplow.tracker;

import com.bravitec.snowplow.tracker.utils.LogLevel;

/**
 * 应用配置信息
 */
public final class TrackerConfig {

    /**
     * 应用的唯一ID：AppId
     */
    String appId;

    /**
     * 应用的版本号
     */
    String appVersion;

    /**
     * 数据仓库的命名空间
     */
    String namespace;

    /**
     * 收集器信息
     */
    String collector;

    /**
     * 日志级别，默认 Off
     */
    LogLevel logLevel = LogLevel.OFF;

    /**
     * 是否上报，默认上报
     */
    boolean publish = true;

    /**
     * 是否自动追踪 PageBackChangeEvent，默认是
     */
    boolean trackPageBack = true;

    /**
     * Tracker 健康检查间隔时间，默认 10 秒
     */
    int healthCheckTime = 10;


    /**
     * 构造器，传入 APP 的唯一ID（AppId），版本号，命名空间，收集器 URL
     */
    public TrackerConfig(String appId, String appVersion, String namespace, String collector) {
        this.appId = appId;
        this.appVersion = appVersion;
        this.namespace = namespace;
        this.collector = collector;
    }

    /**
     * Leaves the four strings null; the other fields keep their declared defaults.
     */
    public TrackerConfig() {
    }

    /**
     * 获取数据仓库的APP ID
     */
    public String getAppId() {
        return appId;
    }

    /**
     * 设置 APP ID
     *
     * @param appId 收集器配置的 APP ID
     */
    public TrackerConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    /**
     * 获取数据仓库的命名空间
     */
    public String getNamespace() {
        return namespace;
    }

    /**
     * 设定数据仓库的命名空间
     */
    public TrackerConfig setNamespace(String namespace) {
        this.namespace = namespace;
        return this;
    }

    /**
     * 收集器
     */
    public String getCollector() {
        return collector;
    }


    /**
     * 设置收集器
     */
    public TrackerConfig setCollector(String collector) {
        this.collector = collector;
        return this;
    }

    /**
     * 设置版本号
     */
    public TrackerConfig setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    /**
     * 日志级别
     */
    public LogLevel getLogLevel() {
        // Publishing wins over logging: with publish true any stored level reads as OFF, and with
        // publish false a null level also reads as OFF.
        return publish ? LogLevel.OFF : logLevel == null ? LogLevel.OFF : logLevel;
    }

    /**
     * 设定日志级别
     */
    public TrackerConfig setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
        // A non-OFF level disables publishing; setLogLevel(null) also sets publish false, yet
        // getLogLevel then still returns OFF.
        this.publish = this.logLevel == LogLevel.OFF;
        return this;
    }

    /**
     * 获取版本号
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * 是否允许上报，如果允许日志级别将被设置为 Off
     */
    public boolean isPublish() {
        return publish;
    }

    /**
     * 设置允许上报
     */
    public TrackerConfig publish() {
        this.publish = true;
        return this;
    }

    /**
     * 设定是否自动追踪PageBackChangeEvent事件
     * 默认是
     */
    public TrackerConfig setTrackPageBack(boolean trackPageBack) {
        this.trackPageBack = trackPageBack;
        return this;
    }

    /**
     * 是否自动追踪PageBackChangeEvent事件
     * 默认是
     */
    public boolean isTrackPageBack() {
        return trackPageBack;
    }

    /**
     * 获取 Tracker 健康检查间隔时间
     */
    public int getHealthCheckTime() {
        return healthCheckTime;
    }

    /**
     * 设置 Tracker 健康检查间隔时间
     */
    public void setHealthCheckTime(int healthCheckTime) {
        // No range check is made, and the void return breaks a setter chain here.
        this.healthCheckTime = healthCheckTime;
    }
}
