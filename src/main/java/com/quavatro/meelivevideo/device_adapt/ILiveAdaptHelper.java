/*
 * Capability queries for live streaming: effect and beauty support, an HD level, hardware encoding
 * and per-kind encoder parameters. The Stub answers false, 0 or null, so subclasses override only
 * what applies.
 */
package com.quavatro.meelivevideo.device_adapt;

public interface ILiveAdaptHelper {
    public boolean isSupportMagic();

    public boolean isSupportSenseTimeEffect();

    public boolean isSupportBeauty();

    public int getSupportHDLevel();

    public boolean isSupportHardCode();

    public VideoEncParams getVideoEncParam(Keys.ENC_PARAM_TYPE_ type);

    public abstract static class Stub implements ILiveAdaptHelper {
        public Stub() {
        }

        @Override
        public boolean isSupportMagic() {
            return false;
        }

        @Override
        public boolean isSupportSenseTimeEffect() {
            return false;
        }

        @Override
        public boolean isSupportBeauty() {
            return false;
        }

        @Override
        public int getSupportHDLevel() {
            return 0;
        }

        @Override
        public boolean isSupportHardCode() {
            return false;
        }

        /**
         * The Stub returns null, so callers must check the result for any kind an implementation
         * does not override.
         */
        @Override
        public VideoEncParams getVideoEncParam(Keys.ENC_PARAM_TYPE_ type) {
            return null;
        }
    }
}
