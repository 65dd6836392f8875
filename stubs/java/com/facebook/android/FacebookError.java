/*
 * Stand-in for the Facebook Android SDK: an error that the service answered.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {
    public FacebookError(String message) {
        super(message);
    }
}
