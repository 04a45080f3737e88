// Stand-in for Google Mobile Ads: the result handed to an OnInitializationCompleteListener.
package com.google.android.gms.ads.initialization;

/**
 * Declares nothing, unlike the real interface, which offers getAdapterStatusMap.
 */
public interface InitializationStatus {
}
