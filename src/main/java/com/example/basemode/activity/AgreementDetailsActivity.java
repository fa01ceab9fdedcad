/*
 * Shows one of two agreement web pages inside a WebView, picked by the integer extra
 * "agreementType". initView binds the views, reads that extra and sets up the WebView.
 * showDataListening then uses the stored type to report a page event, set the title bar text and
 * load the matching page.
 */
package com.example.basemode.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.basemode.R;
import com.example.basemode.base.BaseActivity;
import com.example.netkreport.eventreport.DelayedTimeEventReportUtils;

public class AgreementDetailsActivity extends BaseActivity {
    WebView web_view;
    TextView public_bar_text;
    private int agreementType;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_agreement_details;
    }

    @Override
    public void initView() {
        web_view = findViewById(R.id.web_view);
        public_bar_text = findViewById(R.id.public_bar_text);
        if (getIntent() != null) {
            // Defaults to -1 when the extra is absent, and stays 0 if there is no intent. Any
            // value other than 1 or 2 leaves the title unset and the WebView blank.
            agreementType = getIntent().getIntExtra("agreementType", -1);
        }
        initWebView();
    }

    @Override
    public void getDataListening() {

    }

    @Override
    public void showDataListening() {
        // Case 1 is the user agreement and case 2 the privacy policy. Each reports its own event
        // before setting the title and loading the page.
        switch (agreementType) {
            case 1: {
                DelayedTimeEventReportUtils.showUserAgreementPage();
                public_bar_text.setText(getResources().getString(R.string.title_user_privacy));
                web_view.loadUrl("http://static.agreement.example/hb/hbservice.html");
                break;
            }
            case 2: {
                DelayedTimeEventReportUtils.showPrivatePolicyPage();
                public_bar_text.setText(getResources().getString(R.string.title_privacy));
                web_view.loadUrl("http://static.agreement.example/hb/hbprivacy.html");
                break;
            }


        }

    }

    @Override
    public void httpResponse(Object result, boolean isSuccess, int requestTag) {

    }

    /**
     * Turns JavaScript on for the loaded pages and turns off every zoom gesture and control, so
     * the page keeps a fixed scale.
     */
    private void initWebView() {
        WebSettings webSettings = web_view.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
    }

}
