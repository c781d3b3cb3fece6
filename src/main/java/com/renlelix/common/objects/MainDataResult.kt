package com.renlelix.common.objects

import com.renlelix.common.RetrofitMainClientInstance
import unnamed.MainData

/** The request for the station settings at the given endpoint. */
fun mainDataResult(endpoint: String): suspend () -> MainData? = {
    RetrofitMainClientInstance(endpoint).getMainData()
}
