/*
 * Gives every screen the same creation path and shared helpers. Because the layout is set before
 * initView, subclasses can look up views there, and the two data steps run with those views in
 * place. Implementing HttpResponseListener lets request results arrive in each subclass's
 * httpResponse. Each screen holds one loading dialog, which onDestroy dismisses along with the
 * EventBus registration.
 */
package com.example.basemode.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.basemode.http.HttpResponseListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Base of every screen: onCreate runs beforeSuperOnCreate, super.onCreate, the layout and the four
 * steps, then afterSuperOnCreate. A screen with @Subscribe methods is registered with EventBus for
 * its lifetime.
 */
public abstract class BaseActivity extends AppCompatActivity implements HttpResponseListener {
    /**
     * Taps less than 500 ms after the last accepted one count as fast.
     */
    private static final long FAST_CLICK_INTERVAL = 500;
    /**
     * 0 until the first accepted tap, so the first tap always passes.
     */
    private long mLastClickTime;
    private ProgressDialog mLoadingDialog;

    public abstract int getLayoutResource();

    public abstract void initView();

    public abstract void getDataListening();

    public abstract void showDataListening();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        beforeSuperOnCreate();
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
        initView();
        getDataListening();
        showDataListening();
        // Done after the four steps, so events posted while they run are not delivered here; the
        // isRegistered check matters because EventBus rejects registering the same object twice.
        if (hasSubscriber() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        afterSuperOnCreate();
    }

    protected void beforeSuperOnCreate() {
    }

    protected void afterSuperOnCreate() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed so the dialog does not outlive the screen's window.
        dismissLoading();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private boolean hasSubscriber() {
        // getMethods lists public methods, inherited ones included, so only public @Subscribe
        // methods trigger registration.
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public void toastMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setMessage("加载中...");
            mLoadingDialog.setCancelable(false);
        }
        // A finishing screen shows nothing, and an already showing dialog is left as is.
        if (!isFinishing() && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * True when the last tap was less than FAST_CLICK_INTERVAL ms ago; a tap that passes is timed.
     */
    public boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        // Example: an accepted tap at 1000 ms, then one at 1300 returns true and keeps 1000; one
        // at 1600 returns false and becomes the new time.
        if (mLastClickTime != 0 && now - mLastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        mLastClickTime = now;
        return false;
    }

    public void openActivity(Context context, Class<?> cls) {
        startActivity(new Intent(context, cls));
    }

    public void clickBack(View view) {
        finish();
    }
}
