/*
 * Parcelable holder for one landmark name, written as a single string and read back through
 * CREATOR.
 */
package com.talviria.camera.model

import android.os.Parcel
import android.os.Parcelable

data class ImageLandmarkInfo(var landmark: String) : Parcelable {
    /**
     * The !! relies on landmark being a non-null String when written; a parcel holding a null
     * string at this position would throw.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(landmark)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ImageLandmarkInfo> {
        override fun createFromParcel(parcel: Parcel): ImageLandmarkInfo {
            return ImageLandmarkInfo(parcel)
        }

        override fun newArray(size: Int): Array<ImageLandmarkInfo?> {
            return arrayOfNulls(size)
        }
    }
}
