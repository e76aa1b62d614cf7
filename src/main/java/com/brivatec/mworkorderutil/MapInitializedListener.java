package com.brivatec.mworkorderutil;

/**
 * Implementations must check the flag, since a call alone does not mean the map is ready.
 */
public interface MapInitializedListener
{
	/**
	 * informs the map has been initialized or not.
	 */
	void mapInitialized(boolean initialized);
}
