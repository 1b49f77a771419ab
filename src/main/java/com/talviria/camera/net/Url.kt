package com.talviria.camera.net

import com.talviria.camera.Image2ObjResultAct
import com.talviria.camera.model.Image2Txt

object Url {
    const val API_HOST = "https://aip.baidubce.com"

    // Used whenever the mode mask is hidden; its answer has ImageDetectData's shape.
    val general_basic = Image2Txt("$API_HOST/rest/2.0/image-classify/v2/advanced_general", "通用识别",
        Image2ObjResultAct.RESULT_TYPE_GENERIC)

    /** The host that requests go to; an endpoint keeps its path. The system property camera.api.host sets it. */
    val host: String get() = System.getProperty("camera.api.host", API_HOST)

    /** The access_token sent with each request, from the system property camera.api.token. */
    val token: String get() = System.getProperty("camera.api.token", "")
}
