/*
 * Parcels a nullable result count plus a list of ImageLogoInfo, sending the list as its size
 * followed by each logo inline so the constructor knows how many records to rebuild.
 */
package com.talviria.camera.model

import android.os.Parcel
import android.os.Parcelable

data class ImageLogoData (var result_num: Int?,
                          var result: List<ImageLogoInfo>): Parcelable {

    constructor(parcel: Parcel) : this(
            if (parcel.readInt() != 0) parcel.readInt() else null,
            kotlin.run {
                // For a result of two logos the parcel holds 2 and then two records; the loop
                // reads exactly that many.
                var count = parcel.readInt()
                val logos = ArrayList<ImageLogoInfo>(count)
                while (count != 0) {
                    logos.add(ImageLogoInfo.createFromParcel(parcel))
                    count--
                }
                logos
            }) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // let returns Unit, never null, so the elvis branch writes 0 only when result_num is null.
        result_num?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        }?: parcel.writeInt(0)
        parcel.writeInt(result.size)
        for (res in result) {
            res.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ImageLogoData> {
        override fun createFromParcel(parcel: Parcel): ImageLogoData {
            return ImageLogoData(parcel)
        }

        override fun newArray(size: Int): Array<ImageLogoData?> {
            return arrayOfNulls(size)
        }
    }
}
