/*
 * Tests UrlLauncherPlugin on a FlutterEngine built directly. Calls go through the DartExecutor on
 * the url_launcher channel, and answers are collected in Replies. setUp stores ids through
 * AtomManager so that launches asking for the atom query can carry uid=42. launch sends a launch
 * call, takes the intent the plugin started from the application's shadow and builds
 * InKeH5Activity from it, so each page test runs the real page on the plugin's own intent.
 * Messages from page script are read back from the executor's sentToDart list.
 */
package com.sytenia.yimi.plugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.base.AppContext;
import app.flutter.bridge.Replies;
import com.quavatro.ingkee.atom.AtomManager;
import com.sytenia.yimi.web.InKeH5Activity;
import com.sytenia.yimi.web.YimiJSInterface;
import common.web.app.page.event.LoadUrlEvent;
import events.core.hub.EventHub;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.loader.FlutterLoader;

/**
 * The H5 page reached through plugins.flutter.io/url_launcher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UrlLauncherPluginTest {

    private static final String CHANNEL = "plugins.flutter.io/url_launcher";
    private DartExecutor dart;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        AtomManager.AtomParams params = AtomManager.instance.newParams();
        // The id 42 set here is what the launch test later looks for as uid=42 in the loaded URL.
        params.setIds("42", "s1");
        params.apply();
        // Each test gets a fresh engine with only this plugin, so replies and sentToDart start
        // empty.
        FlutterEngine engine = new FlutterEngine(app, FlutterLoader.getInstance(), new FlutterJNI(), new String[0], false);
        engine.getPlugins().add(new UrlLauncherPlugin(CHANNEL));
        dart = engine.getDartExecutor();
    }

    private Replies call(String method, Object args) {
        Replies replies = new Replies();
        dart.call(CHANNEL, method, args, replies);
        return replies;
    }

    /**
     * needAtom is a boxed Boolean so a test can pass null; the test without it expects the URL to
     * load unchanged, just as with false.
     */
    private ActivityController<InKeH5Activity> launch(String url, Boolean needAtom) {
        Map<String, Object> args = new HashMap<>();
        args.put("url", url);
        args.put("title", "Help");
        args.put("needAtom", needAtom);
        assertEquals(true, call("launch", args).values.get(0));
        // The plugin starts the page from the application, so the intent is read from the
        // application's shadow rather than an activity's.
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(InKeH5Activity.class, started).setup();
    }

    @Test
    public void canLaunchOnlyWebUrls() {
        assertEquals(true, call("canLaunch", java.util.Collections.singletonMap("url", "https://a.example/x")).values.get(0));
        // Only the https URL is accepted. An ftp URL, and a map with no "url" key at all, both get
        // a false reply rather than an error.
        assertEquals(false, call("canLaunch", java.util.Collections.singletonMap("url", "ftp://a.example/x")).values.get(0));
        assertEquals(false, call("canLaunch", java.util.Collections.emptyMap()).values.get(0));
    }

    @Test
    public void launchOpensThePageWithTheAtomQueryAndCloseWebViewClosesIt() {
        InKeH5Activity page = launch("https://a.example/help", true).get();

        String loaded = shadowOf(page.webView).getLastLoadedUrl();
        // Passing loaded as the message puts the actual URL into any failure report. The URL must
        // keep its original text, followed by a '?' query that includes uid=42.
        assertTrue(loaded, loaded.startsWith("https://a.example/help?") && loaded.contains("uid=42"));
        assertEquals("Help", ((TextView) page.findViewById(com.ralteren.qianxi.R.id.title)).getText().toString());

        call("closeWebView", null);
        // The close call takes null arguments; idling the main looper lets any work it queued
        // there run before the page is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
    }

    @Test
    public void launchWithoutNeedAtomLoadsTheUrlAsGiven() {
        InKeH5Activity page = launch("https://a.example/help", null).get();
        assertEquals("https://a.example/help", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void scriptMessagesReachDartAndBackWalksHistoryThenCloses() {
        InKeH5Activity page = launch("https://a.example/one", false).get();

        // The posted JSON holds a string field, data, that itself contains JSON. The page must
        // forward message as the method and data unparsed as the arguments.
        new YimiJSInterface().postMessage("{\"message\":\"share\",\"data\":\"{\\\"id\\\":7}\"}");
        ShadowLooper.idleMainLooper();
        // Only the most recent entry in sentToDart is checked, since earlier calls may also have
        // sent messages.
        DartExecutor.Message message = dart.sentToDart.get(dart.sentToDart.size() - 1);
        assertEquals(CHANNEL, message.channel);
        assertEquals("share", message.method);
        assertEquals("{\"id\":7}", message.arguments);

        // A LoadUrlEvent posted on the default EventHub must reach the open page and load its URL.
        EventHub.getDefault().post(new LoadUrlEvent("https://a.example/two"));
        assertEquals("https://a.example/two", shadowOf(page.webView).getLastLoadedUrl());
        // The web view's engine records both pages as visited.
        shadowOf(page.webView).pushEntryToHistory("https://a.example/one");
        shadowOf(page.webView).pushEntryToHistory("https://a.example/two");
        // With two history entries, the first back press steps back once in the web view and keeps
        // the page open; the second press finishes it.
        page.onBackPressed();
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void fileChooserReturnsThePickedFile() throws Exception {
        InKeH5Activity page = launch("https://a.example/upload", false).get();
        Uri[][] picked = new Uri[1][];
        // The callback keeps the chosen Uri array in picked[0]; no chooser params are passed.
        page.chromeClient.onShowFileChooser(page.webView, value -> picked[0] = value, null);
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File photo = new File(page.getFilesDir(), "photo.jpg");
        // createNewFile returns false if the file already exists, so this assertion makes sure the
        // file is freshly made.
        assertTrue(photo.createNewFile());
        // The result carries the file's URI as its data, and the page must pass exactly that one
        // URI to the chooser callback.
        page.onActivityResult(12312424, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        assertArrayEquals(new Uri[] {Uri.fromFile(photo)}, picked[0]);
    }
}
