/*
 * Declares a fetch of data messages that returns the raw response string.
 */
package net.bravitec.service;

public interface MessageI {

    /**
     * 获取数据消息
     * @return
     */
    public String findDataMessages();

}
