/*
 * Parcelable models for answers that are a list of named candidates. DetectData writes its list
 * with writeTypedList, each DetectInfo writing its one name, and each subclass's CREATOR, built by
 * detectCreator, reads the list back and hands it to that subclass's own constructor, so the
 * concrete type survives the parcel.
 */
package com.talviria.camera.model

import android.os.Parcel
import android.os.Parcelable

/**
 * An answer of the plant, animal or ingredient endpoint: its candidates, best first. A null list
 * stays null through a parcel.
 */
open class DetectData(val result: List<DetectInfo>?) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null list is written as a marker that createTypedArrayList turns back into null; an
        // empty list comes back empty.
        parcel.writeTypedList(result)
    }

    override fun describeContents(): Int {
        return 0
    }
}

data class DetectInfo(var name: String?) : Parcelable {
    constructor(parcel: Parcel) : this(parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DetectInfo> {
        override fun createFromParcel(parcel: Parcel): DetectInfo {
            return DetectInfo(parcel)
        }

        override fun newArray(size: Int): Array<DetectInfo?> {
            return arrayOfNulls(size)
        }
    }
}

/** The CREATOR of a DetectData subclass: reads back the list that writeToParcel wrote. */
inline fun <reified T : DetectData> detectCreator(crossinline create: (List<DetectInfo>?) -> T) =
    object : Parcelable.Creator<T> {
        // DetectInfo here is its companion CREATOR, which reads each element.
        override fun createFromParcel(parcel: Parcel): T = create(parcel.createTypedArrayList(DetectInfo))

        override fun newArray(size: Int): Array<T?> = arrayOfNulls(size)
    }

class DetectPlantData(result: List<DetectInfo>?) : DetectData(result) {
    companion object {
        /**
         * Exposes CREATOR as a static field of DetectPlantData itself, which is where Parcel looks
         * for it; the other two subclasses do the same.
         */
        @JvmField
        val CREATOR = detectCreator(::DetectPlantData)
    }
}

class DetectAnimalData(result: List<DetectInfo>?) : DetectData(result) {
    companion object {
        @JvmField
        val CREATOR = detectCreator(::DetectAnimalData)
    }
}

class DetectIngredientData(result: List<DetectInfo>?) : DetectData(result) {
    companion object {
        @JvmField
        val CREATOR = detectCreator(::DetectIngredientData)
    }
}
