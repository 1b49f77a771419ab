/*
 * Flattens an optional result count and an optional nested ImageCurrencyInfo into a Parcel and
 * rebuilds them from it. Each nullable field is preceded by an int presence flag, 1 when set and 0
 * when null, and Creator.createFromParcel must read flags and values in exactly the order
 * writeToParcel writes them.
 */
package com.talviria.camera.model

import android.os.Parcel
import android.os.Parcelable

data class ImageCurrencyData(var result_num: Int?,
                             var result: ImageCurrencyInfo?) : Parcelable {

    /**
     * @param parcel
     * 将类的数据写入外部提供的Parcel中
     */
     override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // A count of 3 is written as the ints 1 then 3, while a null count leaves only a 0.
            result_num?.run {
                writeInt(1)
                writeInt(result_num!!)
            } ?: writeInt(0)
            result?.run {
                writeInt(1)
                result?.writeToParcel(parcel, 0)
            } ?: writeInt(0)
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
        val CREATOR: Parcelable.Creator<ImageCurrencyData> = Creator()

    }

    /**
     * 重写Parcelable.Creator<T>的两个方法
     */
    class Creator : Parcelable.Creator<ImageCurrencyData> {
        override fun createFromParcel(parcel: Parcel): ImageCurrencyData {
            return parcel.run {
                ImageCurrencyData(
                        result_num = if (readInt() != 0) readInt() else null,
                        result = if (readInt() != 0) ImageCurrencyInfo.CREATOR.createFromParcel(parcel) else null
                )
            }
        }

        override fun newArray(size: Int): Array<ImageCurrencyData?> {
            return arrayOfNulls(size)
        }
    }

}
