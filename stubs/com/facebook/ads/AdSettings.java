// Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt here): no ad ever fills.
package com.facebook.ads;

import java.util.Collection;

public class AdSettings {
    public static void addTestDevice(String deviceIdHash) {
    }

    public static void addTestDevices(Collection<String> deviceIdHashes) {
    }
}
