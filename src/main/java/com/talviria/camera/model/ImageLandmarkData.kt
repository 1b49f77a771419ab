/*
 * Wraps a nullable result count and one ImageLandmarkInfo for Parcel transfer, with the landmark's
 * fields written inline right after the count.
 */
package com.talviria.camera.model

import android.os.Parcel
import android.os.Parcelable

data class ImageLandmarkData(var result_num: Int?,
                             var result: ImageLandmarkInfo) : Parcelable {
    /**
     * Mirrors writeToParcel: a flag of 0 yields null, otherwise the next int is the count, so the
     * ints 1, 3 give result_num 3, and the landmark string follows.
     */
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() != 0) parcel.readInt() else null,
            ImageLandmarkInfo.createFromParcel(parcel)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 1 marks a present value, 0 a null one
        result_num?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        }?: parcel.writeInt(0)
        result.writeToParcel(parcel, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ImageLandmarkData> {
        override fun createFromParcel(parcel: Parcel): ImageLandmarkData {
            return ImageLandmarkData(parcel)
        }

        override fun newArray(size: Int): Array<ImageLandmarkData?> {
            return arrayOfNulls(size)
        }
    }
}
