// Stand-in for afinal HttpHandler (not served): the handle FinalHttp.download returns (callers only keep it).
package net.tsz.afinal.http;

public class HttpHandler<T> {
}
