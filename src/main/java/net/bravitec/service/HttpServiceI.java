/*
 * Contract for sending a request to a relative path with a parameter map and for turning a path
 * into a full URL.
 */
package net.bravitec.service;

import java.util.Map;

public interface  HttpServiceI {

    public String executeGet(String url, Map<String, Object> map);

    public String executePost(String url, Map<String, Object> map);

    public String executePut(String url, Map<String, Object> map);

    public String executeDelete(String url, Map<String, Object> map);

    public String getFullUrl(String url);

}
