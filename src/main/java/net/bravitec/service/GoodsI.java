/*
 * Declares goods searches that return raw response strings. The boxed Integer filters may be null,
 * and GoodsImpl then leaves that filter out of the request.
 */
package net.bravitec.service;

public interface GoodsI {

    /**
     * 查询当前页热卖的商品
     * @param pageNo
     * @return
     */
    public String findHotGoods(int pageNo);

    public String findSellGoodsByKeyword(String keyword, int pageNo, Integer cateId, Integer brandId, String priceOrder, String stockOrder);

    public String findBaseGoodsByKeyword(String keyword, int pageNo, Integer categoryId, Integer brandId);

    public String findSellGoodsCategory(String keyword, int pageNo, Integer brandId);

    public String findBaseGoodsCategory(String keyword, int pageNo, Integer brandId);
}
