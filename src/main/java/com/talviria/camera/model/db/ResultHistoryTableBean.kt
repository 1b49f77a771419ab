package com.talviria.camera.model.db

/** One saved recognition: the photo, when (ms), the mode's name, the type code and the API's JSON. */
data class ResultHistoryTableBean(val localPath: String,
                                  val time: Long,
                                  val title: String,
                                  val type: Int,
                                  val result: String)
