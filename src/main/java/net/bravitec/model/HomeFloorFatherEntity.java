/*
 * One floor of page data: a String id, a name, a background colour string, and four lists. The
 * lists hold categories, brands, goods items and advert items. Only getter and setter pairs are
 * present, and every list is null until its setter runs.
 */
package net.bravitec.model;

import java.util.List;

//主页楼层数据

public class HomeFloorFatherEntity {
    /**
     * The id is a String here, while HomePageFloorEntity keeps its floor id as an int, so moving
     * ids between the two requires conversion.
     */
    private String id;//层编号
    private String floorName;//层名称
    /**
     * The colour is kept as text. Turning it into a colour value is left to callers, which must
     * cope with null or malformed strings.
     */
    private String backgroundColor;//楼层背景颜色
    private List<HomeCategoryEntity> homeFloorCates;
    private List<Brands> homeFloorBrands;
    /**
     * homeFloorGoods and homeFloorAdvers share the HomeFloorItemEntity type. Both goods and
     * adverts therefore use one class that carries product fields and advert fields side by side.
     */
    private List<HomeFloorItemEntity> homeFloorGoods;
    //这里可看作轮播（轮播和其它三个广告）也可以看作商品
    private List<HomeFloorItemEntity> homeFloorAdvers;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public List<HomeCategoryEntity> getHomeFloorCates() {
        return homeFloorCates;
    }

    public void setHomeFloorCates(List<HomeCategoryEntity> homeFloorCates) {
        this.homeFloorCates = homeFloorCates;
    }

    public List<Brands> getHomeFloorBrands() {
        return homeFloorBrands;
    }

    public void setHomeFloorBrands(List<Brands> homeFloorBrands) {
        this.homeFloorBrands = homeFloorBrands;
    }

    public List<HomeFloorItemEntity> getHomeFloorGoods() {
        return homeFloorGoods;
    }

    public void setHomeFloorGoods(List<HomeFloorItemEntity> homeFloorGoods) {
        this.homeFloorGoods = homeFloorGoods;
    }

    public List<HomeFloorItemEntity> getHomeFloorAdvers() {
        return homeFloorAdvers;
    }

    public void setHomeFloorAdvers(List<HomeFloorItemEntity> homeFloorAdvers) {
        this.homeFloorAdvers = homeFloorAdvers;
    }
}
