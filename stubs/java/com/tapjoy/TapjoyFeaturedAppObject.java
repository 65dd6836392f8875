/*
 * Stand-in for the Tapjoy SDK: the featured app that the service offers.
 */
package com.tapjoy;

public class TapjoyFeaturedAppObject {
    public String cost;
    public String name;
    public int amount;
    public String iconURL;
    public String mediumIconURL;
    public String redirectURL;
}
