// Stand-in for xUtils 2 RequestParams (not served): headers and body parameters; a File makes the body multipart.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {
    private final List<Header> headers = new ArrayList<>();
    private final List<Object[]> bodyParams = new ArrayList<>();

    public void addHeader(String name, String value) {
        headers.add(new BasicHeader(name, value));
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Object[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new Object[]{name, file});
    }

    public List<Header> getHeaders() {
        return headers;
    }

    /** The request body: null without body parameters, multipart/form-data if one is a File, else a url-encoded form. */
    public HttpEntity getEntity() throws IOException {
        if (bodyParams.isEmpty()) {
            return null;
        }
        boolean multipart = false;
        for (Object[] p : bodyParams) {
            multipart |= p[1] instanceof File;
        }
        if (!multipart) {
            List<NameValuePair> pairs = new ArrayList<>();
            for (Object[] p : bodyParams) {
                pairs.add(new BasicNameValuePair((String) p[0], (String) p[1]));
            }
            return new UrlEncodedFormEntity(pairs, "UTF-8");
        }
        String boundary = "----xUtilsBoundary" + System.currentTimeMillis();
        // The whole multipart body, file contents included, is built in a byte array here, unlike
        // xUtils, whose multipart entity writes each file while the request is being sent.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object[] p : bodyParams) {
            String part = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"";
            if (p[1] instanceof File) {
                File file = (File) p[1];
                out.write((part + "; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
            } else {
                out.write((part + "\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + (p[1] == null ? "" : p[1])).getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        ByteArrayEntity entity = new ByteArrayEntity(out.toByteArray());
        entity.setContentType("multipart/form-data; boundary=" + boundary);
        return entity;
    }
}
