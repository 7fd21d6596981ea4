/*
 * Listener for video effect events: an effect starting (with its name), failing or finishing, a
 * face being found or lost, an eye blink, an open mouth, and animation rounds or whole animations
 * completing.
 */
package com.wellara.mediafoundation.LegacySupport;

/**
 * 特效开始和结束后的通知
 */
public interface VideoEvent$EffectEventListener
{

	public void onVideoEffectEvent(String effect);
	
	public void onVideoEffectEventError();
	
	public void onVideoEffectEventFinish();
	
	public void onFaceDetect();

	public void onNoFaceDetect();

	public void onEyeIsBlink(boolean isBlink);

	public void onMouthIsOpen(boolean isOpen);

	public void onAnimationEffectBoutComplete(Object object);

	public void onAnimationEffectComplete(Object object);

}
