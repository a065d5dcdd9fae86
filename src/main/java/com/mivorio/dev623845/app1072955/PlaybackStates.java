package com.mivorio.dev623845.app1072955;

/**
 * Defines possible playback states
 */
public final class PlaybackStates
{
	/**
	 * Constants keep declaration order, which sets each one's ordinal value.
	 */
	enum State 
	{ 
		Stopped,	//Player is stopped
		Preparing,	//Player is preparing but not yet playing
		Playing,	//Player is playing
		Paused		//Player is paused
	}

}
