package com.example.basemode.event;

/**
 * A batch of region messages from the backend, as a JSON list of MessageEntity.
 */
public class UpdateRegionMessageEvent {
    private final String upDataMessageJson;

    public UpdateRegionMessageEvent(String upDataMessageJson) {
        this.upDataMessageJson = upDataMessageJson;
    }

    public String getUpDataMessageJson() {
        return upDataMessageJson;
    }
}
