package com.tencent.qcloud.xiaozhibo.logic;

import java.util.List;

/**
 * The "data" object of the live list answer (/user/app/zbList/): data.returnData.pusherlist.
 */
public class LiveListFatherEntity {
    public ReturnData returnData;

    public static class ReturnData {
        public List<TCLiveListEntity> pusherlist;
    }
}
