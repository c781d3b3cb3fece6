package com.renlelix.common.models

/**
 * The programs API answer: data is the program on air.
 */
data class ProgramData(
    val data: ProgramInfo
)

data class ProgramInfo(
    val programName: String?,
    val programButton: String?,
    val programMobileImg: String?,
    val startTime: String?,
    val endTime: String?,
    val description: String?
)
