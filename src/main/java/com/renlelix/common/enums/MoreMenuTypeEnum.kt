/*
 * Two menu actions, SHARE and DOWNLOAD, with no attached data.
 */
package com.renlelix.common.enums

enum class MoreMenuTypeEnum {
    SHARE,
    DOWNLOAD,

}
