// Stand-in for the Facebook Audience Network SDK (an ad service not served here): uses no network.
package com.facebook.ads;

public interface Ad {
}
