/*
 * Write-only message record: setters fill the id, title and creation time, all Strings, and the
 * class has no getters.
 */
package net.bravitec.model;

public class Message {

    private String id;
    private String title;
    private String createTime;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
