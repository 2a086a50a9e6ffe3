/* Stand-in for the InMobi SDK interface com.inmobi.sdk.SdkInitializationListener, which cannot be had here: the SDK is not
   served by the Maven repository this build can reach. */
package com.inmobi.sdk;

public interface SdkInitializationListener {
    /** error is null on success. */
    void onInitializationComplete(Error error);
}
