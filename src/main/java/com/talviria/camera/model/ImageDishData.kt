/*
 * Parcels a dish-recognition result made of an optional count and an optional list of
 * ImageDishInfo entries. Both fields are guarded by int presence flags. A present list adds its
 * size and then each entry, and Creator.createFromParcel mirrors that sequence, handing each entry
 * to ImageDishInfo.CREATOR.
 */
package com.talviria.camera.model

import android.os.Parcel
import android.os.Parcelable

data class ImageDishData(var result_num: Int?,
                         val result: List<ImageDishInfo>?) : Parcelable {

    /**
     * @param parcel
     * 将类的数据写入外部提供的Parcel中
     */
     override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            result_num?.run {
                writeInt(1)
                writeInt(result_num!!)
            } ?: writeInt(0)
            // This run block has no elvis fallback, so the null case is written separately below.
            // A two-item list writes 1, then 2, then both dishes.
            result?.run {
                writeInt(1)
                writeInt(result!!.size)
                result?.forEach { dish -> dish.writeToParcel(parcel, 0) }
            }
            // This writes the 0 flag only when result is null, so each state gets exactly one
            // flag.
            result ?: writeInt(0)
        }
    }

    /**
     * 内容接口描述,默认返回0即可
     */
     override fun describeContents(): Int {
        return 0
    }

    /**
     * 实例化静态内部对象CREATOR实现接口Parcelable.Creator
     * 与writeToParcel的写出顺序对应
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageDishData> = Creator()

    }

    /**
     * 重写Parcelable.Creator<T>的两个方法
     */
    class Creator : Parcelable.Creator<ImageDishData> {
        override fun createFromParcel(parcel: Parcel): ImageDishData {
            return parcel.run {
                ImageDishData(
                        result_num = if (readInt() != 0) readInt() else null,
                        result = if (readInt() != 0) {
                            val count = readInt()
                            val dishes = ArrayList<ImageDishInfo>(count)
                            var i = count
                            // Counts down from the size read above, reading one dish per pass.
                            while (i != 0) {
                                dishes += ImageDishInfo.CREATOR.createFromParcel(parcel)
                                --i
                            }
                            dishes
                        } else {
                            null
                        }
                )
            }
        }

        override fun newArray(size: Int): Array<ImageDishData?> {
            return arrayOfNulls(size)
        }
    }
}
