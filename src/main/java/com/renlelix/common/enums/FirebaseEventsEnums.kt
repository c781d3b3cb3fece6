/*
 * Three event-related constants whose names are their only data.
 */
package com.renlelix.common.enums

enum class FirebaseEventsEnums {
    View,
    view_value,
    product_id,
}
