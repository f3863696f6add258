// Stand-in for the JDMa analytics SDK (not served): the app-wide values sent with every record.
package com.weltetia.jdma.minterface;

public class MaInitCommonInfo {
    public String site_id;
    public String app_device;
    public String appv;
    public String channel;
    public String guid;
}
