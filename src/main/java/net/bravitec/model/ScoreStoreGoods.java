/*
 * Read-only goods entry of a score store: id, small picture, name, and a market price and score
 * that are both Strings and need parsing before any arithmetic.
 */
package net.bravitec.model;

public class ScoreStoreGoods {

    private String id;
    private String smallPic;
    private String name;
    private String marketPrice;
    private String score;

    public String getId() {
        return id;
    }

    public String getSmallPic() {
        return smallPic;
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
}
