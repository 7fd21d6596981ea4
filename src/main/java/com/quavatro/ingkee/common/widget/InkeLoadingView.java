/*
 * Full-screen overlay that inflates a loading layout into itself and sizes the progress bar to a
 * square one fifteenth of the screen width, centred.
 */
package com.quavatro.ingkee.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.quavatro.ingkee.common.R$id;
import com.quavatro.ingkee.common.R$layout;

import app.display.ScreenUtils;

/**
 * 加载界面
 */

public class InkeLoadingView extends FrameLayout {

    public InkeLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int width = ScreenUtils.getScreenWidth(context);
        // Integer division, so a 1080 px wide screen gives 1080 / 15 = 72, a 72 x 72 px progress
        // bar.
        int viewWidth = width / 15;
        LayoutInflater mInflater = LayoutInflater.from(context);
        FrameLayout layout = (FrameLayout) mInflater.inflate(R$layout.inke_loading_progress_view, this);
        ProgressBar progressBar = (ProgressBar) layout.findViewById(R$id.loading_progressbar);
        LayoutParams params = new LayoutParams(viewWidth, viewWidth);
        params.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(params);
        // inflate with a non-null root attaches the layout and returns that root, so layout is
        // this view and it also takes the square centred params.
        layout.setLayoutParams(params);
        if (getVisibility() == View.VISIBLE) {
            show();
        }
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
    }

}
