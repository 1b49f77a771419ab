/*
 * Writes four nullable strings (currency name, code, year and denomination) into a Parcel and
 * reads them back in the same sequence. No presence flags are needed because Parcel's string
 * methods carry null themselves. The field order shared by writeToParcel and
 * Creator.createFromParcel is therefore the only contract between them, and ImageCurrencyData
 * embeds this layout right after its own presence flag.
 */
package com.talviria.camera.model

import android.os.Parcel
import android.os.Parcelable

data class ImageCurrencyInfo(var currencyName: String?,
                             var currencyCode: String?,
                             var year: String?,
                             var currencyDenomination: String?) : Parcelable {

    /**
     * @param parcel
     * 将类的数据写入外部提供的Parcel中
     */
     override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // Adding or reordering a field here needs the same change in createFromParcel, since
            // the strings are read back purely by position.
            writeString(currencyName)
            writeString(currencyCode)
            writeString(year)
            writeString(currencyDenomination)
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
        val CREATOR: Parcelable.Creator<ImageCurrencyInfo> = Creator()

    }

    /**
     * 重写Parcelable.Creator<T>的两个方法
     */
    class Creator : Parcelable.Creator<ImageCurrencyInfo> {
        override fun createFromParcel(parcel: Parcel): ImageCurrencyInfo {
            return parcel.run {
                // Named arguments only label the constructor parameters, and the readString calls
                // still run top to bottom in the write order.
                ImageCurrencyInfo(
                        currencyName = readString(),
                        currencyCode = readString(),
                        year = readString(),
                        currencyDenomination = readString()
                )
            }
        }

        override fun newArray(size: Int): Array<ImageCurrencyInfo?> {
            return arrayOfNulls(size)
        }
    }

}
