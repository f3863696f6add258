/*
 * A read-only name and code pair; the class provides getters only.
 */
package net.bravitec.model;

public class Advantage {

    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
