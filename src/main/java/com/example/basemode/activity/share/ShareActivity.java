/*
 * Shows an invite screen with four share modes kept in mShareType: 1 and 2 send the poster image
 * through the Wx share helper to two targets, 3 saves a QR code image to the album, and 4 copies
 * the invite link. Tapping a tile updates the highlight, the confirm label, and which of the
 * poster, QR view and link row is visible. The confirm button then runs share() for the current
 * mode and closes the screen. Once the poster is laid out, a white QR code view is placed over it
 * at fixed fractions of its size. The QR bitmap is shared between that overlay and the QR view and
 * is recycled on destroy.
 */
package com.example.basemode.activity.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.example.basemode.R;
import com.example.basemode.activity.share.zxing.QRCodeCreator;
import com.example.basemode.activity.share.zxing.QrcodeConfig;
import com.example.basemode.base.BaseActivity;
import com.example.basemode.manager.UserManager;
import com.example.basemode.utils.DensityUtils;
import com.example.basemode.utils.WxShareAndLoginUtils;
import com.example.netkreport.eventreport.DelayedTimeEventReportUtils;
import com.hongbao.mclibrary.utils.immersionBar.ImmersionBar;

/**
 * @desc 邀请好友
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mRlRoot;
    private ImageView mIvShareTop;
    private ImageView mIvShareWeChat;
    private ImageView mIvSharePyq;
    private ImageView mIvShareQrCode;
    private ImageView mIvShareLink;
    private TextView mTvShareCancel;
    private TextView mTvShareConfirm;
    /**
     * The four ratios place the QR box on the poster as fractions of its width and height; the
     * pixel offset widens its white frame.
     */
    private final float QR_CODE_LEFT_RATIO = 0.760f;                                       //二维码距离左图片0.76
    private final float QR_CODE_TOP_RATIO = 0.783f;                                        //二维码距离上图片0.783
    private final float QR_CODE_WIDTH_RATIO = 0.2551f;                                     //二维码宽占比0.2551
    private final float QR_CODE_HEIGHT_RATIO = 0.1834f;                                    //二维码高占比0.1834
    private final int QR_CODE_OFFSET_PIXEL = 15;                                           //二维码白框延伸15px
    /**
     * Current share mode, 1 to 4, set by goWeChat, goPyq, goQrCode and goLink; starting at 1 means
     * confirm shares to the first target when no tile was tapped.
     */
    private int mShareType = 1;
    private ImageView mIvQrCode;
    /**
     * Last generated QR bitmap; goQrCode reuses it and onDestroy recycles it.
     */
    private Bitmap mQrCodeBitmap;
    private ImageView mAddQrCode;
    private LinearLayout mLink;
    private TextView mTvLink;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_share;
    }

    @Override
    public void initView() {
        mRlRoot = findViewById(R.id.rl_root);
        mIvShareTop = findViewById(R.id.iv_share_top);
        // Posted so that addQrCode runs after layout, when the poster's position and size are
        // known; before layout they would read as zero.
        mIvShareTop.post(new Runnable() {
            @Override
            public void run() {
                addQrCode();
            }
        });
        mIvShareWeChat = findViewById(R.id.iv_share_wechat);
        mIvSharePyq = findViewById(R.id.iv_share_pyq);
        mIvShareQrCode = findViewById(R.id.iv_share_qrcode);
        mIvShareLink = findViewById(R.id.iv_share_link);
        mTvShareCancel = findViewById(R.id.tv_share_cancel);
        mTvShareConfirm = findViewById(R.id.tv_share_confirm);
        mIvQrCode = findViewById(R.id.iv_qrcode);
        mLink = findViewById(R.id.ll_link);
        mTvLink = findViewById(R.id.tv_link);
        ImmersionBar.with(this)
            .statusBarColor("#88000000")
            .init();

    }

    @Override
    public void getDataListening() {
        mIvShareWeChat.setOnClickListener(this);
        mIvSharePyq.setOnClickListener(this);
        mIvShareQrCode.setOnClickListener(this);
        mIvShareLink.setOnClickListener(this);
        mTvShareCancel.setOnClickListener(this);
        mTvShareConfirm.setOnClickListener(this);
    }

    @Override
    public void showDataListening() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            return;
        }
        if (mShareType == 0) {
            return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the QR bitmap's pixels; a bitmap already recycled is left alone.
        if (mQrCodeBitmap != null) {
            if (!mQrCodeBitmap.isRecycled()) {
                mQrCodeBitmap.recycle();
            }
        }
    }

    private void addQrCode() {
        //判断之前是否被添加了，如果是，直接返回
        mAddQrCode = mRlRoot.findViewWithTag("qrCode");
        // The tag lets a repeated call find the overlay already in the root, so only one is ever
        // added.
        if (mAddQrCode != null) {
            return;
        }
        // Moving left and top back by the offset while adding it to the size keeps the right and
        // bottom edges at the ratio positions, so the frame grows only up and to the left. For a
        // poster at 0,0 sized 1000 by 1500: left 745, top 1159.5, width 270.1 and height 290.1,
        // truncated to 270 and 290.
        float left = mIvShareTop.getLeft() + QR_CODE_LEFT_RATIO * mIvShareTop.getWidth() - QR_CODE_OFFSET_PIXEL;
        float top = mIvShareTop.getTop() + QR_CODE_TOP_RATIO * mIvShareTop.getHeight() - QR_CODE_OFFSET_PIXEL;
        float qrWidth = QR_CODE_WIDTH_RATIO * mIvShareTop.getWidth() + QR_CODE_OFFSET_PIXEL;
        float qrHeight = QR_CODE_HEIGHT_RATIO * mIvShareTop.getHeight() + QR_CODE_OFFSET_PIXEL;
        mAddQrCode = new ImageView(this);
        mAddQrCode.setTag("qrCode");
        mAddQrCode.setBackgroundColor(Color.parseColor("#ffffff"));
        // With no layout rules the view is laid out at the root's top-left, so setX and setY alone
        // position it over the poster.
        mAddQrCode.setX(left);
        mAddQrCode.setY(top);
        int qrWidthInt = (int)qrWidth;            //设置二维码宽度
        int qrHeightInt = (int)qrHeight;            //设置二维码高度
        // The bitmap is generated at the truncated box size, matching the layout params below.
        setQrCodeBitmap(mAddQrCode, qrWidthInt, qrHeightInt);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(qrWidthInt, qrHeightInt);
        mRlRoot.addView(mAddQrCode, layoutParams);
    }

    private void setQrCodeBitmap(ImageView qrCodeIv, int qrWidthInt, int qrHeightInt) {
        QRCodeCreator qrCodeCreator = new QRCodeCreator();

        //配置参数
        QrcodeConfig qrcodeConfig = new QrcodeConfig();

        //二维码信息
        String codeUrl = UserManager.getInstance().getCodeUrl();
        // Encodes the user's invite URL, or a fixed fallback address when none is stored.
        qrcodeConfig.qrcodeOption.msg = codeUrl != null ? codeUrl : "http://www.baidu.com/";

        //定位点样式和颜色
        qrcodeConfig.detectOption.detectOuterShape = 2;
        qrcodeConfig.detectOption.detectInnerShape = 2;
        qrcodeConfig.detectOption.detectInnerColor = Color.parseColor("#F97007");
        qrcodeConfig.detectOption.detectOuterColor = Color.parseColor("#F97007");

        qrcodeConfig.qrcodeOption.qrWidth = qrWidthInt;
        qrcodeConfig.qrcodeOption.qrHeight = qrHeightInt;
        qrcodeConfig.qrcodeOption.qrColor = Color.parseColor("#F8BF1C");
        qrcodeConfig.qrcodeOption.gradientColor = Color.parseColor("#E80302");
        qrcodeConfig.qrcodeOption.gradientStyle = 4;
        qrcodeConfig.qrcodeOption.qrStyle = 1;

        //设置logo
        qrcodeConfig.logoOption.logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        qrcodeConfig.logoOption.logoStyle = 1;
        qrcodeConfig.logoOption.logoWidth = 50;

        //生成Bitmap
        mQrCodeBitmap = qrCodeCreator.createQRCode(qrcodeConfig);
        // Each call replaces mQrCodeBitmap, so the last bitmap made is the one goQrCode reuses and
        // onDestroy frees.
        qrCodeIv.setImageBitmap(mQrCodeBitmap);
    }

    @Override
    public void onClick(View v) {
        // Cancel reports its event and closes; confirm runs share() for the current mode and
        // closes whatever the outcome.
        switch (v.getId()) {
            case R.id.iv_share_wechat:
                goWeChat();
                break;
            case R.id.iv_share_pyq:
                goPyq();
                break;
            case R.id.iv_share_qrcode:
                goQrCode();
                break;
            case R.id.iv_share_link:
                goLink();
                break;
            case R.id.tv_share_cancel:
                DelayedTimeEventReportUtils.clickCancelShareBtn();
                finish();
                break;
            case R.id.tv_share_confirm:
                share();
                finish();
                break;
        }
    }

    /**
     * Clears every tile's highlight so that the caller can then set exactly one.
     */
    private void restore() {
        mIvShareWeChat.setBackground(null);
        mIvSharePyq.setBackground(null);
        mIvShareQrCode.setBackground(null);
        mIvShareLink.setBackground(null);
    }

    private void goWeChat() {
        // Mode 1 shows the poster and overlay and hides the QR view and link row; goPyq differs
        // only in its mode and highlighted tile.
        mShareType = 1;
        restore();
        mIvShareWeChat.setBackground(getResources().getDrawable(R.drawable.shape_share_middle_bg));
        mTvShareConfirm.setText("分享朋友");
        if (mAddQrCode != null) {
            mAddQrCode.setVisibility(View.VISIBLE);
        }
        mIvShareTop.setVisibility(View.VISIBLE);
        mIvQrCode.setVisibility(View.GONE);
        mLink.setVisibility(View.GONE);
    }

    private void goPyq() {
        mShareType = 2;
        restore();
        mIvSharePyq.setBackground(getResources().getDrawable(R.drawable.shape_share_middle_bg));
        mTvShareConfirm.setText("分享朋友");
        if (mAddQrCode != null) {
            mAddQrCode.setVisibility(View.VISIBLE);
        }
        mIvShareTop.setVisibility(View.VISIBLE);
        mIvQrCode.setVisibility(View.GONE);
        mLink.setVisibility(View.GONE);
    }

    private void goQrCode() {
        mShareType = 3;
        restore();
        mIvShareQrCode.setBackground(getResources().getDrawable(R.drawable.shape_share_middle_bg));
        mTvShareConfirm.setText("保存二维码");
        // Reuses the overlay's bitmap when one exists; otherwise a new one is built at 260 dp
        // square.
        if (mQrCodeBitmap != null) {
            mIvQrCode.setImageBitmap(mQrCodeBitmap);
        } else {
            setQrCodeBitmap(mIvQrCode, DensityUtils.dipTopx(this, 260), DensityUtils.dipTopx(this, 260));
        }
        if (mAddQrCode != null) {
            // INVISIBLE keeps the poster and overlay in the layout while the QR view is shown in
            // their place.
            mAddQrCode.setVisibility(View.INVISIBLE);
        }
        mIvShareTop.setVisibility(View.INVISIBLE);
        mIvQrCode.setVisibility(View.VISIBLE);
        mLink.setVisibility(View.GONE);
    }

    private void goLink() {
        mShareType = 4;
        restore();
        mIvShareLink.setBackground(getResources().getDrawable(R.drawable.shape_share_middle_bg));
        mTvShareConfirm.setText("复制链接");
        // A missing URL shows an empty link, which is then what mode 4 copies.
        mTvLink.setText(UserManager.getInstance().getCodeUrl() != null ? UserManager.getInstance().getCodeUrl() : "");
        if (mAddQrCode != null) {
            mAddQrCode.setVisibility(View.INVISIBLE);
        }
        mIvShareTop.setVisibility(View.INVISIBLE);
        mIvQrCode.setVisibility(View.GONE);
        mLink.setVisibility(View.VISIBLE);
    }

    private void share() {
        // Each branch reports its own event label after it acts; any other mode does nothing.
        switch (mShareType) {
            case 1 :
                // Building the drawing cache first lets getDrawingCache return the poster as a
                // bitmap.
                mIvShareTop.buildDrawingCache();
                WxShareAndLoginUtils.shareImage(this, mIvShareTop.getDrawingCache(), WxShareAndLoginUtils.WECHAT_FRIEND);
                DelayedTimeEventReportUtils.clickShareBtn("share_from_wx");
                break;
            case 2 :
                mIvShareTop.buildDrawingCache();
                WxShareAndLoginUtils.shareImage(this, mIvShareTop.getDrawingCache(), WxShareAndLoginUtils.WECHAT_MOMENT);
                DelayedTimeEventReportUtils.clickShareBtn("share_from_wxfriends");
                break;
            case 3 :
                mIvQrCode.buildDrawingCache();
                // A non-null result from save2Album counts as a successful save.
                if (ImageUtils.save2Album(mIvQrCode.getDrawingCache(), Bitmap.CompressFormat.PNG, true) != null) {
                    toastMsg("保存成功");
                } else {
                    toastMsg("保存失败");
                }
                DelayedTimeEventReportUtils.clickShareBtn("share_from_qrcode");
                break;
            case 4:
                // Copies the trimmed link text, which is empty when no URL was stored.
                ClipboardUtils.copyText(mTvLink.getText().toString().trim());
                toastMsg("复制成功");
                DelayedTimeEventReportUtils.clickShareBtn("share_from_copy");
                break;
        }
    }

    @Override
    public void httpResponse(Object responseObject, boolean isSuccess, int what) {

    }
}
