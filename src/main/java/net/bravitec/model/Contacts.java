/*
 * Contact entry whose getHeader derives and caches a single index letter from the pinyin field.
 */
package net.bravitec.model;

import android.text.TextUtils;

public class Contacts {
    public boolean top = false;
    public String pinyin;
    public int resId;
    public String name;
    public String id;
    public String logo;

    //获取标题
    public String getHeader() {
        // A non-null header is returned as is, even if pinyin changed or the field was set from
        // outside. Empty or digit-first pinyin yields null each call. "zhang" gives "Z", and a non
        // A–Z start gives "#".
        if (header != null) {
            return header;
        } else if (TextUtils.isEmpty(pinyin) || Character.isDigit(pinyin.charAt(0))) {
            header = null;
        } else {
            header = pinyin.substring(0, 1).toUpperCase();
            char c = header.charAt(0);
            if (c < 'A' || c > 'Z') {
                header = "#";
            }
        }
        return header;
    }

    public String header;
}
