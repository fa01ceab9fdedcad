/*
 * Holds one emoji string; DataUtils.getEmojiEntities wraps each of its emojis in one.
 */
package com.example.basemode.entity;

public class EmojiEntity {
    private final String emojiStr;

    public EmojiEntity(String emojiStr) {
        this.emojiStr = emojiStr;
    }

    public String getEmojiStr() {
        return emojiStr;
    }
}
