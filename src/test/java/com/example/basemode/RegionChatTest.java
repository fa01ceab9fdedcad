/*
 * Runs the region chat against a backend started fresh for each test, with a user logged in
 * through the app's own HTTP code. One test pushes messages from a second sender over HTTP and
 * follows them through the list, red packet opening and the result sent back to MainActivity.
 * Another walks the send rules in order: receive-count gate, empty input, cooldown, then emoji.
 * The last fills the local store directly and checks paging. Messages kept by DataUtils and
 * counters kept by DataBasic outlive a single activity, which is why a freshly built chat can be
 * checked against what an earlier one did.
 */
package com.example.basemode;

import static com.example.basemode.FamilyChatTest.adapter;
import static com.example.basemode.FamilyChatTest.idle;
import static com.example.basemode.FamilyChatTest.last;
import static com.example.basemode.FamilyChatTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieTask;
import com.example.backend.BackendServer;
import com.example.basemode.activity.chat.ChatRegionMessageActivity;
import com.example.basemode.entity.MessageEntity;
import com.example.basemode.utils.DataUtils;
import com.example.netkreport.http.NetConfig;
import com.hongbao.mclibrary.app.DataBasic;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RegionChatTest {
    private BackendServer mBackend;

    @Before
    public void setUp() throws Exception {
        // Lottie's tasks then run on the calling thread instead of a background pool, so animation
        // loading is finished before the test goes on.
        LottieTask.EXECUTOR = Runnable::run;
        mBackend = TestSupport.startBackend();
        // Must follow startBackend, because login goes to the base URL that startBackend has just
        // pointed at the new server.
        TestSupport.loginUser();
    }

    @After
    public void tearDown() {
        // Each test gets its own server on a new port, so the old one is stopped here.
        mBackend.stop();
    }

    /** Another device posts to the region chat. */
    private static void postFromOtherDevice(String msg, int type) throws Exception {
        // msg is pasted into the JSON unescaped, so callers pass text with no quote or backslash;
        // in this test type 1 is a plain message and type 4 is the one later tapped as a red
        // packet.
        String json = "{\"sdkUid\":\"other-device\",\"msg\":\"" + msg + "\",\"type\":" + type + "}";
        // Posts straight to the backend at the current base URL, bypassing the app; the response
        // is closed only to free the connection.
        new OkHttpClient().newCall(new Request.Builder().url(NetConfig.getBase_Url() + "play/hb/msg")
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute().close();
    }

    @Test
    public void regionChatShowsPushedMessagesOpensPacketsAndReturnsTheLast() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_region_chat).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        ChatRegionMessageActivity chat = Robolectric.buildActivity(ChatRegionMessageActivity.class, open).setup().get();
        postFromOtherDevice("大家好", 1);
        postFromOtherDevice("恭喜发财", 4);
        idle(5000);
        // Both pushed messages must reach the DataUtils store before the longer idle that lets the
        // list catch up; the adapter is checked only after that.
        TestSupport.waitFor(() -> DataUtils.getAllMessageList().size() == 2);
        idle(15000);
        assertEquals(2, adapter(chat).getData().size());

        // Row 1 is the second message, the type 4 one; its red-packet area opens the packet.
        tapRow(chat, 1, R.id.lly_left_message_red_div);
        FamilyChatTest.openPacketWatchingVideo(chat);
        // Index 1 in the store is the same message, now marked read after the video.
        assertTrue(DataUtils.getAllMessageList().get(1).isRead());
        // A second tap on an already read packet gives the "已领取" toast instead of opening it
        // again.
        tapRow(chat, 1, R.id.lly_left_message_red_div);
        assertEquals("已领取", ShadowToast.getTextOfLatestToast());

        chat.onBackPressed();
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(chat).getResultIntent());
        // The preview shows the last message's nickname and the packet text "恭喜发财", since that was
        // posted last.
        assertEquals(last(chat).getNickName() + ":恭喜发财", ((TextView) main.findViewById(R.id.tv_region_last_message)).getText().toString());
        // Built with no intent, this chat can only fill its list from the stored messages, so the
        // count and the read flag here prove they were persisted.
        ChatRegionMessageActivity again = Robolectric.buildActivity(ChatRegionMessageActivity.class).setup().get();
        assertEquals(2, adapter(again).getData().size());
        assertTrue(last(again).isRead());
    }

    @Test
    public void sendRulesGateEmptyInputCooldownAndEmoji() {
        // The receive count is left as login set it, below the 7 named in the toast, so tapping
        // the input shows the gate message.
        ChatRegionMessageActivity chat = Robolectric.buildActivity(ChatRegionMessageActivity.class).setup().get();
        chat.findViewById(R.id.tv_edit_message_content).performClick();
        assertEquals("累计领取7个红包即可畅所欲言哦~", ShadowToast.getTextOfLatestToast());

        // 7 is exactly the threshold in the toast; the idle lets the change take effect before
        // sending.
        DataBasic.getInstance(chat).setUserReceiveNumber(7);
        idle(1000);
        chat.findViewById(R.id.tv_send_message_btn).performClick();
        assertEquals("请输入要发送的内容！", ShadowToast.getTextOfLatestToast());
        ((EditText) chat.findViewById(R.id.edit_message_content)).setText("你好");
        idle(1000);
        chat.findViewById(R.id.tv_send_message_btn).performClick();
        TestSupport.waitFor(() -> adapter(chat).getData().size() == 1);
        // The first message this user sends gets id "1", and selfOrOther 1 marks it as the user's
        // own.
        assertEquals("1", last(chat).getId());
        assertEquals(1, last(chat).getSelfOrOther());
        assertEquals("你好", DataUtils.getAllMessageList().get(0).getContent());

        ((EditText) chat.findViewById(R.id.edit_message_content)).setText("再来");
        idle(1000);
        chat.findViewById(R.id.tv_send_message_btn).performClick();
        // A send right after the previous one hits the 30-second cooldown and adds nothing to the
        // list.
        assertEquals("30秒之后才可以发送消息哦！", ShadowToast.getTextOfLatestToast());

        // Setting the last send time to 0 puts it far in the past, so the emoji send below is
        // allowed.
        DataBasic.getInstance(chat).setSendMessageTime(0);
        idle(1000);
        chat.findViewById(R.id.im_show_emoji).performClick();
        idle(100);
        ((RecyclerView) chat.findViewById(R.id.recycler_emoji)).findViewHolderForAdapterPosition(0).itemView.performClick();
        TestSupport.waitFor(() -> adapter(chat).getData().size() == 2);
        // An emoji message has type 2 and takes the next id, "2".
        assertEquals(2, last(chat).getType());
        assertEquals("2", last(chat).getId());
    }

    @Test
    public void storePagesTwentyAtATimeFromTheLastShownWithoutRepeats() {
        // 45 text messages with ids "1" to "45", all stored before any activity opens.
        List<MessageEntity> stored = new ArrayList<>();
        for (int i = 1; i <= 45; i++) {
            MessageEntity message = new MessageEntity();
            message.setId(String.valueOf(i));
            message.setType(1);
            message.setContent("m" + i);
            stored.add(message);
        }
        DataUtils.putUpDataMessageList(stored);
        // RuntimeEnvironment.getApplication gives a context before any activity exists; marking
        // "45" as last shown makes the first page end there.
        DataBasic.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).setShowRegionLastMessageId("45");
        ChatRegionMessageActivity chat = Robolectric.buildActivity(ChatRegionMessageActivity.class).setup().get();
        // The first page holds ids 26 to 45, twenty messages ending at the last shown one.
        assertEquals(20, adapter(chat).getData().size());
        assertEquals("45", last(chat).getId());

        SmartRefreshLayout refresh = chat.findViewById(R.id.smart_refresh_layout);
        // The first refresh adds 6 to 25, so the top row is "6"; the second adds only the five
        // left, 1 to 5, so the top row is "1".
        for (String oldest : new String[]{"6", "1"}) {
            refresh.autoRefresh();
            idle(2000);
            assertEquals(oldest, adapter(chat).getItem(0).getId());
        }
        HashSet<String> ids = new HashSet<>();
        for (MessageEntity message : adapter(chat).getData()) {
            ids.add(message.getId());
        }
        // 45 distinct ids across 45 stored messages means no page repeated or skipped a message.
        assertEquals(45, ids.size());
        refresh.autoRefresh();
        idle(2000);
        // With everything loaded, a further refresh only shows the "没有消息了！" toast.
        assertEquals("没有消息了！", ShadowToast.getTextOfLatestToast());
    }
}
