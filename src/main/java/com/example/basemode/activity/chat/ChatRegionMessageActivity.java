/*
 * Shows a regional group chat whose messages come from DataUtils storage, and lets the user send
 * text or emoji messages and open red packets posted in the list. Sending passes through layered
 * checks: the input-mode flag, at least 7 received red packets, a 30-second cooldown and the
 * isSending flag, then the request whose reply httpResponse turns into a local message. Batches of
 * incoming messages arrive as UpdateRegionMessageEvent and a main-thread Handler appends them one
 * at a time at random, sorted offsets within a 15-second window. On leaving, the last visible
 * message is saved in DataBasic and returned to the caller, and its id decides where the list
 * starts next time.
 */
package com.example.basemode.activity.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.example.basemode.R;
import com.example.basemode.activity.withdraw.WithDrawActivity;
import com.example.basemode.adapter.chat.ChatMessageContentAdapter;
import com.example.basemode.adapter.chat.EmojiAdapter;
import com.example.basemode.base.BaseActivity;
import com.example.basemode.dialog.OpenRedPackageDialog;
import com.example.basemode.entity.EmojiEntity;
import com.example.basemode.entity.MessageEntity;
import com.example.basemode.entity.SendMessageBean;
import com.example.basemode.entity.UserInfo;
import com.example.basemode.event.ReceiveRedPackEvent;
import com.example.basemode.event.UpdateRegionMessageEvent;
import com.example.basemode.http.RequestBodyUtils;
import com.example.basemode.http.RtRxOkHttp;
import com.example.basemode.manager.UserManager;
import com.example.basemode.model.BaseModel;
import com.example.basemode.utils.DataUtils;
import com.example.basemode.utils.DensityUtils;
import com.example.netkreport.eventreport.DelayedTimeEventReportUtils;
import com.example.netkreport.http.security.DecryptManager;
import com.google.gson.reflect.TypeToken;
import com.hongbao.mclibrary.app.DataBasic;
import com.hongbao.mclibrary.utils.LogUtils;
import com.hongbao.mclibrary.utils.SpMmkv;
import com.hongbao.mclibrary.utils.currency.DateUtils;
import com.hongbao.mclibrary.utils.currency.Utils;
import com.hongbao.mclibrary.utils.immersionBar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.xyz.event.EventInit;

import io.reactivex.Observable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatRegionMessageActivity extends BaseActivity {

    private static final String TAG = "ChatGroupMessageActivit";

    /**
     * Main message list; its adapter holds both stored history and messages added live.
     */
    private RecyclerView recyclerMessageContentList;

    private SmartRefreshLayout smartRefreshLayout;

    /**
     * Echoes the message being sent; httpResponse clears it after a successful send.
     */
    private TextView tvMessageContent;

    /**
     * Collapsed input bar; it is visible whenever the emoji grid and send panel are hidden.
     */
    private LinearLayout llyMessageDiv;

    private RecyclerView recyclerEmoji;

    private LinearLayout llyEmojiDiv;

    private EmojiAdapter emojiAdapter;

    private LinearLayout llySnedMessageDiv;

    private EditText editMessageContent;

    private TextView tvMoneyNumber;

    /**
     * Scratch list reused by httpResponse; it is cleared each time so it carries just the newly
     * sent message into storage.
     */
    private List<MessageEntity> messageEntities;

    private ChatMessageContentAdapter messageContentAdapter;

    private LottieAnimationView animationView;

    /**
     * Read from the intent with -1 as the default; a value of 1 makes every input click handler
     * return at once, so the chat can only be read.
     */
    private int inputType;

    private int messageType;
    /**
     * messageType and messageContent are set just before sendMessage and read back in
     * httpResponse. isSending holds a second send back until the reply arrives.
     */
    private String messageContent;
    private boolean isSending;

    /**
     * Message whose red packet was last tapped; receiveRedPackSuccess marks it read.
     */
    private MessageEntity item;

    @Override
    public void httpResponse(Object model, boolean isSuccess, int requestCode) {
        // Cleared before any check, so a failed or rejected request also unblocks the next send.
        isSending = false;
        if (isSuccess) {
            // Code 1 is the request code that sendMessage passes to createRtRx.
            if (requestCode == 1) {
                BaseModel<SendMessageBean> baseModel = (BaseModel<SendMessageBean>) model;
                if (baseModel.data != null) {
                    if (baseModel.code == 200) {
                        UserInfo userInfo = UserManager.getInstance().getUserInfo();
                        messageEntities.clear();
                        MessageEntity messageEntity = new MessageEntity();
                        // The server's last message id becomes the local message id, so later
                        // history lookups by id include the user's own message.
                        messageEntity.setId(baseModel.data.getLastMsgId());
                        messageEntity.setContent(messageContent);
                        messageEntity.setType(messageType);
                        messageEntity.setRead(true);
                        messageEntity.setSelfOrOther(MessageEntity.SELF);
                        if (userInfo != null) {
                            messageEntity.setNickName(userInfo.getNickName());
                            messageEntity.setUserIcon(userInfo.getUserIcon());
                        }
                        messageEntities.add(messageEntity);
                        LogUtils.e(TAG,"添加之前的数据之前=="+ DataUtils.getAllMessageList().size());
                        DataUtils.putAddMessageList(messageEntities);
                        LogUtils.e(TAG,"添加之前的数据之后===="+ DataUtils.getAllMessageList().size());
                        // Keeps the id of the user's latest sent message in key-value storage.
                        SpMmkv.put("my_send_message_id", baseModel.data.getLastMsgId());
                        tvMessageContent.setText("");
                        editMessageContent.setText("");
                        llyEmojiDiv.setVisibility(View.GONE);
                        // Appends at the end of the adapter and then scrolls to that last index so
                        // the user sees the sent message.
                        messageContentAdapter.addData(messageContentAdapter.getData().size(), messageEntity);
                        recyclerMessageContentList.scrollToPosition(messageContentAdapter.getData().size() - 1);
                        // A successful send starts the 30-second cooldown that sendTextMessage
                        // and the emoji click check.
                        DataBasic.getInstance(this).setSendMessageTime(DateUtils.getDateTimeLong());
                    }
                }
            }
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_chat_group_message_layout;
    }

    @Override
    public void initView() {

        // ADJUST_PAN pans the window for the keyboard instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        animationView = findView(R.id.lottie_red_animation);
        recyclerMessageContentList = findViewById(R.id.recycler_message_content_list);
        smartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        tvMessageContent = findViewById(R.id.tv_edit_message_content);
        llyMessageDiv = findViewById(R.id.lly_message_div);
        recyclerEmoji = findViewById(R.id.recycler_emoji);
        llyEmojiDiv = findViewById(R.id.lly_emoji_div);
        llySnedMessageDiv = findViewById(R.id.lly_sned_message_div);
        editMessageContent = findViewById(R.id.edit_message_content);
        tvMoneyNumber = findViewById(R.id.tv_money_number);
        emojiAdapter = new EmojiAdapter(DataUtils.getEmojiEntities());
        messageEntities = new ArrayList<>();
        // Starts empty; showMessageContentList fills it from storage.
        messageContentAdapter = new ChatMessageContentAdapter(null);
        inputType = getIntent().getIntExtra("inputType", -1);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Ends the pull-to-refresh indicator after 1000 ms whichever branch runs below.
                smartRefreshLayout.finishRefresh(1000);
                List<MessageEntity> data = messageContentAdapter.getData();
                if (data.isEmpty()){
                    return;
                }
                MessageEntity messageEntity = data.get(0);
                // An oldest shown message with id "1" is taken to mean there is no earlier history
                // to load.
                if (messageEntity.getId().equals("1")){
                    toastMsg("没有消息了！");
                }else {
                    loadSize++;
                    String id = messageEntity.getId();
                    LogUtils.e("获取新的消息数==",""+DataUtils.getMultipleItemData(id).size());
                    // Prepends the stored messages that DataUtils returns for the oldest shown id;
                    // getMultipleItemData is called twice, once for the log line above.
                    messageContentAdapter.addData(0, DataUtils.getMultipleItemData(id));
                    // data is BaseQuickAdapter's backing list, so its size already counts the
                    // prepended items; for example, with 60 items after the second load (loadSize
                    // 2) it scrolls to index 20.
                    recyclerMessageContentList.scrollToPosition(data.size()-loadSize*20);
                }
            }
        });
        recyclerMessageContentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // isAtBottom is true only when the list cannot scroll further down. The handler
                // auto-scrolls new messages only in that case.
                if (!recyclerView.canScrollVertically(1)) {
                    isAtBottom = true;
                } else {
                    isAtBottom = false;
                }

            }
        });
        findViewById(R.id.im_withdrawal).setOnClickListener(v -> {
            DelayedTimeEventReportUtils.showWithdrawalPage("local_group_chat");
            openActivity(ChatRegionMessageActivity.this, WithDrawActivity.class);
        });
        ImmersionBar.with(this).statusBarColor("#ffffff").init();
    }

    /**
     * Counts older-history loads; onRefresh uses it to work out the scroll position after each
     * prepend.
     */
    private int loadSize=0;

    @Override
    public void getDataListening() {
        showMessageContentList();
    }

    @Override
    public void showDataListening() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (tvMoneyNumber!=null) {
            // Rereads the balance on each resume so it reflects changes made elsewhere, such as on
            // the withdrawal screen.
            tvMoneyNumber.setText(UserManager.getInstance().getMoney());
        }
        if (animationView!=null)
            animationView.resumeAnimation();
    }

    private void showMessageContentList() {
        recyclerMessageContentList.setHasFixedSize(true);
        recyclerMessageContentList.setLayoutManager(new LinearLayoutManager(this));
        recyclerMessageContentList.setAdapter(messageContentAdapter);
        LogUtils.e(TAG,"全部消息数=="+DataUtils.getAllMessageList().size());
        LogUtils.e(TAG,"显示消息的最后一条ID"+DataBasic.getInstance(this).getShowRegionLastMessageId());
        LogUtils.e(TAG,"更具最后一条消息ID获取的数据个数！"+DataUtils.getMultipleItemData(DataBasic.getInstance(this).getShowRegionLastMessageId()).size());
        // Starts the list from the stored id of the last message shown, which backFinish saves
        // when the user leaves.
        messageContentAdapter.setNewData(DataUtils.getMultipleItemData(DataBasic.getInstance(this).getShowRegionLastMessageId()));
        recyclerMessageContentList.scrollToPosition(messageContentAdapter.getData().size() - 1);
        messageContentAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Only taps on the left red-packet view act; item and pos are kept for
                // receiveRedPackSuccess, which runs when the dialog reports success.
                if (isFastClick()) return;
                item = (MessageEntity) adapter.getItem(position);
                pos = position;
                if (view.getId() == R.id.lly_left_message_red_div) {
                    if (item.isRead()) {
                        toastMsg("已领取");
                    } else {
                        DelayedTimeEventReportUtils.showReceiveRedPackage("local_group_chat");
                        showOpenReadDialog();
                    }
                }
            }
        });
    }

    private void showOpenReadDialog() {
        openRedPackageDialog = null;
        // Replaces any earlier dialog; onDestroy dismisses only this latest one.
        openRedPackageDialog = new OpenRedPackageDialog(this,item.getId() ,item.getNickName(), item.getUserIcon(),2);
        openRedPackageDialog.showDialog();
    }

    /**
     * Adapter position of item, used to refresh that single row after the packet is opened.
     */
    private int pos;

    public void clickShowEmoji(View view) {
        if (isFastClick()) return;
        if (inputType == 1) return;
        showEmojiView();
    }

    public void clickEditMessageContent(View view) {
        if (isFastClick()) return;
        if (inputType == 1) return;
        showEditeMessageContent(view);
    }

    /**
     * Opens the text editor only for users who have received at least 7 red packets; the real send
     * happens in clickSendMessageBtn.
     */
    public void clickSendMessage(View view) {
        if (isFastClick()) return;
        if (inputType == 1) return;
        // 是否累计领取7个红包 满足可以聊天
        if (DataBasic.getInstance(this).getUserReceiveNumber() < 7) {
            toastMsg("累计领取7个红包即可畅所欲言哦~");
            return;
        }

        showEditeMessageContent(view);
    }

    public void clickSendMessageBtn(View view) {
        if (isFastClick()) return;
        if (inputType == 1) return;
        // 是否累计领取7个红包 满足可以聊天
        if (DataBasic.getInstance(this).getUserReceiveNumber() < 7) {
            // Closes the open editor before the toast so the user drops back to the collapsed bar.
            hideEmojiAddEditMessage(view);
            toastMsg("累计领取7个红包即可畅所欲言哦~");
            return;
        }

        if (TextUtils.isEmpty(editMessageContent.getText().toString())) {
            toastMsg("请输入要发送的内容！");
            return;
        }
        // 点击发送按钮 输入数据
        DelayedTimeEventReportUtils.clickSendMessageBtn("message_text");

        sendTextMessage(view);
    }

    /**
     * Blocks a send while one is in flight or within 30000 ms of the last success; for example, a
     * last send at t and a tap at t+20000 gives 20000 < 30000, so it toasts and only closes the
     * panel.
     */
    private void sendTextMessage(View view) {
        // 上次发送消息的时间
        long sendMessageTime = DataBasic.getInstance(ChatRegionMessageActivity.this).getSendMessageTime();
        if (isSending || DateUtils.getDateTimeLong() - sendMessageTime < 30 * 1000) {
            toastMsg("30秒之后才可以发送消息哦！");
            hideEmojiAddEditMessage(view);
            return;
        }

        hideEmojiAddEditMessage(view);
        // Type 1 marks a text message, 2 an emoji message; httpResponse copies this type into the
        // local message.
        messageType = 1;
        messageContent = editMessageContent.getText().toString();
        tvMessageContent.setText(messageContent);
        sendMessage();
    }

    private void sendMessage() {
        // Both guards return without setting isSending and without a toast, so a blocked request
        // leaves the UI ready for another try.
        if (!EventInit.getInstance().getHttpCar().checkHttpAction("/play/hb/msg")){
            LogUtils.e(TAG,"请求挟制了？"+"/play/hb/msg");
            return;
        }
        if (TextUtils.isEmpty(EventInit.getInstance().getSdkUid())){
            LogUtils.e(TAG,"唯一ID为空了!");
            return;
        }
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("msg",messageContent);
        requestMap.put("type",messageType);
        // RequestBodyUtils returns the map that is sent; the decrypt manager and the body are both
        // built from that returned map, not from the one filled above.
        requestMap = RequestBodyUtils.getRequestMap("/play/hb/msg", requestMap);
        DecryptManager decryptManager = RequestBodyUtils.getDecryptManager(requestMap);
        RequestBody body = RequestBodyUtils.getBody(requestMap);

        Observable<BaseModel<SendMessageBean>> observable = RtRxOkHttp.getApiService(decryptManager).sendMessage(body);
        // Set only after the request is built, just before it is sent, so the early returns above
        // never leave the flag stuck on.
        isSending = true;
        RtRxOkHttp.getInstance().createRtRx(observable, this, 1);
    }

    /**
     * The three input areas act as mutually exclusive states; this one restores the collapsed bar
     * and closes the keyboard.
     */
    private void hideEmojiAddEditMessage(View view) {
        llyEmojiDiv.setVisibility(View.GONE);
        llySnedMessageDiv.setVisibility(View.GONE);
        llyMessageDiv.setVisibility(View.VISIBLE);
        Utils.hideKeyboard(view);
    }

    private void showEditeMessageContent(View view) {
        llyEmojiDiv.setVisibility(View.GONE);
        llySnedMessageDiv.setVisibility(View.VISIBLE);
        llyMessageDiv.setVisibility(View.GONE);
        Utils.showSoftInputFromWindow(editMessageContent);
    }

    private void showEmojiView() {
        // A second tap on the emoji button closes the grid, so the button toggles it.
        if (llyEmojiDiv.getVisibility() == View.VISIBLE) {
            llyEmojiDiv.setVisibility(View.GONE);
            return;
        }
        llyEmojiDiv.setVisibility(View.VISIBLE);
        llySnedMessageDiv.setVisibility(View.GONE);
        recyclerEmoji.setHasFixedSize(true);
        // Eight emoji per row; the layout manager, adapter and click listener are set again each
        // time the grid opens.
        recyclerEmoji.setLayoutManager(new GridLayoutManager(this, 8));
        recyclerEmoji.setAdapter(emojiAdapter);
        // The emoji path repeats the 7-packet and cooldown checks itself because it calls
        // sendMessage directly; unlike sendTextMessage it leaves the emoji grid open when blocked.
        emojiAdapter.setOnItemClickListener((adapter, view, position) -> {
            EmojiEntity emoji = (EmojiEntity) adapter.getItem(position);

            // 是否累计领取7个红包 满足可以聊天
            if (DataBasic.getInstance(ChatRegionMessageActivity.this).getUserReceiveNumber() < 7) {
                toastMsg("累计领取7个红包即可畅所欲言哦~");
                return;
            }

            // 上次发送消息的时间
            long sendMessageTime = DataBasic.getInstance(ChatRegionMessageActivity.this).getSendMessageTime();
            if (isSending || DateUtils.getDateTimeLong() - sendMessageTime < 30 * 1000) {
                toastMsg("30秒之后才可以发送消息哦！");
                return;
            }

            messageType = 2;
            messageContent = emoji.getEmojiStr();
            tvMessageContent.setText(messageContent);

            // 点击发送按钮
            DelayedTimeEventReportUtils.clickSendMessageBtn("message_emoji");

            //发送消息
            sendMessage();

        });
    }

    private OpenRedPackageDialog openRedPackageDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (openRedPackageDialog!=null)
            openRedPackageDialog.dismissDialog();
        // Drops any pending drip messages so the handler does not add rows after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        backFinish();
    }

    @Override
    public void clickBack(View view) {
        backFinish();
    }

    /**
     * Returns RESULT_OK with the last message's content, type and nickname, and saves the same
     * values in DataBasic; with an empty list the intent carries no extras and nothing is saved.
     */
    private void backFinish() {
        Intent intent = new Intent();
        if (messageContentAdapter!=null) {
            if (!messageContentAdapter.getData().isEmpty()) {
                MessageEntity item = messageContentAdapter.getItem(messageContentAdapter.getData().size() - 1);
                if (item != null) {
                    intent.putExtra("lastMessageContent", item.getContent());
                    intent.putExtra("lastMessageType", item.getType());
                    // A colon is added after the nickname here and in the saved copy, ready to be
                    // shown before the content.
                    intent.putExtra("lastMessageUserNickName", item.getNickName() + ":");
                    DataBasic.getInstance(this).setRegionLastMessageType(item.getType());
                    DataBasic.getInstance(this).setRegionLastMessageContent(item.getContent());
                    DataBasic.getInstance(this).setRegionLastMessageNikeName(item.getNickName() + ":");
                    // This saved id is what showMessageContentList loads from when the screen
                    // opens again.
                    DataBasic.getInstance(this).setShowRegionLastMessageId(item.getId());
                }
            }
        }
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Runs on the main thread per ThreadMode.MAIN, so it can safely touch the handler and the
     * adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateRegionMessage(UpdateRegionMessageEvent event) {
        if (event != null) {

            // Clearing the old batch makes any pending handler message return at once, because the
            // handler returns on an empty list.
            if (upDataMessageList != null)
                upDataMessageList.clear();

            Type type = new TypeToken<List<MessageEntity>>() {
            }.getType();
            upDataMessageList = GsonUtils.fromJson(event.getUpDataMessageJson(), type);

            if (upDataMessageList!=null) {
                if (!upDataMessageList.isEmpty()) {
                    updaPos = 0;
                    int count = upDataMessageList.size();
                    Random ran = new Random();
                    // Each batch is spread over a 15000 ms window: one random offset per message,
                    // sorted ascending.
                    showDataTime = 15000;
                    offsets = new int[count];
                    for (int i = 0; i < count; i++) {
                        offsets[i] = ran.nextInt(showDataTime);
                    }
                    Arrays.sort(offsets);
                    upDataTime = offsets[updaPos];
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                        Message message = new Message();
                        // The first message is sent with no delay; later gaps are the differences
                        // between sorted offsets, so for offsets {2000, 7000, 9000} the three
                        // messages appear at 0, 5000 and 7000 ms.
                        handler.sendMessage(message);
                    }
                }
            }

        }
    }

    /**
     * Sizes the animation to 300 x 400 dp, shows it, and plays it once beside the red-packet icon,
     * hiding it again when it ends.
     */
    private void countViewLocationInScreen(LottieAnimationView view) {
        if (view == null)
            return;
        ImageView tagView = findView(R.id.im_red_package);
        view.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtils.dp2px(this, 300), DensityUtils.dp2px(this, 400)));
        view.setVisibility(View.VISIBLE);
        // Runs after layout so getWidth returns the measured width; the left margin puts the
        // view's left edge 72% of its width left of the icon, for example width 900 px and icon x
        // 800 give a margin of 152.
        view.post(new Runnable() {
            @Override
            public void run() {
                float shift = view.getWidth() * 0.72f;
                int[] location = new int[2];
                tagView.getLocationInWindow(location);
                int left = (int) (location[0] - shift);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(view.getWidth(), view.getHeight());
                layoutParams.leftMargin = left;
                view.setLayoutParams(layoutParams);
            }
        });
        view.setAnimation("lottie/hongbao/data.json");
        view.setImageAssetsFolder("lottie/hongbao/images");
        view.setRepeatCount(0);
        LogUtils.e(TAG, "执行动画播放");
        view.playAnimation();
        // Clears listeners from earlier plays so each call leaves exactly one end listener.
        view.removeAllAnimatorListeners();
        view.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.cancelAnimation();
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
            }

            @Override
            public void onAnimationResume(Animator animation) {
                super.onAnimationResume(animation);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveRedPackSuccess(ReceiveRedPackEvent event) {
        if (event != null) {
            countViewLocationInScreen(animationView);
            // Marks every stored message with the opened packet's id as read and writes the whole
            // list back, so the read state holds when history is loaded again.
            List<MessageEntity> allMessageList = DataUtils.getAllMessageList();
            for (MessageEntity entity:allMessageList){
                if (entity.getId().equals(item.getId())){
                    entity.setRead(true);
                }
            }
            DataUtils.putUpDataMessageList(allMessageList);
            if (item != null) {
                item.setRead(true);
                if (messageContentAdapter != null)
                    messageContentAdapter.notifyItemChanged(pos, item);
            }
        }
    }

    private List<MessageEntity> upDataMessageList;
    /**
     * Drip-feeds upDataMessageList into the chat on the main looper: each message adds the head
     * item, removes it and schedules the next one.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (upDataMessageList == null) return;
            if (upDataMessageList.isEmpty()) return;
            if (messageContentAdapter != null) {
                messageContentAdapter.addData(messageContentAdapter.getData().size(), upDataMessageList.get(0));
                upDataMessageList.remove(0);
                // updaPos counts the messages shown from this batch and indexes offsets, so the
                // next delay is offsets[k] - offsets[k-1] after k messages.
                updaPos += 1;
                if (recyclerMessageContentList != null) {
                    if (isAtBottom) {
                        recyclerMessageContentList.scrollToPosition(messageContentAdapter.getData().size() - 1);
                    }
                }
                if (!upDataMessageList.isEmpty()) {
                    LogUtils.e(TAG, "显示剩余个数？==" + upDataMessageList.size());
                    Message message = new Message();
                    LogUtils.e(TAG, "剩余时间为" + showDataTime);
                    if (updaPos < offsets.length) {
                        upDataTime = offsets[updaPos] - offsets[updaPos - 1];
                    } else {
                        // Fixed 500 ms delay used when updaPos has passed the end of offsets.
                        upDataTime = 500;
                    }
                    LogUtils.e(TAG, "下次延时时间？==" + upDataTime);
                    handler.sendMessageDelayed(message, upDataTime);
                } else {
                    // The batch is finished, so any pending callbacks are removed.
                    handler.removeCallbacksAndMessages(null);
                    LogUtils.e(TAG, "不走了22222");
                }
            }
        }
    };
    /**
     * Starts true so messages that arrive before any scroll follow the end of the list.
     */
    private boolean isAtBottom = true;
    private int updaPos;
    /**
     * Length in ms of the random window; updateRegionMessage sets it to 15000 for each batch.
     */
    private int showDataTime;
    /**
     * Delay in ms before the next drip message is shown.
     */
    private int upDataTime;
    /**
     * Sorted random offsets in ms, one per message in the current batch.
     */
    private int[] offsets;
}
