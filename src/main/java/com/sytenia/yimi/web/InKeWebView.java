/*
 * A WebView for layout inflation; it adds only the context-and-attributes constructor.
 */
package com.sytenia.yimi.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The H5 page's web view.
 */
public class InKeWebView extends WebView {

    public InKeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
