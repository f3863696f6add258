/*
 * One balance record: name, status text and amount as Strings, and a creation time as a long. All
 * fields are exposed through getters only.
 */
package net.bravitec.model;

public class BalanceListEntity {

    private String name;
    private String showStatus;
    private String balance;
    private long createTime;

    public String getName() {
        return name;
    }

    public String getShowStatus() {
        return showStatus;
    }

    public String getBalance() {
        return balance;
    }

    public long getCreateTime() {
        return createTime;
    }
}
