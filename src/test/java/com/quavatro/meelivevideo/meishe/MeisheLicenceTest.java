package com.quavatro.meelivevideo.meishe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.quavatro.meelivevideo.device_adapt.AdaptFeature;

/**
 * The Meishe editor and effect renderer set up as their callers would: the licence is refused, so
 * neither starts, and frames pass through the renderer untouched.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MeisheLicenceTest {

    @Test
    public void theLicenceIsRefusedSoNeitherStartsAndFramesPassThrough() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // AdaptFeature is a shared singleton, so this flag stays set for any later test in the
        // process.
        AdaptFeature.getInstance().mBeauty_enable = true;
        assertFalse(FastVideoEditor.initContext(activity, "/sdcard/meicam.lic"));
        assertFalse(EffectRenderCore.initEffectContext(activity, "/sdcard/effects"));
        // The licence path is kept even though the licence was refused.
        assertEquals("/sdcard/meicam.lic", FastVideoEditor.mMeicamLic);

        EffectRenderCore renderer = new EffectRenderCore();
        // Texture 7 comes back unchanged, so the frame passed through unrendered.
        assertEquals(7, renderer.renderVideoEffect(7, true, 720, 1280, 0L, 0, false));
    }
}
