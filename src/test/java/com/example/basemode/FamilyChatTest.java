/*
 * Drives the family chat screen under Robolectric with a main looper that moves only when told.
 * Scripted messages arrive on timers, a red packet row opens a dialog whose packet plays a reward
 * video and then an animation, and a task row opens GameActivity. The tests check where the feed
 * waits for the user, how pausing, destroying and reopening the screen affect it, and the
 * withdraw, refresh and back paths. The static helpers advance time, read the message adapter and
 * tap rows.
 */
package com.example.basemode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieTask;
import com.anythink.core.api.AdPlaceholder;
import com.example.basemode.activity.GameActivity;
import com.example.basemode.activity.chat.ChatFamilyMessageActivity;
import com.example.basemode.activity.withdraw.WithDrawActivity;
import com.example.basemode.adapter.chat.ChatMessageContentAdapter;
import com.example.basemode.entity.MessageEntity;
import com.hongbao.mclibrary.app.DataBasic;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FamilyChatTest {

    @Before
    public void setUp() {
        // Lottie then loads on the calling thread, so the packet animation exists when isAnimating
        // is checked.
        LottieTask.EXECUTOR = Runnable::run;
    }

    static void idle(long millis) {
        // Runs every posted task and timer due within the given time, in order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static ChatMessageContentAdapter adapter(android.app.Activity activity) {
        return (ChatMessageContentAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_message_content_list)).getAdapter();
    }

    static MessageEntity last(android.app.Activity activity) {
        ChatMessageContentAdapter adapter = adapter(activity);
        return adapter.getItem(adapter.getData().size() - 1);
    }

    /** Taps a row's child view, as the user would, a second after the last tap. */
    static void tapRow(android.app.Activity activity, int position, int childId) {
        idle(1000);
        RecyclerView list = activity.findViewById(R.id.recycler_message_content_list);
        // Scrolling first lays the row out; findViewHolderForAdapterPosition returns null for a
        // row that is not laid out.
        list.scrollToPosition(position);
        idle(100);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(childId).performClick();
    }

    /** Opens the red packet dialog's packet; the reward video plays and is closed; the animation plays. */
    static void openPacketWatchingVideo(android.app.Activity activity) {
        idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_red_open).performClick();
        // The reward video appears as a view tagged AdPlaceholder.CLOSE_TAG in the activity's
        // window; clicking it closes the video.
        activity.getWindow().getDecorView().findViewWithTag(AdPlaceholder.CLOSE_TAG).performClick();
        assertTrue(((LottieAnimationView) activity.findViewById(R.id.lottie_red_animation)).isAnimating());
        idle(100);
    }

    @Test
    public void familyChatFeedsPacketsTasksWithdrawRefreshAndBack() {
        ChatFamilyMessageActivity activity = Robolectric.buildActivity(ChatFamilyMessageActivity.class).setup().get();
        // A first visit shows the script's first three messages.
        assertEquals(3, adapter(activity).getData().size());
        idle(1500);
        // About 1.5 s later the feed has added a red packet, type 4.
        assertEquals(4, last(activity).getType());

        // That packet is row 3, the fourth row; its left-side packet view is tapped.
        tapRow(activity, 3, R.id.lly_left_message_red_div);
        openPacketWatchingVideo(activity);
        // Opening it counts one packet for the user and marks the row read.
        assertEquals(1, DataBasic.getInstance(activity).getUserReceiveNumber());
        assertTrue(adapter(activity).getItem(3).isRead());
        tapRow(activity, 3, R.id.lly_left_message_red_div);
        // A second tap on the read packet only shows a toast saying it was already taken.
        assertEquals("已经领取了！", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.im_withdrawal).performClick();
        Intent withdraw = shadowOf(activity).getNextStartedActivity();
        WithDrawActivity withDrawActivity = Robolectric.buildActivity(WithDrawActivity.class, withdraw).setup().get();
        // The withdraw screen, built from the intent the button started, shows a 0.00 balance.
        assertEquals("0.00", ((TextView) withDrawActivity.findViewById(R.id.tv_balance)).getText().toString());

        ((SmartRefreshLayout) activity.findViewById(R.id.smart_refresh_layout)).autoRefresh();
        idle(2000);
        // Refreshing with nothing older to load ends in a toast saying there are no more messages.
        assertEquals("没有消息了！", ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        MessageEntity shown = last(activity);
        Intent result = shadowOf(activity).getResultIntent();
        // Back returns the last shown message's content in the result intent.
        assertEquals(shown.getContent(), result.getStringExtra("lastMessageContent"));
        ChatFamilyMessageActivity again = Robolectric.buildActivity(ChatFamilyMessageActivity.class).setup().get();
        // Reopening starts with that same message, since the opening list holds only the message
        // with the stored last id.
        assertEquals(shown.getId(), adapter(again).getItem(0).getId());
    }

    @Test
    public void feedPausesAtUnreadPacketOrTaskAndResumesAfterIt() {
        ActivityController<ChatFamilyMessageActivity> controller = Robolectric.buildActivity(ChatFamilyMessageActivity.class).setup();
        ChatFamilyMessageActivity activity = controller.get();
        // Six seconds add only one message, because the feed waits at the unread packet in row 3.
        idle(6000);
        assertEquals(4, adapter(activity).getData().size());

        tapRow(activity, 3, R.id.lly_left_message_red_div);
        openPacketWatchingVideo(activity);
        // Once the packet is opened the feed goes on, and three 1.5 s steps bring a task, type 5.
        idle(1500 * 3);
        assertEquals(5, last(activity).getType());
        int shown = adapter(activity).getData().size();
        idle(6000);
        // The feed waits at the unfinished task, so six more seconds add nothing.
        assertEquals(shown, adapter(activity).getData().size());

        tapRow(activity, shown - 1, R.id.rel_left_message_task_div);
        assertEquals(GameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Pausing and resuming, as on return from the game, restarts the feed: within 1.5 s one
        // message is added, and it is not a task.
        controller.pause().resume();
        idle(1500);
        assertEquals(shown + 1, adapter(activity).getData().size());
        assertFalse(last(activity).getType() == 5);

        idle(3000);
        controller.pause().resume();
        idle(3000);
        // A further pause and resume mid-feed still reaches the next packet, at row shown + 2.
        assertEquals(4, last(activity).getType());
        tapRow(activity, shown + 2, R.id.lly_left_message_red_div);
        openPacketWatchingVideo(activity);
        int size = adapter(activity).getData().size();
        controller.destroy();
        idle(3000);
        // After destroy the feed stops: three seconds later the list has not grown.
        assertEquals(size, adapter(activity).getData().size());
    }
}
