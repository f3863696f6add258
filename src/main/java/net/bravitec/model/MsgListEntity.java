/*
 * A list of messages with a separate count, which is stored as given rather than taken from the
 * list size.
 */
package net.bravitec.model;

import java.util.List;

public class MsgListEntity {

    private List<MsgEntity> list;
    private int count;

    public List<MsgEntity> getList() {
        return list;
    }

    public int getCount() {
        return count;
    }
}
