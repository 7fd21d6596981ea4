/*
 * A state exposes one onAction call; Stub stores the IZegoSaber for subclasses, which still
 * implement onAction.
 */
package com.quavatro.meelivevideo.zego.states.interfaces;

import com.quavatro.meelivevideo.zego.interfaces.IZegoSaber;

public interface IMachineState {

	public void onAction();
	
	public abstract class Stub implements IMachineState {

	
		public IZegoSaber mZegoSaber = null;
		
		public Stub(IZegoSaber zegoSaber) {
			this.mZegoSaber = zegoSaber;
		}
	}
}
