/*
 * Checks the invite screen: the QR image laid over the share card must decode to the user's code
 * URL, and each share option must do its job. The options are saving to the album, copying the
 * link, and sending to WeChat as a chat or a timeline post; cancel closes the screen. The backend
 * is used only to log in and is stopped at once, so nothing here depends on it. Album saves go
 * through AlbumProvider, which wraps Robolectric's fake media provider. Each option runs on a
 * newly opened activity that is laid out at a fixed 1080 by 1920 size.
 */
package com.example.basemode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.backend.BackendServer;
import com.example.basemode.activity.share.ShareActivity;
import com.example.basemode.entity.UserInfo;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {

    /** Robolectric's media store refuses the "image/*" type that a device's takes: named here, then handed on. */
    public static class AlbumProvider extends ContentProvider {
        /**
         * Every call except insert is passed through to this fake provider unchanged.
         */
        private final ContentProvider mMedia = Robolectric.buildContentProvider(FakeMediaProvider.class).create().get();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // This overwrites whatever type the app set, so every image inserted through this
            // provider is stored as PNG.
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            return mMedia.insert(uri, values);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return mMedia.update(uri, values, selection, args);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return mMedia.query(uri, projection, selection, args, order);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return mMedia.openFile(uri, mode);
        }

        @Override
        public String getType(Uri uri) {
            return mMedia.getType(uri);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return mMedia.delete(uri, selection, args);
        }
    }

    /**
     * Reads the bitmap's ARGB pixels row by row into an int array that ZXing's luminance source
     * accepts; decode throws if no QR code is found, which fails the test.
     */
    static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    private ShareActivity open() {
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        layout(activity);
        return activity;
    }

    private static void layout(ShareActivity activity) {
        View root = activity.findViewById(R.id.rl_root);
        // Exact 1080 by 1920 specs give every view fixed bounds, so the overlay position check and
        // any size-based drawing see real numbers.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Idling the main looper runs work posted during creation or layout, such as placing the
        // QR overlay.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pick(ShareActivity activity, int option) {
        activity.findViewById(option).performClick();
        // Laid out again because choosing an option can change what is shown, for example making
        // iv_qrcode visible, before confirming.
        layout(activity);
        activity.findViewById(R.id.tv_share_confirm).performClick();
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void inviteShowsQrOfTheUserLinkSavesCopiesSharesAndCancels() throws Exception {
        BackendServer backend = TestSupport.startBackend();
        UserInfo user = TestSupport.loginUser();
        // Stopped right after login, so the share flow is checked with no backend running.
        backend.stop();

        // Registered under MediaStore.AUTHORITY, so the app's album save goes through
        // AlbumProvider.
        Robolectric.setupContentProvider(AlbumProvider.class, MediaStore.AUTHORITY);
        ShareActivity activity = open();
        RelativeLayout root = activity.findViewById(R.id.rl_root);
        ImageView card = activity.findViewById(R.id.iv_share_top);
        // The overlay is found by its "qrCode" tag; it must start right of the card's left edge
        // and below its top edge.
        ImageView overlay = root.findViewWithTag("qrCode");
        assertTrue(overlay.getX() > card.getLeft() && overlay.getY() > card.getTop());
        Bitmap qr = ((BitmapDrawable) overlay.getDrawable()).getBitmap();
        assertEquals(user.getCodeUrl(), decode(qr));

        // Saving shows the QR view, toasts "保存成功" and finishes the activity, so the next option
        // needs a new one.
        pick(activity, R.id.iv_share_qrcode);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_qrcode).getVisibility());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        activity = open();
        pick(activity, R.id.iv_share_link);
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text must equal the user's code URL, the same value the QR encodes.
        assertEquals(user.getCodeUrl(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity = open();
        pick(activity, R.id.iv_share_wechat);
        // The scene recorded for the last WeChat request tells a chat share (WXSceneSession) from
        // a timeline post (WXSceneTimeline).
        assertEquals(SendMessageToWX.Req.WXSceneSession, ((SendMessageToWX.Req) WXAPIFactory.getLastReq()).scene);
        activity = open();
        pick(activity, R.id.iv_share_pyq);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.getLastReq()).scene);

        activity = open();
        activity.findViewById(R.id.tv_share_cancel).performClick();
        assertTrue(activity.isFinishing());
    }
}
