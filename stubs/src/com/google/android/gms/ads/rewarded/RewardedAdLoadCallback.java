// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which cannot be had here: it never
// fills an ad; every load reports "no fill".
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
