// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which cannot be had here: it never
// fills an ad; every load reports "no fill".
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
