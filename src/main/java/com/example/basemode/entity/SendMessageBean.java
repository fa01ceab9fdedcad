/*
 * Data of sendMessage's answer; Gson fills lastMsgId by reflection, as there is no setter.
 */
package com.example.basemode.entity;

public class SendMessageBean {
    private String lastMsgId;

    public String getLastMsgId() {
        return lastMsgId;
    }
}
