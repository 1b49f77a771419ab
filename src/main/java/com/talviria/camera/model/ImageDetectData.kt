/*
 * Serializes a detection result, made of an optional count plus a non-null list of ImageFeature
 * items, into a Parcel and restores it. The count gets an int presence flag before its value. The
 * list is written as its size followed by each element in order, and Creator.createFromParcel
 * reads the same sequence, handing each element to ImageFeature.CREATOR.
 */
package com.talviria.camera.model

import android.os.Parcel
import android.os.Parcelable

data class ImageDetectData(var result_num: Int?,
                           var result: List<ImageFeature>) : Parcelable {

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
            // The list is never null here, so no presence flag is written, and an empty list
            // writes only a size of 0.
            writeInt(result.size)
            result.forEach { feature -> feature.writeToParcel(parcel, 0) }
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
        val CREATOR: Parcelable.Creator<ImageDetectData> = Creator()

    }

    /**
     * 重写Parcelable.Creator<T>的两个方法
     */
    class Creator : Parcelable.Creator<ImageDetectData> {
        override fun createFromParcel(parcel: Parcel): ImageDetectData {
            return parcel.run {
                ImageDetectData(
                        result_num = if (readInt() != 0) readInt() else null,
                        result = kotlin.run {
                            // For a parcel holding size 2, the loop runs twice and appends the two
                            // features in the order they were written, while a size of 0 yields an
                            // empty list.
                            val count = readInt()
                            // The list is presized to count so appending never has to regrow it.
                            val features = ArrayList<ImageFeature>(count)
                            var i = count
                            while (i != 0) {
                                features += ImageFeature.CREATOR.createFromParcel(parcel)
                                --i
                            }
                            features
                        }
                )
            }
        }

        override fun newArray(size: Int): Array<ImageDetectData?> {
            return arrayOfNulls(size)
        }
    }

}
