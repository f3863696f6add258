// Stand-in for xUtils 2 HttpHandler (not served): the handle send() returns (callers only keep it).
package com.lidroid.xutils.http;

public class HttpHandler<T> {
}
