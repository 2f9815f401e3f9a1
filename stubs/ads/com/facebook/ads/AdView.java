/* Plain stand-in for the ad SDK's banner view (the SDK is not served): it shows no ads. */
package com.facebook.ads;

public class AdView {
    public void destroy() {
    }
}
