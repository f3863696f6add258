/*
 * Another floor model holding an int id, a name, a background colour string and three lists. The
 * lists hold goods, brands and adverts typed as HomeFloorGoodsEntity, HomeFloorBrand and
 * HomeFloorAdver. It has only getter and setter pairs.
 */
package net.bravitec.model;

import java.util.List;

public class HomePageFloorEntity {
    /**
     * The id is an int here, while HomeFloorFatherEntity uses a String id, so code moving data
     * between the two must convert.
     */
    private int id;
    private String floorName;
    private String backgroundColor;
    /**
     * Each list is null until its setter is called. The getters return the stored reference
     * itself, so edits through it change this object's data.
     */
    private List<HomeFloorGoodsEntity> homeFloorGoods;
    private List<HomeFloorBrand> homeFloorBrands;
    private List<HomeFloorAdver> homeFloorAdvers;

    public List<HomeFloorAdver> getHomeFloorAdvers() {

        return homeFloorAdvers;
    }

    public void setHomeFloorAdvers(List<HomeFloorAdver> homeFloorAdvers) {
        this.homeFloorAdvers = homeFloorAdvers;
    }


    public List<HomeFloorBrand> getHomeFloorBrands() {
        return homeFloorBrands;
    }

    public void setHomeFloorBrands(List<HomeFloorBrand> homeFloorBrands) {
        this.homeFloorBrands = homeFloorBrands;
    }


    public List<HomeFloorGoodsEntity> getHomeFloorGoods() {
        return homeFloorGoods;
    }

    public void setHomeFloorGoods(List<HomeFloorGoodsEntity> homeFloorGoods) {
        this.homeFloorGoods = homeFloorGoods;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
