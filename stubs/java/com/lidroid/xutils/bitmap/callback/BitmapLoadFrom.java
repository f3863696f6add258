// Stand-in for xUtils 2 BitmapLoadFrom (not served): where BitmapUtils got a bitmap.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    MEMORY_CACHE, URI
}
