/*
 * Parcels one recognized dish: calorie text, name, a calorie-presence boolean, a probability and
 * optional baike_info details. The strings go straight into the Parcel, while the boolean, the
 * float and the nested BaiKeInfo each get an int flag first so null can be told apart from a
 * value. Creator.createFromParcel must read these in the order writeToParcel writes them, and
 * ImageDishData relies on this layout for every list entry.
 */
package com.talviria.camera.model

import android.os.Parcel
import android.os.Parcelable

data class ImageDishInfo(var calorie: String?,
                         var name: String?,
                         var has_calorie: Boolean?,
                         var probability: Float?,
                         var baike_info: BaiKeInfo?) : Parcelable {

    /**
     * @param parcel
     * 将类的数据写入外部提供的Parcel中
     */
     override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(calorie)
            writeString(name)
            has_calorie?.run {
                writeInt(1)
                // The boolean is stored as an int, so true becomes the ints 1 then 1, false
                // becomes 1 then 0, and null becomes a single 0.
                writeInt(if (has_calorie!!) 1 else 0)
            } ?: writeInt(0)
            probability?.run {
                writeInt(1)
                // A probability of 0.87 writes the int 1 followed by the float 0.87.
                writeFloat(probability!!)
            } ?: writeInt(0)
            baike_info?.run {
                writeInt(1)
                // BaiKeInfo writes its own fields here, and BaiKeInfo.CREATOR reads them back at
                // the matching point.
                baike_info?.writeToParcel(parcel, 0)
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
        val CREATOR: Parcelable.Creator<ImageDishInfo> = Creator()

    }

    /**
     * 重写Parcelable.Creator<T>的两个方法
     */
    class Creator : Parcelable.Creator<ImageDishInfo> {
        override fun createFromParcel(parcel: Parcel): ImageDishInfo {
            return parcel.run {
                ImageDishInfo(
                        calorie = readString(),
                        name = readString(),
                        has_calorie = if (readInt() != 0) {
                            // The second int is the boolean value itself, and any non-zero value
                            // reads back as true.
                            if (readInt() != 0) true else false
                        } else null,
                        probability = if (readInt() != 0) readFloat() else null,
                        baike_info = if (readInt() != 0) BaiKeInfo.CREATOR.createFromParcel(parcel) else null
                )
            }
        }

        override fun newArray(size: Int): Array<ImageDishInfo?> {
            return arrayOfNulls(size)
        }
    }

}
