/*
 * A callback for a load that yields an address list and an invoice list, each delivered through
 * its own method.
 */
package net.bravitec.asynctask.listener;

import net.bravitec.model.AddressItem;
import net.bravitec.model.InvoiceItem;
import java.util.List;

public interface OnCompletedConsignAddressAndInvoiceListener {
    void onCompletedAddressInfo(List<AddressItem> addressItems);

    void onCompletedInvoiceInfo(List<InvoiceItem> invoiceItems);
}
