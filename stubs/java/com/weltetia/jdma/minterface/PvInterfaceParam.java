// Stand-in for the JDMa analytics SDK (not served): one page view.
package com.weltetia.jdma.minterface;

public class PvInterfaceParam {
    public String page_id;
    public String page_name;
    public String pin;
}
