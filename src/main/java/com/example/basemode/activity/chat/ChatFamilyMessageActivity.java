/*
 * Runs a scripted family group chat in which stored messages appear one at a time on a timer. On
 * load, the adapter is filled from the message id saved last time. A main-thread Handler then
 * appends the next message every sendMessageTime ms and re-arms itself through sendHandelMessage.
 * The feed pauses when the newest message is an unread type 4 or 5 item. Opening a task, or
 * receiving a ReceiveRedPackEvent after opening a red packet, marks the item read and restarts the
 * feed. Leaving through backFinish saves the last shown message in DataBasic so the next visit
 * resumes from it, and also returns it as the activity result.
 */
package com.example.basemode.activity.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.example.basemode.R;
import com.example.basemode.activity.GameActivity;
import com.example.basemode.activity.withdraw.WithDrawActivity;
import com.example.basemode.adapter.chat.ChatMessageContentAdapter;
import com.example.basemode.base.BaseActivity;
import com.example.basemode.dialog.OpenRedPackageDialog;
import com.example.basemode.entity.MessageEntity;
import com.example.basemode.event.ReceiveRedPackEvent;
import com.example.basemode.manager.UserManager;
import com.example.basemode.utils.DataUtils;
import com.example.basemode.utils.DensityUtils;
import com.example.netkreport.eventreport.DelayedTimeEventReportUtils;
import com.hongbao.mclibrary.app.DataBasic;
import com.hongbao.mclibrary.utils.LogUtils;
import com.hongbao.mclibrary.utils.immersionBar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatFamilyMessageActivity extends BaseActivity {

    private static final String TAG = "ChatFamilyMessageActivi";
    private SmartRefreshLayout smartRefreshLayout;
    private TextView tvMessageContent;
    private TextView tvMoneyNumber;
    //消息按钮内容列表
    private RecyclerView recyclerMessageContentList;
    private ChatMessageContentAdapter messageContentAdapter;
    /**
     * True from the moment a task item is opened until onResume next consumes it.
     */
    private boolean isLoadMessage = false;
    private OpenRedPackageDialog openRedPackageDialog;
    /**
     * Kept up to date by the scroll listener. It decides whether a newly appended message scrolls
     * the list to the end.
     */
    private boolean isAtBottom = true;
    //动画
    private LottieAnimationView animationView;
    /**
     * The message most recently clicked, together with its adapter position in pos. The dialog and
     * receiveRedPackSuccess both read it later.
     */
    private MessageEntity item;
    private int pos;
    /**
     * Delay in milliseconds between one feed step and the next.
     */
    private int sendMessageTime = 1500;
    /**
     * Only messages with what == 1 are handled. Each one appends a message and then lets
     * sendHandelMessage decide whether to queue the next. onResume and receiveRedPackSuccess
     * remove pending 1 messages before posting a new one, so only one chain of steps runs at a
     * time.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (messageContentAdapter == null) {
                    return;
                }
                // With nothing in the list there is no last id to continue from, so every pending
                // step is dropped and the feed stops.
                if (messageContentAdapter.getData().isEmpty()) {
                    LogUtils.e(TAG, "家族消息为空了");
                    handler.removeCallbacksAndMessages(null);
                    return;
                }
                //最后一条消息的ID
                MessageEntity entity = messageContentAdapter.getItem(messageContentAdapter.getData().size() - 1);
                LogUtils.e(TAG, "家族消息最后一条id=" + entity.getId());
                // DataUtils.getFamilyMessage is given the id of the current last message, and
                // whatever it returns is appended to the end of the list.
                messageContentAdapter.addData(DataUtils.getFamilyMessage(ChatFamilyMessageActivity.this, entity.getId()));
                // The list follows new messages only when the user was already at the bottom, so
                // scrolling back to read older messages is not interrupted.
                if (isAtBottom && recyclerMessageContentList != null) {

                    recyclerMessageContentList.scrollToPosition(messageContentAdapter.getData().size() - 1);

                }
                // Read again after the append so the continue-or-pause decision looks at the newly
                // added message.
                MessageEntity lastEntity = messageContentAdapter.getItem(messageContentAdapter.getData().size() - 1);
                LogUtils.e(TAG, "家族消息显示先得Type=" + lastEntity.getType());
                sendHandelMessage(lastEntity);
            }
        }
    };

    /**
     * A null entity schedules nothing, which stops the feed. For example, if the newest message is
     * an unread type 5 item, all pending steps are cleared and the feed waits. Once that item is
     * read, or the message is any other type, the next step is posted after 1500 ms.
     */
    private void sendHandelMessage(MessageEntity lastEntity) {
        if (lastEntity != null) {
            if (lastEntity.getType() == 4 || lastEntity.getType() == 5) {
                if (!lastEntity.isRead()) {
                    handler.removeCallbacksAndMessages(null);
                } else {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessageDelayed(message, sendMessageTime);
                    LogUtils.e(TAG, "发送消息=");
                }
            } else {
                Message message = new Message();
                message.what = 1;
                handler.sendMessageDelayed(message, sendMessageTime);
                LogUtils.e(TAG, "发送消息=");
            }
        }
    }

    /**
     * @func 红包飞来飞去的动画
     */
    private void countViewLocationInScreen(LottieAnimationView lottieAnimationView) {
        // Plays the red packet animation once and anchors it to the left of the im_red_package
        // icon.
        if (lottieAnimationView == null) {
            return;
        }
        ImageView imageView = findView(R.id.im_red_package);
        lottieAnimationView.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtils.dp2px(this, 300), DensityUtils.dp2px(this, 400)));
        lottieAnimationView.setVisibility(View.VISIBLE);
        // Runs after layout so that getWidth returns the measured size. The left margin is the
        // icon's x position minus 72% of the view width. For example, a 900 px wide view with the
        // icon at x = 1000 gets a left margin of 1000 - 648 = 352.
        lottieAnimationView.post(new Runnable() {
            @Override
            public void run() {
                float widthM = lottieAnimationView.getWidth() * 0.72f;
                int[] location = new int[2];
                imageView.getLocationInWindow(location);
                int left = (int) (location[0] - widthM);
                RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(lottieAnimationView.getWidth(), lottieAnimationView.getHeight());
                layoutParam.leftMargin = left;
                lottieAnimationView.setLayoutParams(layoutParam);
            }
        });

        // Repeat count 0 means the animation plays once. Removing earlier listeners first stops
        // hide callbacks from piling up when the animation is triggered more than once.
        lottieAnimationView.setRepeatCount(0);
        lottieAnimationView.playAnimation();
        lottieAnimationView.removeAllAnimatorListeners();
        lottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hides the animation once it finishes, so it only shows while it plays.
                lottieAnimationView.setVisibility(View.GONE);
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
        lottieAnimationView.playAnimation();
        lottieAnimationView.setVisibility(View.VISIBLE);
    }

    @Override
    public void initView() {
        animationView = findView(R.id.lottie_red_animation);
        recyclerMessageContentList = findViewById(R.id.recycler_message_content_list);
        smartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        tvMessageContent = findViewById(R.id.tv_edit_message_content);
        tvMoneyNumber = findViewById(R.id.tv_money_number);
        TextView textView = findViewById(R.id.tv_send_message_btn);
        textView.setBackgroundResource(R.drawable.icon_edit_send_gray);
        // The adapter starts empty and is filled later by showMessageContentList.
        messageContentAdapter = new ChatMessageContentAdapter(null);
        smartRefreshLayout.setEnableLoadMore(false);
        // Pull-to-refresh never loads older history. It only ends the refresh after 1000 ms and
        // shows a toast.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                smartRefreshLayout.finishRefresh(1000);
                toastMsg("没有消息了！");
            }
        });
        //消息列表的状态
        recyclerMessageContentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) returns false when the list cannot move further down,
                // which means it is at the bottom.
                if (!recyclerView.canScrollVertically(1)) {
                    isAtBottom = true;
                } else {
                    isAtBottom = false;
                }
                LogUtils.e(TAG, "消息列表是否在底部==" + isAtBottom);
            }

        });

        findViewById(R.id.im_withdrawal).setOnClickListener(v -> {
            DelayedTimeEventReportUtils.showWithdrawalPage("family_group_chat");
            openActivity(ChatFamilyMessageActivity.this, WithDrawActivity.class);
        });

        ImmersionBar.with(this).statusBarColor("#ffffff").init();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_chat_group_message_layout;
    }

    @Override
    public void getDataListening() {
        //显示消息
        showMessageContentList();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the balance on every resume, which picks up changes made while another screen
        // was in front.
        if (tvMoneyNumber != null) {
            tvMoneyNumber.setText(UserManager.getInstance().getMoney());
        }
        // isLoadMessage is set once a task has been opened, until here. Returning from GameActivity
        // restarts the feed, which an unread task had paused.
        if (isLoadMessage && handler != null) {
            isLoadMessage = false;
            handler.removeMessages(1);
            Message message = new Message();
            message.what = 1;
            handler.sendMessageDelayed(message, sendMessageTime);
        }
    }

    public void clickEditMessageContent(View view) {

    }

    public void clickShowEmoji(View view) {

    }

    public void clickSendMessage(View view) {

    }

    public void clickSendMessageBtn(View view) {
    }

    @Override
    public void showDataListening() {

    }

    @Override
    public void httpResponse(Object result, boolean isSuccess, int requestTag) {

    }

    /**
     * 显示聊天信息
     */
    private void showMessageContentList() {
        // Attaches the adapter, fills it, starts the feed and wires item clicks. getDataListening
        // calls this once.
        recyclerMessageContentList.setHasFixedSize(true);
        recyclerMessageContentList.setLayoutManager(new LinearLayoutManager(this));
        recyclerMessageContentList.setAdapter(messageContentAdapter);

        LogUtils.e(TAG, "显示消息？？？？？？");
        //显示家族群的消息列表
        messageContentAdapter.setNewData(DataUtils.getShowFamilyMessage(this, DataBasic.getInstance(this).getFamilyLastMessageId()));
        LogUtils.e(TAG, "显示消息？");
        MessageEntity lastEntity = messageContentAdapter.getItem(messageContentAdapter.getData().size() - 1);
        sendHandelMessage(lastEntity);
        // Always jumps to the newest message on first load, whatever isAtBottom says.
        recyclerMessageContentList.scrollToPosition(messageContentAdapter.getData().size() - 1);

        messageContentAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Debounces repeated taps so that one click cannot open two dialogs or two game
                // screens.
                if (isFastClick()) return;
                item = (MessageEntity) adapter.getItem(position);
                pos = position;
                switch (view.getId()) {
                    // A red packet stays unread after the dialog opens. It becomes read only when
                    // receiveRedPackSuccess runs.
                    case R.id.lly_left_message_red_div: {
                        if (item.isRead()) {
                            toastMsg("已经领取了！");
                        } else {
                            DelayedTimeEventReportUtils.showReceiveRedPackage("family_group_chat");
                            showOpenReadDialog();
                        }
                        break;
                    }
                    case R.id.rel_left_message_task_div: {
                        if (item.isRead()) {
                            toastMsg("已经答题了！");
                        } else {
                            // The task is marked read before GameActivity opens, and isLoadMessage
                            // makes onResume restart the feed that this unread item had paused.
                            isLoadMessage = true;
                            item.setRead(true);
                            DelayedTimeEventReportUtils.showStartAnswerPage();
                            startActivity(new Intent(ChatFamilyMessageActivity.this, GameActivity.class));
                        }
                        break;
                    }
                }

            }
        });

    }

    //打开红包弹窗
    private void showOpenReadDialog() {
        // Builds a new dialog each time from the clicked message's id, nickname and icon, plus the
        // constant 1.
        openRedPackageDialog = null;
        openRedPackageDialog = new OpenRedPackageDialog(this, item.getId(), item.getNickName(), item.getUserIcon(), 1);
        openRedPackageDialog.showDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any open dialog and drops pending feed steps, so no step runs on a destroyed
        // activity.
        if (openRedPackageDialog != null) {
            openRedPackageDialog.dismissDialog();
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        backFinish();
    }

    //点击事件
    @Override
    public void clickBack(View view) {
        backFinish();
    }

    /**
     * Shared by the back button and the back key. If the list holds messages, the last one's
     * content, type and nickname (with ":" appended) go into the result and are saved to
     * DataBasic. An empty list still returns RESULT_OK, but with no extras and nothing saved.
     */
    private void backFinish() {
        Intent intent = new Intent();
        if (messageContentAdapter != null && !messageContentAdapter.getData().isEmpty()) {
            MessageEntity messageEntity = messageContentAdapter.getItem(messageContentAdapter.getData().size() - 1);
            if (messageEntity != null) {
                intent.putExtra("lastMessageContent", messageEntity.getContent());
                intent.putExtra("lastMessageType", messageEntity.getType());
                intent.putExtra("lastMessageUserNickName", messageEntity.getNickName() + ":");
                DataBasic.getInstance(this).setFamilyLastMessageId(messageEntity.getId());
                DataBasic.getInstance(this).setFamilyLastMessageType(messageEntity.getType());
                DataBasic.getInstance(this).setFamilyLastMessageContent(messageEntity.getContent());
                DataBasic.getInstance(this).setFamilyLastMessageNikeName(messageEntity.getNickName() + ":");
            }
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Delivered on the main thread. Plays the animation, restarts the feed that the unread red
     * packet had paused, then marks the clicked item read. notifyItemChanged redraws only that
     * row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveRedPackSuccess(ReceiveRedPackEvent event) {
        if (event == null) {
            return;
        }
        countViewLocationInScreen(animationView);
        handler.removeMessages(1);
        Message message = new Message();
        message.what = 1;
        handler.sendMessageDelayed(message, sendMessageTime);
        if (item != null) {
            item.setRead(true);
            if (messageContentAdapter != null) {
                messageContentAdapter.notifyItemChanged(pos, item);
            }

        }
    }

}
