/*
 * Maps invoice operations to paths under /invoice. Listing and setting the default are GETs with
 * the ids in the path, and adding is a form POST. Editing and deleting go through executePut and
 * executeDelete, which both send a POST carrying a _method field.
 */
package net.bravitec.service.impl;

import java.util.Map;

import net.bravitec.service.HttpServiceI;
import net.bravitec.service.InvoiceServiceI;

public class InvoiceServiceImpl implements InvoiceServiceI {

    private HttpServiceI httpService;

    public InvoiceServiceImpl() {
        this.httpService = new HttpServiceImpl();
    }

    @Override
    public String getInvoiceList(Integer buyerId, String invoiceType) {
        // For example, buyer 7 gives "/invoice/7/" followed by the invoiceType text.
        String methodName = "/invoice/" + buyerId + "/" + invoiceType;
        return httpService.executeGet(methodName, null);
    }

    @Override
    public String setDefault(Integer invoiceId, Integer buyerId) {
        // Setting the default is a GET; for example, invoice 4 for buyer 9 gives
        // /invoice/setdefault/4/9.
        String methodName="/invoice/setdefault/" + invoiceId + "/" + buyerId;
        return httpService.executeGet(methodName, null);
    }

    @Override
    public String addInvoice(Map<String, Object> map) {
        String methodName="/invoice";
        return httpService.executePost(methodName , map);
    }

    @Override
    public String editInvoice(Map<String, Object> map) {
        String methodName="/invoice";
        return httpService.executePut(methodName , map);
    }

    @Override
    public String deleteInvoice(Integer invoiceId) {
        String methodName = "/invoice/" + invoiceId;
        // With a null map, the body holds only _method=DELETE and the sign.
        return httpService.executeDelete(methodName, null);
    }

}
