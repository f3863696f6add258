/*
 * One ladder price entry: an int num, with maxNum, ladderPrice and interval kept as Strings that
 * callers must parse before comparing them.
 */
package net.bravitec.model;

public class LadderEntity {

    private int num;
    private String maxNum;
    private String ladderPrice;
    private String interval;

    public int getNum() {
        return num;
    }

    public String getMaxNum() {
        return maxNum;
    }

    public String getLadderPrice() {
        return ladderPrice;
    }

    public String getInterval() {
        return interval;
    }
}
