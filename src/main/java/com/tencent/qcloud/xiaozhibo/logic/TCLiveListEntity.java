package com.tencent.qcloud.xiaozhibo.logic;

/**
 * One room of the live list. type "0" is live now, "1" a replay, "2" a preview (status "3" = ended).
 * A row built by the list itself as a group header has head = true and carries only its group's type.
 */
public class TCLiveListEntity {
    private int id;
    private String userid;
    private String groupid;
    private String type;
    private String status;
    private String title;
    private String playurl;
    private String fileid;
    private int timestamp;
    private int likecount;
    private int viewercount;
    private UserInfo userinfo;
    private transient boolean head;

    public static class UserInfo {
        private String nickname;
        private String headpic;
        private String frontcover;

        public String getNickname() {
            return nickname;
        }

        public String getHeadpic() {
            return headpic;
        }

        public String getFrontcover() {
            return frontcover;
        }
    }

    public boolean isHead() {
        return head;
    }

    public void setHead(boolean head) {
        this.head = head;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getUserid() {
        return userid;
    }

    public String getGroupid() {
        return groupid;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getPlayurl() {
        return playurl;
    }

    public String getFileid() {
        return fileid;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public int getLikecount() {
        return likecount;
    }

    public int getViewercount() {
        return viewercount;
    }

    public UserInfo getUserinfo() {
        return userinfo;
    }
}
