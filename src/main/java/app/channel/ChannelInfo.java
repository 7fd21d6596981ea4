/*
 * Holds the licence id, ad code and channel code parsed from the APK, plus a helper that closes a
 * ZipFile and logs any IOException instead of throwing it.
 */
package app.channel;

import com.quavatro.ingkee.logger.IKLog;

import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * 包信息数据类
 *
 */
public final class ChannelInfo {

    /**
     * Preset fallback that ChannelManager returns when the APK carries no complete channel entry;
     * it may be null.
     */
    public static volatile ChannelInfo instance;

    public String licenceId;
    public String adCode;
    public String channelCode;


    public ChannelInfo(String licenceId, String adCode,   String channelCode) {
        this.licenceId = licenceId;
        this.adCode = adCode;
        this.channelCode = channelCode;
    }

    public static void closeQuietly(ZipFile file) {
        try {
            if (file != null) {
                file.close();
            }
        } catch (IOException e) {
            IKLog.e(e, "关闭ZipFile发生异常");
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ChannelInfo{");
        sb.append("licenceId='").append(licenceId).append('\'').append(", adCode='").append(adCode).append('\'').append(", channelCode='").append(channelCode).append('\'');
        return sb.append('}').toString();
    }
}
