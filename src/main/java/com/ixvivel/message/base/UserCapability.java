/*
 * Capability flags with single-bit values 0x01 and 0x02, returned by getValue for bitwise
 * combination.
 */
package com.ixvivel.message.base;

public enum UserCapability
{
	REALPLAY_CAPABILITY(0x01),PLAYBACK_CAPABILITY(0x02);
	
	private final int mCapability;

	UserCapability(int capability)
	{
		mCapability = capability;
	}
	
	public int getValue()
	{
		return mCapability;
	}
}
