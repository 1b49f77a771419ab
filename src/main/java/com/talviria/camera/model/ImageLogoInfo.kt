/*
 * Parcelable record of one logo match: type, name and probability, written and read in that order.
 */
package com.talviria.camera.model

import android.os.Parcel
import android.os.Parcelable

data class ImageLogoInfo (var type: Int,
                          var name: String,
                          var probability: Float): Parcelable {
    /**
     * Fields must be read in the order writeToParcel wrote them; ImageLogoData reads these records
     * back to back, so a mismatch would shift every later record.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readFloat()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeString(name)
        parcel.writeFloat(probability)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ImageLogoInfo> {
        override fun createFromParcel(parcel: Parcel): ImageLogoInfo {
            return ImageLogoInfo(parcel)
        }

        override fun newArray(size: Int): Array<ImageLogoInfo?> {
            return arrayOfNulls(size)
        }
    }
}
