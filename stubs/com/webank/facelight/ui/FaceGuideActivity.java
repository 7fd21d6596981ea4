/*
 * Stand-in for the WeBank face SDK's guide page (closed, not served; its obfuscated field names
 * kept): a back control, the agreement checkbox, a link to the protocol page and the confirm
 * button, which stays off until the box is ticked. Confirming opens the verification page.
 */
package com.webank.facelight.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.webank.facelight.R;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;

import app.evretro.listener.AgreeClickListener;
import app.evretro.listener.BackPressListener;
import app.evretro.listener.ProtocolCheckedListener;
import app.evretro.listener.ProtocolClickListener;

public class FaceGuideActivity extends Activity {

    /** The SDK. */
    public WbCloudFaceVerifySdk a_5;
    /** The compare mode. */
    public FaceVerifyStatus.Mode j;
    /** The confirm button. */
    public View h;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a_5 = WbCloudFaceVerifySdk.getInstance();
        j = a_5.getCompareMode();
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        Button back = new Button(this);
        back.setText("返回");
        back.setOnClickListener(new BackPressListener(this));
        page.addView(back);
        CheckBox agree = new CheckBox(this);
        agree.setText("我已阅读并同意");
        agree.setOnCheckedChangeListener(new ProtocolCheckedListener(this));
        page.addView(agree);
        TextView protocol = new TextView(this);
        protocol.setText("《人脸验证服务协议》");
        protocol.setOnClickListener(new ProtocolClickListener(this));
        page.addView(protocol);
        Button confirm = new Button(this);
        confirm.setText("开始验证");
        confirm.setBackgroundResource(R.drawable.wbcf_protocol_btn_unchecked);
        confirm.setEnabled(false);
        confirm.setOnClickListener(new AgreeClickListener(this));
        h = confirm;
        page.addView(confirm);
        setContentView(page);
    }

    /** The user agreed: the verification page takes over. */
    public static void a(FaceGuideActivity activity) {
        activity.startActivity(new Intent(activity, FaceVerifyActivity.class));
        activity.finish();
    }
}
