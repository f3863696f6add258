// Stand-in for xUtils 2 ResponseStream (not served): the body of a sendSync response.
package com.lidroid.xutils.http;

import java.io.ByteArrayInputStream;

public class ResponseStream extends ByteArrayInputStream {

    public ResponseStream(byte[] body) {
        super(body);
    }
}
