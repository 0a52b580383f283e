/*
 * Offers an update only for a strictly higher version code; equal codes are not offered.
 */
package com.seltezo.app.update

object AppUpdatePolicy {
    fun shouldOffer(remoteVersionCode: Int, localVersionCode: Int): Boolean =
        remoteVersionCode > localVersionCode
}
