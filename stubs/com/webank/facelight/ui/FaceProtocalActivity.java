/*
 * Stand-in for the WeBank face SDK's protocol page (closed, not served; its obfuscated field names
 * kept): a back control over a WebView showing the protocol's title.
 */
package com.webank.facelight.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.webank.facelight.tools.WbCloudFaceVerifySdk;

import app.evretro.listener.ProtocolBackListener;

public class FaceProtocalActivity extends Activity {

    /** The protocol's page. */
    public WebView f;
    /** The compare mode. */
    public FaceVerifyStatus.Mode i;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        i = WbCloudFaceVerifySdk.getInstance().getCompareMode();
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        Button back = new Button(this);
        back.setText("返回");
        back.setOnClickListener(new ProtocolBackListener(this));
        page.addView(back);
        f = new WebView(this);
        f.loadData("<h3>人脸验证服务协议</h3>", "text/html; charset=utf-8", "utf-8");
        page.addView(f);
        setContentView(page);
    }
}
