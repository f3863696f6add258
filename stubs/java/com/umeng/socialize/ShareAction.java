// Stand-in for Umeng share (not served): there is no WeChat app here, so share()/open() record the
// share (last one readable through getLastShare()) and report onStart, then onError("WeChat not installed").
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private static volatile ShareAction lastShare;

    private final Activity activity;
    private UMWeb media;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /** Shares straight to the platform set with setPlatform. */
    public void share() {
        send(platform);
    }

    /** Would show the share panel of the display list; the first entry stands for the user's pick. */
    public void open() {
        send(displayList.length > 0 ? displayList[0] : platform);
    }

    private void send(SHARE_MEDIA target) {
        lastShare = this;
        if (callback != null) {
            callback.onStart(target);
            callback.onError(target, new IllegalStateException("WeChat not installed"));
        }
    }

    public static ShareAction getLastShare() {
        return lastShare;
    }

    public Activity getActivity() {
        return activity;
    }

    public UMWeb getMedia() {
        return media;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public SHARE_MEDIA[] getDisplayList() {
        return displayList;
    }
}
