/*
 * A read-only pair of small picture and name, both Strings.
 */
package net.bravitec.model;

public class GiftEntity {

    private String smallPic;
    private String name;

    public String getSmallPic() {
        return smallPic;
    }

    public String getName() {
        return name;
    }
}
