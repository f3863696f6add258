/*
 * Declares a paged order lookup by buyer and status that returns raw text.
 */
package net.bravitec.service;

public interface OrderInfoServiceI {

    public String findOrderInfoByStatus(Integer buyerId, String orderStatus, Integer pageNo);

}
