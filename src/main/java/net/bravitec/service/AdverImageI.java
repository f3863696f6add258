package net.bravitec.service;

public interface AdverImageI {
    /**
     * 根据广告id 查询广告图片
     * @param advId
     * @return
     */
    public String findAdverImages(int advId);
}
