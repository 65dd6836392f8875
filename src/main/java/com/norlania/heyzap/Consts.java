package com.norlania.heyzap;

/**
 * App-wide flag; being static final, DEBUG changes only by rebuilding.
 */
public class Consts {
	
	/**
	 * Additional app-specific debuggin shortcuts
	 */
	public static final boolean DEBUG = true;
}
