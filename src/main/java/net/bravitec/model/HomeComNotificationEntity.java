/*
 * Read-only pair of a title and a URL; no method here sets either field.
 */
package net.bravitec.model;

public class HomeComNotificationEntity {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
