/*
 * Looks up a dealer's cash and score records with a GET through its own HttpServiceImpl, sending
 * no parameter map.
 */
package net.bravitec.service.impl;

import net.bravitec.service.DealerCashAndScoreServiceI;
import net.bravitec.service.HttpServiceI;

public class DealerCashAndScoreServiceImpl implements DealerCashAndScoreServiceI {

    private HttpServiceI httpService;

    public DealerCashAndScoreServiceImpl() {
        this.httpService = new HttpServiceImpl();
    }

    @Override
    public String findDealerCash(Integer dealerId, int kind) {
        // The dealer id and kind become path segments. For example, dealer 12 and kind 1 give
        // /cash/12/1, and a null dealerId gives /cash/null/1.
        String methodName = "/cash/" + dealerId + "/" + kind;
        return httpService.executeGet(methodName, null);

    }

    @Override
    public String findDealerScore(Integer dealerId, int kind) {
        // Built the same way as the cash path, under /score instead.
        String methodName = "/score/" + dealerId + "/" + kind;
        return httpService.executeGet(methodName, null);
    }

    @Override
    public String findDealerCanUseCash(Integer dealerId) {
        return null;
    }


    @Override
    public String findDealerCanUseScore(Integer dealerId) {
        return null;
    }
}
