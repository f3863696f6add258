// Stand-in for the JDMa analytics SDK (not served): sends nothing; page views are kept in a list
// (getPvList()); the privacy consent changes nothing here.
package com.weltetia.jdma;

import android.content.Context;

import com.weltetia.jdma.minterface.MaInitCommonInfo;
import com.weltetia.jdma.minterface.PvInterfaceParam;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class JDMaInterface {
    private static final List<PvInterfaceParam> PV_LIST = new CopyOnWriteArrayList<>();

    public static void sendPvData(Context context, MaInitCommonInfo commonInfo, PvInterfaceParam param) {
        PV_LIST.add(param);
    }

    public static void acceptProtocal(boolean accept) {
    }

    public static List<PvInterfaceParam> getPvList() {
        return PV_LIST;
    }
}
