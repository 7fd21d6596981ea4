/*
 * Configures AtomManager as an SDK module. initAtom initializes AtomManager with the application
 * and applies device and channel parameters, including the licence id passed as the language, a
 * hardware string and protocol "13". It then applies the current user's id and session. attach
 * always initializes, while onAppAttach initializes only when PrivacySwitch reports privacy
 * enabled. Account changes, app exit and, while logged in, user updates reapply the user id and
 * session.
 */
package e.k.b.l.network;

import android.app.Application;
import android.content.Context;

import com.wellara.core.annotation.InkeComponent;
import com.quavatro.ingkee.atom.AtomManager;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

import app.kit.common.PrivacySwitch;
import app.kit.common.SdkModule;
import app.channel.ChannelManager;
import app.login2.UserManager;

@InkeComponent(order = 1)
public class AtomModule implements SdkModule {

    @Override
    public void attach(Application application) {
        initAtom(application);
    }

    @Override
    public void onAppAttach(Application application) {
        if (PrivacySwitch.isPrivacyEnabled()) {
            initAtom(application);
        }
    }

    public final void initAtom(Application application) {

        AtomManager atomManager = AtomManager.getInstance();
        atomManager.init(application);

        AtomManager.AtomParams params = atomManager.newParams();
        params.setLanguage(ChannelManager.getLicenceId());
        params.setClientVersion(ChannelManager.getClientVersion());
        params.setCpu(getHardwareId(application));
        params.setProto("13");
        params.setChannelCode(ChannelManager.getChannelCode());
        params.apply();
        updateAtomUser();

    }

    @Override
    public void onAppExit() {
        updateAtomUser();
    }

    public final void updateAtomUser() {

        AtomManager.AtomParams params = AtomManager.getInstance().newParams();
        params.setIds(String.valueOf(UserManager.getInstance().getUid()), UserManager.getInstance().getSession());
        params.apply();


    }

    /**
     * Sets SDKToolkit's context only if it has none, then returns its hardware string with each
     * space replaced by an underscore, or an empty string when that is null; for example, "A B"
     * becomes "A_B".
     */
    public final String getHardwareId(Context context) {

        if (SDKToolkit.getApplicationContext() == null) {
            SDKToolkit.setContext(context);
        }
        String hardwareId = SDKToolkit.getHardwareString();
        return hardwareId == null ? "" : hardwareId.replaceAll(" ", "_");
    }

    @Override
    public void onAccountChanged() {
        updateAtomUser();
    }

    @Override
    public void onUserUpdated() {
        if(UserManager.getInstance().isLoggedIn()){
            updateAtomUser();
        }
    }
}
