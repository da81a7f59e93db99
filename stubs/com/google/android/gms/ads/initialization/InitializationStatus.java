// Stand-in for Google Mobile Ads' InitializationStatus (not served by any registry): empty status.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
