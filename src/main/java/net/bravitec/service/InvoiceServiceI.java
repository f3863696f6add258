package net.bravitec.service;

import java.util.Map;

public interface InvoiceServiceI {
    /**
     * 获取买家发票列表
     * @param buyerId
     * @return
     */
    public String getInvoiceList(Integer buyerId, String type);

    /**
     * 设置默认发票
     * @param invoiceId
     * @param buyerId
     * @return
     */
    public String setDefault(Integer invoiceId, Integer buyerId);

    /**
     * 添加发票
     * @param params
     * @return
     */
    public String addInvoice(Map<String, Object> params);

    /**
     * 修改发票
     * @param params
     * @return
     */
    public String editInvoice(Map<String, Object> params);

    /**
     * 删除发票
     * @param invoiceId
     * @return
     */
    public String deleteInvoice(Integer invoiceId);
}
