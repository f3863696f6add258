// Stand-in for xUtils 2 BitmapDisplayConfig (not served): handed to BitmapLoadCallBack, no settings used.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
