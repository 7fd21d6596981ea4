/*
 * Defines a component that is attached to the Application through a single attach call.
 */
package app.kit.common;

import android.app.Application;

import app.infra.module.api.Component;

/**
 * 模块定义
 */
public interface SdkModule extends Component {
	void attach(Application application);
}
