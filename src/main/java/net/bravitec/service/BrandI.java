package net.bravitec.service;

public interface  BrandI {

    /**
     * 查询品牌列表
     * @return
     */
    public String findBrands() ;

    /**
     * 查询一级菜单下的品牌
     * @param oneCategoryId
     * @return
     */
    public String findBrandsByMark(int oneCategoryId) ;

}
