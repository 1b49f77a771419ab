/*
 * Carries one encyclopedia entry between screens as a Parcelable by writing its three strings in a
 * fixed order.
 */
package com.talviria.camera.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The encyclopedia entry the API attaches to a result. Each string is written as it is, null
 * included.
 */
data class BaiKeInfo(var baike_url: String?,
                     var image_url: String?,
                     var description: String?) : Parcelable {
    /**
     * Reads the strings in the order writeToParcel writes them (baike_url, image_url,
     * description); changing the order on one side only would swap the fields.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(baike_url)
        parcel.writeString(image_url)
        parcel.writeString(description)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that the companion sits in the static field that Parcel looks up when it
     * reads a BaiKeInfo back.
     */
    companion object CREATOR : Parcelable.Creator<BaiKeInfo> {
        override fun createFromParcel(parcel: Parcel): BaiKeInfo {
            return BaiKeInfo(parcel)
        }

        override fun newArray(size: Int): Array<BaiKeInfo?> {
            return arrayOfNulls(size)
        }
    }
}
