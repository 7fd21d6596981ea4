/*
 * Builds a ShowMessageFromWX request with a link in messageExt, packs it into the launching
 * intent's extras and marks the intent as sent by WeChat through AppSession. It then starts
 * WXEntryActivity on that intent. The test expects the next started activity to be
 * LauncherActivity, with the link as its data.
 */
package com.ralteren.qianxi.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.base.AppContext;
import com.sytenia.yimi.LauncherActivity;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import start.AppSession;

/**
 * A message tapped in WeChat comes to WXEntryActivity and opens the launcher with its link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WXEntryActivityTest {

    @Test
    public void aMessageFromWechatOpensTheLauncherWithItsLink() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        ShowMessageFromWX.Req request = new ShowMessageFromWX.Req();
        request.message = new WXMediaMessage();
        request.message.messageExt = "app://room?id=9";
        Bundle message = new Bundle();
        // toBundle fills the Bundle, which becomes the intent's extras for WXEntryActivity to read
        // the request from.
        request.toBundle(message);
        Intent fromWechat = new Intent(app, WXEntryActivity.class).putExtras(message);
        AppSession.signAsWechat(fromWechat);

        Robolectric.buildActivity(WXEntryActivity.class, fromWechat).setup();

        // Robolectric records each startActivity call, so this returns the intent WXEntryActivity
        // sent on.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("app://room?id=9", opened.getDataString());
    }
}
