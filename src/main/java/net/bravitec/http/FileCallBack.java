package net.bravitec.http;

/**
 * 文件下载回调（Api.downLoadAPK）
 */
public interface FileCallBack {

    /**
     * @param result "done" once the file is saved
     */
    void onSuccess(String result);

    void onLoading(long total, long current);

    void onFailure(String msg);
}
