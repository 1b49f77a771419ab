package com.talviria.camera.model

/**
 * One recognition mode: the API endpoint, the name shown for it, and the result type passed to
 * detect.
 */
data class Image2Txt(val url: String, val typeName: String, val type: Int)
