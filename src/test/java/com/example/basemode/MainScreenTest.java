/*
 * Checks where MainActivity sends the user: each chat or invite entry is clicked and the started
 * activity is read back from Robolectric's queue. The family chat is then really built from the
 * captured intent, backed out of, and its result intent handed to MainActivity, so the test covers
 * the full round trip that updates the family preview line.
 */
package com.example.basemode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.example.basemode.activity.chat.ChatFamilyMessageActivity;
import com.example.basemode.activity.chat.ChatRegionMessageActivity;
import com.example.basemode.activity.share.ShareActivity;
import com.example.basemode.entity.MessageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Returns the class name of whatever the click started; getNextStartedActivity removes the
     * intent it returns, so each call sees only the activity started by its own click.
     */
    private static String opened(MainActivity main, int entry) {
        main.findViewById(entry).performClick();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void mainOpensChatsAndInviteAndShowsTheChatResultInItsPreview() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(ChatRegionMessageActivity.class.getName(), opened(main, R.id.rl_region_chat));
        assertEquals(ShareActivity.class.getName(), opened(main, R.id.tv_invite));

        main.findViewById(R.id.rl_family_chat).performClick();
        // The intent is kept because receiveResult below finds the matching request by this same
        // object, and the family activity is built from it so it gets whatever extras MainActivity
        // put in.
        Intent open = shadowOf(main).getNextStartedActivity();
        ChatFamilyMessageActivity family = Robolectric.buildActivity(ChatFamilyMessageActivity.class, open).setup().get();
        MessageEntity last = FamilyChatTest.last(family);
        // The back press is what leaves the result intent on the family activity; without it
        // getResultIntent would have nothing to deliver.
        family.onBackPressed();
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(family).getResultIntent());
        // The preview is expected as nickname, a colon, then content, for the chat's last message.
        assertEquals(last.getNickName() + ":" + last.getContent(),
                ((TextView) main.findViewById(R.id.tv_family_last_message)).getText().toString());
    }
}
