/*
 * Stand-in for ijkplayer's MediaCodec ranking (the app's ijkplayer fork is not served): a decoder
 * is ranked by whether it is a hardware one, from its name.
 */
package tv.danmaku.ijk.media.player;

import android.media.MediaCodecInfo;
import android.util.Log;

public class IjkMediaCodecInfo {
    public static final int RANK_MAX = 1000;
    public static final int RANK_LAST_CHANCE = 600;
    public static final int RANK_SOFTWARE = 200;
    public static final int RANK_NO_SENSE = 0;

    public MediaCodecInfo mCodecInfo;
    public int mRank = 0;
    public String mMimeType;

    /** Software decoders (OMX.google.*, c2.android.*) rank below RANK_LAST_CHANCE, others above. */
    public static IjkMediaCodecInfo setupCandidate(MediaCodecInfo codecInfo, String mimeType) {
        if (codecInfo == null) {
            return null;
        }
        String name = codecInfo.getName();
        if (name == null || !name.toLowerCase().startsWith("omx.") && !name.toLowerCase().startsWith("c2.")) {
            return null;
        }
        String lower = name.toLowerCase();
        IjkMediaCodecInfo candidate = new IjkMediaCodecInfo();
        candidate.mCodecInfo = codecInfo;
        candidate.mMimeType = mimeType;
        // Only RANK_MAX or RANK_SOFTWARE in this stub; ijkplayer grades many decoders from a table
        // of known names.
        candidate.mRank = lower.startsWith("omx.google.") || lower.startsWith("c2.android.")
                || lower.contains(".sw.") ? RANK_SOFTWARE : RANK_MAX;
        return candidate;
    }

    public void dumpProfileLevels(String mimeType) {
        try {
            MediaCodecInfo.CodecCapabilities caps = mCodecInfo.getCapabilitiesForType(mimeType);
            for (MediaCodecInfo.CodecProfileLevel pl : caps.profileLevels) {
                Log.i("IjkMediaCodecInfo", mCodecInfo.getName() + " profile " + pl.profile + " level " + pl.level);
            }
        } catch (RuntimeException e) {
            Log.i("IjkMediaCodecInfo", "no profile levels: " + e);
        }
    }
}
