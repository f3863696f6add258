/*
 * Read-only pair of an id and a logo string.
 */
package net.bravitec.model;

public class HotBrand {

    private String id;
    private String logo;

    public String getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }
}
