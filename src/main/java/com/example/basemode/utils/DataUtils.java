package com.example.basemode.utils;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.example.basemode.entity.EmojiEntity;
import com.example.basemode.entity.MessageEntity;
import com.google.gson.reflect.TypeToken;
import com.hongbao.mclibrary.app.App;
import com.hongbao.mclibrary.app.DataBasic;
import com.hongbao.mclibrary.utils.SpMmkv;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The family chat's script (assets/family_message.json), the region chat's store (in SpMmkv) and
 * the emoji list.
 */
public class DataUtils {
    private static final String FAMILY_SCRIPT = "family_message.json";
    private static final String KEY_REGION_MESSAGES = "region_message_list";
    private static final int FAMILY_FIRST_SHOWN = 3;
    private static final int PAGE_SIZE = 20;
    private static final Type MESSAGE_LIST = new TypeToken<List<MessageEntity>>() {
    }.getType();
    private static final String[] EMOJIS = {
            "😀", "😁", "😂", "🤣", "😃", "😄", "😅", "😆", "👍", "👏", "🙏", "💪", "🎉", "🧧", "💰", "🌹"
    };

    private static List<MessageEntity> getFamilyScript(Context context) {
        try (InputStream in = context.getAssets().open(FAMILY_SCRIPT)) {
            byte[] bytes = new byte[in.available()];
            int read = 0;
            while (read < bytes.length) {
                read += in.read(bytes, read, bytes.length - read);
            }
            return GsonUtils.fromJson(new String(bytes, StandardCharsets.UTF_8), MESSAGE_LIST);
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    private static int indexOf(List<MessageEntity> list, String id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * What the family chat shows on opening: the script's first messages on the first visit, else
     * the message with the stored last id.
     */
    public static List<MessageEntity> getShowFamilyMessage(Context context, String lastId) {
        List<MessageEntity> script = getFamilyScript(context);
        int index = TextUtils.isEmpty(lastId) ? -1 : indexOf(script, lastId);
        if (index < 0) {
            return new ArrayList<>(script.subList(0, Math.min(FAMILY_FIRST_SHOWN, script.size())));
        }
        return new ArrayList<>(script.subList(index, index + 1));
    }

    /**
     * The script's message after lastId, or none at the script's end.
     */
    public static List<MessageEntity> getFamilyMessage(Context context, String lastId) {
        List<MessageEntity> script = getFamilyScript(context);
        int next = indexOf(script, lastId) + 1;
        if (next <= 0 || next >= script.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(script.subList(next, next + 1));
    }

    public static List<MessageEntity> getAllMessageList() {
        String json = SpMmkv.getString(KEY_REGION_MESSAGES);
        List<MessageEntity> list = TextUtils.isEmpty(json) ? null : GsonUtils.fromJson(json, MESSAGE_LIST);
        return list == null ? new ArrayList<>() : list;
    }

    public static void putAddMessageList(List<MessageEntity> messages) {
        List<MessageEntity> all = getAllMessageList();
        all.addAll(messages);
        putUpDataMessageList(all);
    }

    public static void putUpDataMessageList(List<MessageEntity> messages) {
        SpMmkv.put(KEY_REGION_MESSAGES, GsonUtils.toJson(messages));
    }

    /**
     * A page of at most 20 stored region messages ending before id, in order. When id is the last
     * message the region chat showed (DataBasic), the page ends with it, so reopening ends where the
     * user left; a pull passes the oldest shown id, so nothing shows twice. No id: the newest page.
     */
    public static List<MessageEntity> getMultipleItemData(String id) {
        List<MessageEntity> all = getAllMessageList();
        int end = all.size();
        if (!TextUtils.isEmpty(id)) {
            int index = indexOf(all, id);
            if (index >= 0) {
                boolean lastShown = id.equals(DataBasic.getInstance(App.getInstance()).getShowRegionLastMessageId());
                end = lastShown ? index + 1 : index;
            }
        }
        return new ArrayList<>(all.subList(Math.max(0, end - PAGE_SIZE), end));
    }

    public static List<EmojiEntity> getEmojiEntities() {
        List<EmojiEntity> list = new ArrayList<>();
        for (String emoji : EMOJIS) {
            list.add(new EmojiEntity(emoji));
        }
        return list;
    }
}
