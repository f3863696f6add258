package net.bravitec.service;

import java.util.Map;

public interface AddressServiceI {

    /**
     * 获取买家地址列表
     * @param buyerId
     * @return
     */
    public String getAddressList(Integer buyerId);
    
    /**
     * 设置默认地址
     * @param params
     * @return
     */
    public String setDefault(Map<String, Object> params);
    
    /**
     * 添加地址
     * @param params
     * @return
     */
    public String addAddress(Map<String, Object> params);
    
    /**
     * 编辑地址
     * @param params
     * @return
     */
    public String editAddress(Map<String, Object> params);
    
    /**
     * 删除地址
     * @param params
     * @return
     */
    public String deleteAddress(Map<String, Object> params);


}
