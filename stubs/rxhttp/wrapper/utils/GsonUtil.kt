// Stand-in for RxHttp's GsonUtil (rxhttp is not served): parses JSON with Gson.
package rxhttp.wrapper.utils

import com.google.gson.Gson

object GsonUtil {
    private val gson = Gson()

    fun <T> fromJson(json: String, type: Class<T>): T = gson.fromJson(json, type)
}
