/*
 * Screen that titles itself and shows the balance from UserManager as text. The balance is read
 * once, in showDataListening during onCreate, so it is not refreshed while the screen stays open.
 */
package com.example.basemode.activity.withdraw;

import android.widget.TextView;

import com.example.basemode.R;
import com.example.basemode.base.BaseActivity;
import com.example.basemode.manager.UserManager;

/**
 * The withdraw screen: the user's balance.
 */
public class WithDrawActivity extends BaseActivity {

    @Override
    public int getLayoutResource() {
        return R.layout.activity_withdraw;
    }

    @Override
    public void initView() {
        TextView title = findViewById(R.id.public_bar_text);
        title.setText(R.string.title_withdraw);
    }

    @Override
    public void getDataListening() {
    }

    @Override
    public void showDataListening() {
        TextView balance = findViewById(R.id.tv_balance);
        balance.setText(UserManager.getInstance().getMoney());
    }

    @Override
    public void httpResponse(Object result, boolean isSuccess, int requestTag) {
    }
}
