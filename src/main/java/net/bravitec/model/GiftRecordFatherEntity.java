/*
 * Holds a total record count next to one list of GiftRecordEntity exchange records.
 */
package net.bravitec.model;

import java.util.List;

public class GiftRecordFatherEntity {

    /**
     * count is set on its own and not derived from memberExchangeList.size(), so the two can
     * differ.
     */
    private int count;//总记录数 number
    private List<GiftRecordEntity> memberExchangeList;//兑换记录列表 MemberExchangeInfo

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<GiftRecordEntity> getMemberExchangeList() {
        return memberExchangeList;
    }

    public void setMemberExchangeList(List<GiftRecordEntity> memberExchangeList) {
        this.memberExchangeList = memberExchangeList;
    }
}
