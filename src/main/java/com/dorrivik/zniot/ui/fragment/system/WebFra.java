/*
 * Shows a web page inside the app. The title bar takes the "title" argument, and the WebView loads
 * the "url" argument with JavaScript enabled. Both arguments are read once, in initView, right
 * after binding.
 */
package com.dorrivik.zniot.ui.fragment.system;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorrivik.zniot.R;
import com.dorrivik.zniot.ui.fragment.TitleFragment;

/**
 * Web page screen: arguments "title" for the title bar and "url" for the page.
 */
public class WebFra extends TitleFragment {
    Unbinder unbinder;
    @BindView(R.id.webView)
    WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fra_web, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }

    @Override
    public String getTitleName() {
        return "";
    }

    private void initView() {
        // The caller must supply arguments. Without them, getArguments() is null and this line
        // throws before anything loads.
        act.titleTv.setText(getArguments().getString("title"));
        // Links open inside this page instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        // Set before loadUrl, so scripts already run on the first page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getArguments().getString("url"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
