package torviNor.beauty.ui;

import app.base.AppContext;
import beautycore.BeautyEngine;
import beautycore.config.BeautyConfigManager;
import beautykit.panel.config.BaseConfig;
import torviNor.widget.IngKeeBaseView;

/**
 * A tab of the beauty panel: it drives the engine (listener) and keeps its config through the
 * config manager (navigator).
 */
public abstract class BaseTab extends IngKeeBaseView {
    public BeautyEngine listener;
    public BeautyConfigManager navigator;
    public String liveId;
    public boolean living;
    public BaseConfig config;

    public BaseTab() {
        super(AppContext.context);
    }

    public abstract BaseConfig createConfig();

    /** Created on first use. */
    public BaseConfig getConfig() {
        if (config == null) {
            config = createConfig();
        }
        return config;
    }

    public void onHide() {
    }

    /** The panel closes: the tab's config is saved. */
    public void onPanelDismiss() {
        // Needs a navigator; a tab never shown still gets its config created here and saved.
        if (navigator != null && getConfig() != null) {
            navigator.saveConfig(getConfig());
        }
    }
}
