// Stand-in for the JDMa analytics SDK (not served): the app-wide values sent with every record; the app sets none.
package com.weltetia.jdma.minterface;

public class MaInitCommonInfo {
}
