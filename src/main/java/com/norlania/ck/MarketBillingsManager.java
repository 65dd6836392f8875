/*
 * Declares an empty public class with no fields or methods.
 */
package com.norlania.ck;

public class MarketBillingsManager {

}
