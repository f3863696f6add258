/*
 * One exchange record with id, small picture, status text, name, market price, score and num, all
 * Strings exposed through getters only.
 */
package net.bravitec.model;

public class ExchangeRecord {

    private String id;
    private String smallPic;
    private String characterStatus;
    private String name;
    private String marketPrice;
    private String score;
    private String num;
    /**
     * selected starts false and is the only mutable field, so it can carry a selection state for
     * the record.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getSmallPic() {
        return smallPic;
    }

    public String getCharacterStatus() {
        return characterStatus;
    }

    public String getName() {
        return name;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public String getScore() {
        return score;
    }

    public String getNum() {
        return num;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
