/*
 * Holds the debug switch that turns on the ad wrapper's info logging.
 */
package com.norlania.chartboost;

/**
 * Constants
 */
public class Consts {
    public static final boolean DEBUG = true;
}
