/*
 * Carries one recognition result with a score, root, optional BaiKeInfo and keyword through
 * Android Parcels. writeToParcel and the Parcel constructor, reached via CREATOR, must walk the
 * fields in the same order, so any field change has to be made in both.
 */
package com.talviria.camera.model

import android.os.Parcel
import android.os.Parcelable

data class ImageFeature(
        var score: Float,
        var root: String?,
        var baike_info: BaiKeInfo?,
        var keyword: String) : Parcelable {
    /**
     * The int flag decides whether a nested BaiKeInfo is read; readString()!! throws if keyword
     * came through as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readFloat(),
            parcel.readString(),
            if (parcel.readInt() != 0) BaiKeInfo.CREATOR.createFromParcel(parcel) else null ,
            parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(score)
        parcel.writeString(root)
        // A leading 1 marks a present value, 0 a null one
        baike_info?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        }?: parcel.writeInt(0)
        parcel.writeString(keyword)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ImageFeature> {
        override fun createFromParcel(parcel: Parcel): ImageFeature {
            return ImageFeature(parcel)
        }

        override fun newArray(size: Int): Array<ImageFeature?> {
            return arrayOfNulls(size)
        }
    }
}
