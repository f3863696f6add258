/*
 * A callback for the home page's loads: slides, sales, brands with a date string, a failure
 * message, and a count call.
 */
package net.bravitec.asynctask.listener;

import java.util.List;

public interface OnCompletedHomeListener {
    void onCompletedSlide(List<Object> slide);

    void onCompletedSale(List<Object> sale);

    void onCompletedBrand(List<Object> brand, String date);

    void onCompletedFailed(String error);

    void getCount();
}
