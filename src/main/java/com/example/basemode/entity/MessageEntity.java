package com.example.basemode.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One chat message. type: 1 text, 2 emoji, 4 red packet, 5 task. selfOrOther is 1 for the user's
 * own messages, which show on the other side.
 */
public class MessageEntity implements MultiItemEntity {
    public static final int SELF = 1;
    private String id;
    private String content;
    private int type;
    private boolean read;
    private int selfOrOther;
    private String nickName;
    private String userIcon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public int getSelfOrOther() {
        return selfOrOther;
    }

    public void setSelfOrOther(int selfOrOther) {
        this.selfOrOther = selfOrOther;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    /**
     * The row kind: the type, offset by 10 for the user's own messages.
     */
    @Override
    public int getItemType() {
        return selfOrOther == SELF ? type + 10 : type;
    }
}
