// Stand-in for Google Mobile Ads' AdListener: the callbacks an ad answers with (only load failure is ever sent here).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }
}
