/*
 * Read-only notification target: a type string, a target URL and an object id.
 */
package net.bravitec.model;

public class NotificationEntity {

    private String type;
    private String targetUrl;
    private String objId;

    public String getType() {
        return type;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getObjId() {
        return objId;
    }
}
