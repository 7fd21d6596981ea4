/*
 * Exposes the channel fields and build flags to the rest of the app through two suppliers wrapped
 * in Suppliers.lazy and synchronizedSupplier. buildInfo reads the client version, the test-server
 * flag and the stress-test flag from the application meta-data. channelInfo scans the APK through
 * readChannelInfo for a META-INF/channel_ entry and falls back to ChannelInfo.instance. AppContext
 * must be usable before any getter is first called.
 */
package app.channel;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.quavatro.ingkee.base.utils.guava.Suppliers;
import com.quavatro.ingkee.logger.IKLog;

import app.base.AppContext;
import app.base.prefs.PrefsStore;
import e.k.b.g.a.j.LazySupplier;
import app.base.text.StringUtils2;
import app.base.tuple.Triple;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 向外暴露渠道主要信息
 *
 */
public class ChannelManager {

    /**
     * 获取开发者id
     */
    public static String getLicenceId() {
        return channelInfo.get().licenceId;
    }

    /**
     * 获取AdCode
     */
    public static String getAdCode() {
        return channelInfo.get().adCode;
    }


    /**
     * 获取渠道代码
     */
    public static String getChannelCode() {
        return channelInfo.get().channelCode;
    }

    /**
     * 获取客户端版本号
     */
    public static String getClientVersion() {
        return buildInfo.get().first;
    }

    /**
     * 是否测试服
     */
    public static boolean isTestServer() {
        // In a stress-test build, a stored user choice overrides the packaged flag. user_set_value
        // decides only when user_set is true; otherwise the meta-data value below is returned.
        if (isStressTest()) {
            if (PrefsStore.booleanItem("user_set", false).get()) {
                return PrefsStore.booleanItem("user_set_value", false).get();
            }
            //不存在设置，返回包中原值
        }
        return buildInfo.get().second;
    }

    /**
     * 是否压测服
     */
    public static boolean isStressTest() {
        return buildInfo.get().third;
    }


    /**
     * Triple of client version, test-server flag and stress-test flag. If the lookup throws, for
     * instance when the app has no meta-data bundle, the defaults of empty version and two false
     * flags are returned.
     */
    public static final LazySupplier<Triple<String, Boolean, Boolean>> buildInfo = Suppliers.synchronizedSupplier(Suppliers.lazy(new LazySupplier<Triple<String, Boolean, Boolean>>() {
        @Override
        public Triple<String, Boolean, Boolean> get() {
            String crClientVersion = "";
            boolean isTestServer = false;//默认false为正式服
            boolean isStressTest = false;//默认为false

            try {
                ApplicationInfo appInfo = AppContext.getPackageManager().getApplicationInfo(AppContext.getPackageName(), PackageManager.GET_META_DATA);
                // A missing key makes getString give null and getBoolean give false, so the
                // version can be null even without an exception.
                crClientVersion = appInfo.metaData.getString("QX_CLIENT_VERSION");
                isTestServer = appInfo.metaData.getBoolean("IS_TEST_SERVER");
                isStressTest = appInfo.metaData.getBoolean("IS_STRESS_TEST");

                IKLog.i("客户端版本号: %s, 是否是测试环境: %s", crClientVersion, isTestServer);
            } catch (Exception e) {
            }

            return new Triple<>(crClientVersion, isTestServer, isStressTest);
        }
    }));

    public static final LazySupplier<ChannelInfo> channelInfo = Suppliers.synchronizedSupplier(Suppliers.lazy(new LazySupplier<ChannelInfo>() {
        @Override
        public ChannelInfo get() {
            // Starts from the preset instance, which may be null. The APK value replaces it only
            // when it parsed and all three of its fields are non-empty.
            ChannelInfo local = ChannelInfo.instance;
            ChannelInfo info;
            try {
                try {
                    info = readChannelInfo();
                    IKLog.d("从apk中读取到渠道信息 info: %s", info);

                    //信息不完整时使用默认信息
                    if (info != null && !StringUtils2.isEmpty(info.licenceId) && !StringUtils2.isEmpty(info.adCode) && !StringUtils2.isEmpty(info.channelCode)) {
                        local = info;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                String summary = String.format("final channelInfo :%s", local);
            }

            return local;
        }
    }));

    @SuppressWarnings({"ConstantConditions"})
    public static ChannelInfo readChannelInfo() {
        ChannelInfo info = null;
        String apkSource = AppContext.context.getApplicationInfo().sourceDir;
        IKLog.d("从apk: %s", apkSource);

        // One prefix per key. keyEntries[i] records the first entry name that matched
        // channelKeys[i], in the zip's own entry order.
        String[] channelKeys = {"META-INF/channel_"};
        int limit = channelKeys.length;
        String[] keyEntries = new String[limit];
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkSource);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();

            int readKeyTimes = 0;
            ZipEntry entry;
            //遍历所有entry
            while (entries.hasMoreElements()) {
                entry = entries.nextElement();
                if (entry == null) {
                    continue;
                }
                //获得entry的名字
                String entryName = entry.getName();
                //key 存在,
                for (int i = 0; i < limit; i++) {
                    if (StringUtils2.isEmpty(keyEntries[i])) {
                        if (entryName.startsWith(channelKeys[i])) {
                            keyEntries[i] = entryName;
                            readKeyTimes++;
                            break;
                        }
                    }
                }

                // Stop scanning once every key has a match; with a single key this is the first
                // matching entry.
                if (readKeyTimes == limit) {
                    break;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            ChannelInfo.closeQuietly(zipFile);
        }

        // If the zip could not be opened or no entry matched, channelEntry stays null and the
        // method returns null.
        String channelEntry = keyEntries[0];
        String channelInfoString = null;
        String localslog = String.format("channelInfo parse :%s", channelEntry);
        if (!StringUtils2.isEmpty(channelEntry)) {
            int length = channelKeys[0].length();
            channelInfoString = channelEntry.substring(length, channelEntry.length());
        } else {
            channelInfoString = channelEntry;
        }

        if (channelInfoString != null) {
            // The suffix after the prefix holds adCode;channelCode;licenceId. For example,
            // META-INF/channel_A1;C2;L3 gives parts A1, C2 and L3, so licenceId is L3, adCode is
            // A1 and channelCode is C2. Parts beyond the third are ignored, and fewer than three
            // parts yield null.
            String[] sp = channelInfoString.split(";");
            if (sp.length >= 3) {
                info = new ChannelInfo(sp[2], sp[0], sp[1]);
            }
        }
        return info;
    }


}
