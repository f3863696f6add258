package net.bravitec.service;

public interface GoodsActivityI {
    /**
     * 查询首页楼层活动
     * @return
     */
    public String findGoodsActivity();

    /**
     * 查询活动公告
     * @return
     */
    public String findGoodsActivityNotices();

    /**
     * 查询在售的活动
     * @param pageNo
     * @param pageSize
     * @param cateId
     * @param priceOrder
     * @param rateOrder
     * @return
     */
    public String findGoodsActivitySales(int pageNo, int pageSize, Integer cateId, String priceOrder, String rateOrder);

    /**
     * 查询各个活动分类
     * @param categoryId
     * @return
     */
    public String findGoodsActivityCategory(int categoryId);
}
