/*
 * Tests drive the singleton wrapper through init, an effects handle and one drawn frame, then read
 * what reached the script side from the renderer's static toScript and input lists. Event-center
 * dispatches play both directions: custom events coming from the script side, and events sent to
 * it, which are expected to be recorded only while the wrapper runs and is not paused. The
 * wrapper, the listeners and the recorded lists are all static, so tearDown resets all three after
 * each test and each test's counts start from zero.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.quavatro.inke.effects.EffectsNative;

/**
 * The cocos2d-x wrapper and its event center between Java and the (stand-in) script side.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class Cocos2dxWrapperTest {

    @After
    public void tearDown() {
        // The singleton is destroyed so the next test's init starts from an uninitialised wrapper;
        // listeners and recorded script messages are static and would otherwise carry counts into
        // the next test.
        Cocos2dxWrapper.Ins().onDestroy();
        IKCVEventCenter.removeAllCustomEventListeners();
        Cocos2dxRenderer.toScript.clear();
    }

    @Test
    public void theLoadedSceneGetsTheBundleAndTheScriptsDetectorHearsTheFrames() throws Exception {
        Cocos2dxWrapper wrapper = Cocos2dxWrapper.Ins();
        // The last two arguments are the bundle "gift" and scene "main" that the load message
        // below must carry; 720 and 1280 are the surface size also passed to the effects handle.
        wrapper.init(RuntimeEnvironment.getApplication(), null, 720, 1280, "/search", "gift", "main");
        int handle = EffectsNative.init(null, "", 720, 1280, null);
        wrapper.setEffectsHandle(handle);
        // This is sent before any frame is drawn, and the size check below expects it not to be
        // among the recorded messages.
        IKCVEventCenter.dispatchCustomEventToJS("before_loaded", new JSONObject());

        // After the first frame, the test expects the wrapper running and exactly one recorded
        // message: the bundle load request.
        wrapper.drawFrame();

        assertTrue(wrapper.isRunning());
        assertEquals(1, Cocos2dxRenderer.toScript.size());
        // Each recorded message is the event name, one space, then a JSON body, so the text after
        // the first space parses as JSON.
        String load = Cocos2dxRenderer.toScript.get(0);
        assertEquals(IKCVEventCenter.EVENT_TRY_LOAD_BUNDLE, load.split(" ")[0]);
        JSONObject bundle = new JSONObject(load.substring(load.indexOf(' ') + 1));
        assertEquals("gift", bundle.getString("bundle"));
        assertEquals("main", bundle.getString("scene"));

        // func_id 9 registers a detect listener with mask 1; the face callback body is expected to
        // carry 9 back under the key fun_id.
        IKCVEventCenter.dispatchCustomEvent(Cocos2dxWrapper.EVENT_ADD_DETECT_LISTENER, "{\"func_id\":9,\"detectorMask\":1}");
        // An empty frame buffer is enough here, since only the callback message at index 1 is
        // checked.
        EffectsNative.detect(handle, new byte[0], 720, 1280, 0, 0, 0, false, 0L);
        String detected = Cocos2dxRenderer.toScript.get(1);
        assertEquals(IKCVEventCenter.EVENT_DETECT_FACE_CB, detected.split(" ")[0]);
        assertEquals(9, new JSONObject(detected.substring(detected.indexOf(' ') + 1)).getInt("fun_id"));

        // After removal, a further detect must add nothing, so the count stays at 2.
        IKCVEventCenter.dispatchCustomEvent(Cocos2dxWrapper.EVENT_REMOVE_DETECT_LISTENER, "{}");
        EffectsNative.detect(handle, new byte[0], 720, 1280, 0, 0, 0, false, 0L);
        assertEquals(2, Cocos2dxRenderer.toScript.size());
    }

    @Test
    public void inputReachesTheEngineOnlyAfterInitAndPausingStopsEventsToTheScript() {
        Cocos2dxWrapper wrapper = Cocos2dxWrapper.Ins();
        Cocos2dxRenderer.input.clear();
        // Before init, touch input must not reach the engine; the static input list is cleared
        // first so earlier tests cannot fill it.
        wrapper.handleActionDown(1, 0f, 0f);
        assertTrue(Cocos2dxRenderer.input.isEmpty());

        wrapper.init(RuntimeEnvironment.getApplication(), null, 720, 1280, "/search", "gift", "main");
        wrapper.setEffectsHandle(EffectsNative.init(null, "", 720, 1280, null));
        wrapper.drawFrame();
        wrapper.handleActionDown(1, 0f, 0f);
        wrapper.handleKeyUp(4);
        // Input is recorded as text in call order: a touch-down as "begin <id>", a key-up as "up
        // <code>".
        assertEquals("[begin 1, up 4]", Cocos2dxRenderer.input.toString());

        // After onPause, an event sent to the script must not be recorded, so toScript still holds
        // only the load request from the first frame.
        wrapper.onPause();
        IKCVEventCenter.dispatchCustomEventToJS("while_paused", new JSONObject());
        assertEquals(1, Cocos2dxRenderer.toScript.size());
    }
}
