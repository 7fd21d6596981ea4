/*
 * Capability queries for video features: one boolean per feature plus four int settings for the
 * recording and upload resolution and codec type. The nested Stub answers false or 0 to every
 * query. An implementation extends it and overrides only what a device supports, and any feature
 * it leaves alone reads as unsupported.
 */
package com.quavatro.meelivevideo.device_adapt;

public interface IAdaptHelper {
    public boolean isSupportBeauty();
    public boolean isSupportLink();
    public boolean isSupportHDLevel();
    public boolean isSupportThinFace();
    public boolean isSupportBeautyFace();
    public boolean isSupportReverse();
    public boolean isSupportSTBeauty();
    public boolean isSupportMagic();
    public boolean isSupportHardcode();
    /**
     * The Stub returns 0 for each of the four int settings, so callers see 0 whenever an
     * implementation doesn't override them.
     */
    public int getRecordResolution();
    public int getRecordCodecType();
    public boolean isSupportVideoFilter();
    public boolean isSupportAREffect();
    /**
     * Local and server upload are two independent switches, and neither depends on the other's
     * answer or on the upload resolution and codec type.
     */
    public boolean isSupportLocalUpload();
    public boolean isSupportServerUpload();
    public int getLocalUploadResolution();
    public int getUploadCodecType();
    public boolean isSupportRecordSpeed();
    public boolean isSupportRecordHd();
    public boolean isSupportCommonEffect();
    /**
     * The three Meishe queries are separate booleans, and the Stub answers each one false on its
     * own.
     */
    public boolean isSupportMeishe();
    public boolean isSupportMeisheSticker();
    public boolean isSupportMeisheCaption();
    public boolean isSupportLongVideo();

    /**
     * Marked abstract so it must be subclassed, though it has no abstract methods: every method
     * has a body that reports the feature as absent. A subclass can override isSupportBeauty alone
     * and still satisfy the whole interface.
     */
    public abstract static class Stub implements IAdaptHelper {
        public Stub() {
        }

        @Override
        public boolean isSupportBeauty() {
            return false;
        }

        @Override
        public boolean isSupportLink() {
            return false;
        }

        @Override
        public boolean isSupportHDLevel() {
            return false;
        }

        @Override
        public boolean isSupportThinFace() {
            return false;
        }

        @Override
        public boolean isSupportBeautyFace() {
            return false;
        }

        @Override
        public boolean isSupportReverse() {
            return false;
        }

        @Override
        public boolean isSupportSTBeauty() {
            return false;
        }

        @Override
        public boolean isSupportMagic() {
            return false;
        }

        @Override
        public boolean isSupportHardcode() {
            return false;
        }

        @Override
        public int getRecordResolution() {
            return 0;
        }

        @Override
        public int getRecordCodecType() {
            return 0;
        }

        @Override
        public boolean isSupportVideoFilter() {
            return false;
        }

        @Override
        public boolean isSupportAREffect() {
            return false;
        }

        @Override
        public boolean isSupportLocalUpload() {
            return false;
        }

        @Override
        public boolean isSupportServerUpload() {
            return false;
        }

        @Override
        public int getLocalUploadResolution() {
            return 0;
        }

        @Override
        public int getUploadCodecType() {
            return 0;
        }

        @Override
        public boolean isSupportRecordSpeed() {
            return false;
        }

        @Override
        public boolean isSupportRecordHd() {
            return false;
        }

        @Override
        public boolean isSupportCommonEffect() {
            return false;
        }

        @Override
        public boolean isSupportMeishe() {
            return false;
        }

        @Override
        public boolean isSupportMeisheSticker() {
            return false;
        }

        @Override
        public boolean isSupportMeisheCaption() {
            return false;
        }

        @Override
        public boolean isSupportLongVideo() {
            return false;
        }
    }
}
