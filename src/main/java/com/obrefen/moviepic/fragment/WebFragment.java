/*
 * Hosts a WebView that loads the "url" argument with JavaScript on; without that argument the view
 * stays blank.
 */
package com.obrefen.moviepic.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obrefen.moviepic.R;

/**
 * Shows the web page of the "url" argument; the links it follows stay in the page.
 */
public class WebFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_page, container, false);
        WebView webView = (WebView) view.findViewById(R.id.wv_page);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links open inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // The arguments may be absent, so both the bundle and the url are checked before loading.
        if (getArguments() != null && getArguments().getString("url") != null) {
            webView.loadUrl(getArguments().getString("url"));
        }
        return view;
    }
}
