/*
 * One attribute value and its id, both held as Strings and read-only.
 */
package net.bravitec.model;

public class AttrItem {

    private String attrValue;
    private String attrValueId;

    public String getAttrValue() {
        return attrValue;
    }

    public String getAttrValueId() {
        return attrValueId;
    }
}
