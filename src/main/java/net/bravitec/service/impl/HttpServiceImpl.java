package net.bravitec.service.impl;

import java.io.File;
import java.util.Map;

import net.bravitec.service.HttpServiceI;
import net.bravitec.util.ParamSignUtils;

public  class HttpServiceImpl implements HttpServiceI   {

    private static final String BASE_URL = "https://interface.mall.example/V3" ;

    protected static final String TAG = "HttpServiceImpl";

    private static String _method;

    public static final String MSG_SERVICE_ERROE = "服务出错。";


    private String getSign(String url, Map<String, Object> map) {

        map.put("url",url);

        String signStr = ParamSignUtils.sign(map, "YOUR_APP_SECRET");

        map.remove("url");//用完记得移除

        return signStr;
    }


    @Override
    public   String executePut(String urlStr, Map<String, Object> map){

        _method = "PUT" ;
        return executePost( urlStr , map);
    }

    @Override
    public   String executeDelete(String urlStr, Map<String, Object> map){

        _method ="DELETE" ;
        return executePost( urlStr , map);
    }

    @Override
    public String getFullUrl(String method) {

        if (method == null || method.equals(""))
            return BASE_URL;

        return BASE_URL + (method.startsWith(File.separator) ? method : File.separator + method);
    }


    @Override
    public   String executeGet(String urlStr, Map<String, Object> map) {

        return  null;

    }

    @Override
    public  String executePost(String urlStr, Map<String, Object> map) {

      return   null;

    }
}
