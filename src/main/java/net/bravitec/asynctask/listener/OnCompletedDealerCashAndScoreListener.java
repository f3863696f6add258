/*
 * A callback for loads of cash records and score records, each with a total. It also receives an
 * account summary, a failure as an error string, and a count.
 */
package net.bravitec.asynctask.listener;

import net.bravitec.model.CashItem;
import net.bravitec.model.MyAccountItem;
import net.bravitec.model.ScoreItem;
import java.util.List;

public interface OnCompletedDealerCashAndScoreListener {
    void onCompletedDealerCashList(List<CashItem> dealerCashList, int total);

    void onCompletedDealerScoreList(List<ScoreItem> dealerScoreList, int total);

    void onCompletedMyAccountInfo(MyAccountItem myAccountItem);

    void onCompletedFailed(String error);

    void getCount(int count);
}
