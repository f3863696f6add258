/*
 * Read-only holder of a single name string, with a getter only.
 */
package net.bravitec.model;

public class Keyword {

    private String name;

    public String getName() {
        return name;
    }
}
