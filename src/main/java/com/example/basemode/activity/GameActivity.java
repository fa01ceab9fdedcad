/*
 * Screen that only sets its title bar text. It sends no requests and sets no listeners, so its
 * remaining BaseActivity steps and httpResponse are empty.
 */
package com.example.basemode.activity;

import android.widget.TextView;

import com.example.basemode.R;
import com.example.basemode.base.BaseActivity;

/**
 * The task (answer) screen that the family chat's task messages open.
 */
public class GameActivity extends BaseActivity {

    @Override
    public int getLayoutResource() {
        return R.layout.activity_game;
    }

    @Override
    public void initView() {
        TextView title = findViewById(R.id.public_bar_text);
        title.setText(R.string.title_game);
    }

    @Override
    public void getDataListening() {
    }

    @Override
    public void showDataListening() {
    }

    @Override
    public void httpResponse(Object result, boolean isSuccess, int requestTag) {
    }
}
