/*
 * Checks how reward video clicks are reported to the backend and what closing the video gives. A
 * red packet dialog or a bare RewardManager shows the ad; taps on the placeholder view count as
 * clicks, and the backend's recorded click list is read after a short settling wait. The rule
 * checked is one report per show, identified by the user code and a show id, with clicks carrying
 * an empty or null ad info never reported. The backend, the logged-in user and the family chat
 * activity are created fresh for each test, in that order, because login needs the backend.
 */
package com.example.basemode;

import static com.example.basemode.FamilyChatTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdPlaceholder;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoExListener;
import com.example.backend.BackendServer;
import com.example.basemode.activity.chat.ChatFamilyMessageActivity;
import com.example.basemode.ad.reward.RewardManager;
import com.example.basemode.dialog.OpenRedPackageDialog;
import com.example.basemode.entity.UserInfo;
import com.hongbao.mclibrary.app.DataBasic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
    private BackendServer mBackend;
    private UserInfo mUser;
    private ChatFamilyMessageActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mBackend = TestSupport.startBackend();
        mUser = TestSupport.loginUser();
        mActivity = Robolectric.buildActivity(ChatFamilyMessageActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        mBackend.stop();
    }

    /**
     * The close button is the only view found by CLOSE_TAG; its parent is the full-screen ad
     * frame, and a click on that frame counts as an ad click.
     */
    private View video() {
        return (View) mActivity.getWindow().getDecorView().findViewWithTag(AdPlaceholder.CLOSE_TAG).getParent();
    }

    /** Waits until the backend holds the count of clicks, then a little more to see that none follow. */
    private List<String> clicks(int count) throws InterruptedException {
        TestSupport.waitFor(() -> mBackend.getClicks().size() >= count);
        // After the expected count arrives, the short sleep and idle give any extra, wrongly
        // reported click time to show up in the returned list.
        Thread.sleep(300);
        idle(10);
        return mBackend.getClicks();
    }

    @Test
    public void redPacketPlaysVideoReportsOneClickPerShowAndOpensOnClose() throws Exception {
        new OpenRedPackageDialog(mActivity, "4", "家族长", "", 1).showDialog();
        idle(100);
        // Tapping open in the dialog is what starts the reward video.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_red_open).performClick();
        video().performClick();
        // Two taps during the same show must still produce a single report.
        video().performClick();
        List<String> clicks = clicks(1);
        assertEquals(1, clicks.size());
        // Each report starts with the user's code and a slash, followed by a non-empty show id.
        assertTrue(clicks.get(0).startsWith(mUser.getCode() + "/"));
        assertTrue(clicks.get(0).length() > mUser.getCode().length() + 1);
        mActivity.getWindow().getDecorView().findViewWithTag(AdPlaceholder.CLOSE_TAG).performClick();
        // Closing gives the reward, and the receive count goes from 0 to 1.
        assertEquals(1, DataBasic.getInstance(mActivity).getUserReceiveNumber());
    }

    @Test
    public void clickRuleReportsEachShowOnceAndNoEmptyShowId() throws Exception {
        RewardManager manager = new RewardManager(mActivity);
        // The ad becomes ready only after one turn of the main looper, hence the idle before
        // isADReady.
        manager.loadAD();
        idle(10);
        assertTrue(manager.isADReady());
        manager.showAD(mActivity);
        video().performClick();
        video().performClick();
        assertEquals(1, clicks(1).size());
        mActivity.getWindow().getDecorView().findViewWithTag(AdPlaceholder.CLOSE_TAG).performClick();

        manager.loadAD();
        // Right after loadAD the ad is still loading, because loading finishes only on the next
        // looper turn.
        assertTrue(manager.isLoading());
        idle(10);
        manager.showAD(mActivity);
        video().performClick();
        // The second show has a new show id, so one click on it is reported and the total becomes
        // 2.
        assertEquals(2, clicks(2).size());

        // The private field names "mATRewardVideoAd" and "mListener" are read by reflection, so
        // renaming either field breaks this test.
        ATRewardVideoAd ad = ReflectionHelpers.getField(manager, "mATRewardVideoAd");
        ATRewardVideoExListener listener = ReflectionHelpers.getField(ad, "mListener");
        // Neither an ATAdInfo with an empty show id nor a null one may be reported, so the count
        // stays at 2.
        listener.onRewardedVideoAdPlayClicked(new ATAdInfo("", "placement"));
        listener.onRewardedVideoAdPlayClicked(null);
        assertEquals(2, clicks(2).size());
    }
}
