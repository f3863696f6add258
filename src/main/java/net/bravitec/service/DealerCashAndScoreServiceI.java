/*
 * Declares lookups of a dealer's cash and score that return raw response text; the kind-taking
 * variants add an int to the request.
 */
package net.bravitec.service;

public interface DealerCashAndScoreServiceI {

    public String findDealerCash(Integer dealerId, int kind);

    /**
     * 查询用户可使用的现金
     * @param dealerId
     * @return
     */
    public String findDealerCanUseCash(Integer dealerId);

    public String findDealerScore(Integer dealerId, int kind);

    /**
     * 查询用户可使用的鲜豆
     * @param dealerId
     * @return
     */
    public String findDealerCanUseScore(Integer dealerId);




}
