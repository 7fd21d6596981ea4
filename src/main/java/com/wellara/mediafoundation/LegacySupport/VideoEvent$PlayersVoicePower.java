/*
 * Callback that receives the players' voice power as a string.
 */
package com.wellara.mediafoundation.LegacySupport;

public interface VideoEvent$PlayersVoicePower {
	
	public void onPlayersVoicePower(String power);
}
