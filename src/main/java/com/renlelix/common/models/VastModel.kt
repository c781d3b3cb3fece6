package com.renlelix.common.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty

/**
 * A VAST ad document (read with Jackson XML): <VAST><Ad><InLine><AdTitle>. Only the ad title is
 * mapped; other elements are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class VastModel {
    @JacksonXmlProperty(localName = "Ad")
    var ad: VastAd? = null
}

@JsonIgnoreProperties(ignoreUnknown = true)
class VastAd {
    @JacksonXmlProperty(localName = "InLine")
    var inLine: VastInLine? = null
}

@JsonIgnoreProperties(ignoreUnknown = true)
class VastInLine {
    @JacksonXmlProperty(localName = "AdTitle")
    var adTitle: String? = null
}
