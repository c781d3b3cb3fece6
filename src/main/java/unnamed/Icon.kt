package unnamed

/**
 * A menu icon: localIcon is a bundled drawable id, used when there is no downloaded file.
 */
data class Icon(
    val name: String,
    val url: String,
    val path: String,
    val localIcon: Int
)
