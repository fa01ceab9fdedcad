/*
 * Shows the last-message previews of the family and region chats and keeps a region-message poll
 * running on the main thread while the screen lives. The previews start from DataBasic. A chat
 * that returns RESULT_OK with message extras replaces its preview through onActivityResult.
 * showDataListening seeds the last seen region id from the stored messages and starts the poll.
 * Each poll sends that id, and httpResponse advances it, saves the new messages through DataUtils
 * and posts them as JSON on EventBus. mRegionPolling allows one request at a time, and onDestroy
 * removes the pending tick.
 */
package com.example.basemode;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.example.basemode.activity.chat.ChatFamilyMessageActivity;
import com.example.basemode.activity.chat.ChatRegionMessageActivity;
import com.example.basemode.activity.share.ShareActivity;
import com.example.basemode.base.BaseActivity;
import com.example.basemode.entity.MessageEntity;
import com.example.basemode.event.UpdateRegionMessageEvent;
import com.example.basemode.http.ApiService;
import com.example.basemode.http.RequestBodyUtils;
import com.example.basemode.http.RtRxOkHttp;
import com.example.basemode.model.BaseModel;
import com.example.basemode.utils.DataUtils;
import com.hongbao.mclibrary.app.DataBasic;
import com.hongbao.mclibrary.utils.SpMmkv;
import com.xyz.event.EventInit;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The main screen: the family chat, the region chat and the invite screen. The chats are opened
 * for a result that updates their last-message preview. While it lives it polls the backend's
 * region list and hands new messages on to the store and the region chat.
 */
public class MainActivity extends BaseActivity {
    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to decide which
     * preview a returned result replaces.
     */
    private static final int REQUEST_FAMILY = 1;
    private static final int REQUEST_REGION = 2;
    /**
     * Tag given to createRtRx and checked first in httpResponse; it has the same value as
     * REQUEST_REGION but only meets HTTP results, never activity results.
     */
    private static final int WHAT_REGION_LIST = 2;
    /**
     * Milliseconds between poll attempts, counted from the end of the previous attempt.
     */
    private static final long REGION_POLL_INTERVAL = 5000;
    private TextView mTvFamilyLastMessage;
    private TextView mTvRegionLastMessage;
    /**
     * Newest region message id seen so far, sent as lastMsgId; "0" when the store was empty at
     * start.
     */
    private String mLastRegionId;
    /**
     * True from the moment a request is dispatched until httpResponse sees its tag, so ticks that
     * fall in between return without sending a second request.
     */
    private boolean mRegionPolling;
    /**
     * Bound to the main looper, so the poll and its responses' follow-up run on the UI thread, and
     * onDestroy can clear everything queued here.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mPollRegion = new Runnable() {
        @Override
        public void run() {
            pollRegionMessages();
            // Rescheduled after every attempt, including skipped ones, so the loop keeps going
            // until onDestroy removes it.
            mHandler.postDelayed(this, REGION_POLL_INTERVAL);
        }
    };

    @Override
    public int getLayoutResource() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        mTvFamilyLastMessage = findViewById(R.id.tv_family_last_message);
        mTvRegionLastMessage = findViewById(R.id.tv_region_last_message);
        DataBasic dataBasic = DataBasic.getInstance(this);
        mTvFamilyLastMessage.setText(dataBasic.getFamilyLastMessageNikeName() + dataBasic.getFamilyLastMessageContent());
        mTvRegionLastMessage.setText(dataBasic.getRegionLastMessageNikeName() + dataBasic.getRegionLastMessageContent());
    }

    @Override
    public void getDataListening() {
        findViewById(R.id.rl_family_chat).setOnClickListener(v ->
                startActivityForResult(new Intent(this, ChatFamilyMessageActivity.class), REQUEST_FAMILY));
        findViewById(R.id.rl_region_chat).setOnClickListener(v ->
                startActivityForResult(new Intent(this, ChatRegionMessageActivity.class), REQUEST_REGION));
        findViewById(R.id.tv_invite).setOnClickListener(v -> openActivity(this, ShareActivity.class));
    }

    @Override
    public void showDataListening() {
        List<MessageEntity> stored = DataUtils.getAllMessageList();
        // Example: stored messages ending with id "57" give "57", so the first poll asks only for
        // messages after it.
        mLastRegionId = stored.isEmpty() ? "0" : stored.get(stored.size() - 1).getId();
        // post rather than a direct call, so the first poll runs on the next loop pass, right
        // after creation finishes.
        mHandler.post(mPollRegion);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back-presses, cancelled chats or results without content leave both previews unchanged.
        if (resultCode != Activity.RESULT_OK || data == null || !data.hasExtra("lastMessageContent")) {
            return;
        }
        // Same nickname-then-content format as initView.
        String preview = data.getStringExtra("lastMessageUserNickName") + data.getStringExtra("lastMessageContent");
        if (requestCode == REQUEST_FAMILY) {
            mTvFamilyLastMessage.setText(preview);
        } else if (requestCode == REQUEST_REGION) {
            mTvRegionLastMessage.setText(preview);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null token removes every queued run of mPollRegion, ending the poll loop.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void pollRegionMessages() {
        if (mRegionPolling || !EventInit.getInstance().getHttpCar().checkHttpAction(ApiService.REGION_MESSAGE_LIST)) {
            return;
        }
        // Without an SDK user id no request is built; the next tick tries again.
        if (TextUtils.isEmpty(EventInit.getInstance().getSdkUid())) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("lastMsgId", mLastRegionId);
        Map<String, Object> requestMap = RequestBodyUtils.getRequestMap(ApiService.REGION_MESSAGE_LIST, params);
        // Set just before dispatch so the busy window covers the whole request.
        mRegionPolling = true;
        RtRxOkHttp.getInstance().createRtRx(RtRxOkHttp.getApiService(RequestBodyUtils.getDecryptManager(requestMap))
                .getRegionMessageList(RequestBodyUtils.getBody(requestMap)), this, WHAT_REGION_LIST);
    }

    /**
     * New region messages (one poll at a time): the last id is kept; the user's own last sent message, which the region
     * chat already shows and stored, is left out; the rest are stored and posted.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void httpResponse(Object result, boolean isSuccess, int requestTag) {
        if (requestTag != WHAT_REGION_LIST) {
            return;
        }
        // Cleared before the success check, so a failed request does not block later polls.
        mRegionPolling = false;
        if (!isSuccess) {
            return;
        }
        List<MessageEntity> messages = ((BaseModel<List<MessageEntity>>) result).data;
        if (messages == null || messages.isEmpty()) {
            return;
        }
        // Advanced even when every message gets filtered out. Example: a batch 58, 59 where "59"
        // is my_send_message_id sets the id to "59" and saves and posts only 58.
        mLastRegionId = messages.get(messages.size() - 1).getId();
        String mySendId = SpMmkv.getString("my_send_message_id");
        List<MessageEntity> news = new ArrayList<>();
        for (MessageEntity message : messages) {
            if (!message.getId().equals(mySendId)) {
                news.add(message);
            }
        }
        if (news.isEmpty()) {
            return;
        }
        // Saved before posting, so a region chat reacting to the event already finds them in the
        // store.
        DataUtils.putAddMessageList(news);
        EventBus.getDefault().post(new UpdateRegionMessageEvent(GsonUtils.toJson(news)));
    }
}
