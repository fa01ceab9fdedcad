/*
 * One object serves one packet: it owns its RewardManager and Dialog, and mOpened limits the open
 * path to a single run. showDialog builds a fresh Dialog on each call, wiring the open button to
 * open and the close button to dismissDialog. receive is the only place the received count and
 * event change, reached directly from open or from the video's failure or close callback.
 */
package com.example.basemode.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.example.basemode.R;
import com.example.basemode.ad.reward.RewardManager;
import com.example.basemode.ad.reward.RewardShowListener;
import com.example.basemode.event.ReceiveRedPackEvent;
import com.hongbao.mclibrary.app.DataBasic;

import org.greenrobot.eventbus.EventBus;

/**
 * The red packet: who sent it and an open button. A reward video is loaded with the dialog; when
 * one is ready on open it plays first, and the packet opens when it closes. Opening counts one
 * received packet in DataBasic and posts ReceiveRedPackEvent.
 */
public class OpenRedPackageDialog {
    private final Activity mActivity;
    private final String mNickName;
    private final RewardManager mRewardManager;
    private Dialog mDialog;
    /**
     * Set on the first open tap and never cleared, so repeated taps or a reshown dialog start no
     * second video or count.
     */
    private boolean mOpened;

    public OpenRedPackageDialog(Activity activity, String id, String nickName, String userIcon, int type) {
        mActivity = activity;
        mNickName = nickName;
        mRewardManager = new RewardManager(activity);
        mRewardManager.loadAD();
    }

    public void showDialog() {
        // A new Dialog each call; mDialog then points at the latest, which is the one
        // dismissDialog closes.
        mDialog = new Dialog(mActivity);
        mDialog.setContentView(R.layout.dialog_open_red_package);
        TextView nickName = mDialog.findViewById(R.id.tv_red_nick_name);
        nickName.setText(mActivity.getString(R.string.red_package_from, mNickName));
        mDialog.findViewById(R.id.tv_red_open).setOnClickListener(v -> open());
        mDialog.findViewById(R.id.tv_red_close).setOnClickListener(v -> dismissDialog());
        mDialog.show();
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private void open() {
        if (mOpened) {
            return;
        }
        mOpened = true;
        dismissDialog();
        // With no video ready yet the packet is counted at once instead of waiting for a load.
        if (!mRewardManager.isADReady()) {
            receive();
            return;
        }
        mRewardManager.showAD(mActivity, new RewardShowListener() {
            @Override
            public void onReward(ATAdInfo entity) {
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError errorCode, ATAdInfo entity) {
                // A failed play still grants the packet, just like a closed one.
                receive();
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                receive();
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
            }

            @Override
            public void onDeeplinkCallback(ATAdInfo entity, boolean isSuccess) {
            }
        });
    }

    private void receive() {
        DataBasic dataBasic = DataBasic.getInstance(mActivity);
        // Read, add one, write back: a stored 3 becomes 4.
        dataBasic.setUserReceiveNumber(dataBasic.getUserReceiveNumber() + 1);
        EventBus.getDefault().post(new ReceiveRedPackEvent());
    }
}
