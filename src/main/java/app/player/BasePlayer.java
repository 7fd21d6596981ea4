/*
 * Abstract base for players that supplies default answers for the player interface: no player
 * type, and empty strings for cache duration and first-frame render time. It keeps the legacy
 * player context only through a weak reference, so the base never keeps that context reachable. It
 * also has a public event listener slot and a helper that checks whether an object's class
 * declares a given generic interface.
 */
package app.player;

import com.wellara.mediafoundation.MediaFoundationConfig;
import com.wellara.mediafoundation.mediafoundation.MediaFoundationPlayerBase;
import com.quavatro.meelivevideo.Log;
import com.quavatro.meelivevideo.VideoEvent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

import support.util.MiscUtils;

public abstract class BasePlayer implements MediaFoundationPlayerBase {
    @Override
    public MediaFoundationConfig.PlayerType
    playerType() {
        return null;
    }
    /**
     * Checks only the interfaces declared directly on fd's own class, not on its superclasses.
     * Each one's toString must equal the fixed interface prefix joined with name, so name must
     * carry the full remaining text, including any type-argument part. A null fd gives false.
     */
    public boolean hasGenericInterface(Object fd,String name)
    {
        Type[] gas = null;
        boolean has = false;
        String gType = MiscUtils.concat("com.wellara.mediafoundation.MediaFoundationBiFunction", name);

        if (fd != null) {
            gas = fd.getClass().getGenericInterfaces();
        }
        if (gas != null) {
            for(Type cc : gas) {
                if (cc.toString().compareTo(gType) == 0) {
                    has = true;
                    break;
                }
            }
            // Clearing gas on a miss makes the final gas != null test give the same answer as has.
            if (!has) {
                gas = null;
            }
        }
        return gas != null;
    }

    public WeakReference<PlayerContext> legacyContext;

    @Override
    public MediaFoundationConfig.ResultCode initLegacyContext(PlayerContext
                                                                           player) {
        legacyContext = new WeakReference<>(player);
        // A null player argument yields an empty reference right away, so this catches a null
        // argument and reports ParameterInvalid instead of OK.
        if (legacyContext.get() == null) {
            Log.e("cant get MediaFoundationPlayerLegacy Context");
            return MediaFoundationConfig.ResultCode.ParameterInvalid;
        }
        return MediaFoundationConfig.ResultCode.OK;
    }
    public VideoEvent.EventListener eventListener = null;

    @Override
    public String getCacheDuration() {
        return "";
    }

    @Override
    public String getRenderFirstFrameTime() {
        return "";
    }

    public BasePlayer()
    {
        super();
    }
}
