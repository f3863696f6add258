/*
 * Innermost level of the nesting: a read-only id and name.
 */
package net.bravitec.model;

public class FenleiThree {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
