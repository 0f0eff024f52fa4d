// Stand-in for the MobFox SDK (com.adsdk.sdk): one served ad, opaque to its users.
package com.adsdk.sdk;

public class Ad {
}
