package com.renlelix.socastappv2

import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGParseException
import java.io.IOException
import java.io.InputStream

/**
 * Decodes an SVG document (a menu icon saved by NavbarMenuRepository) for Glide.
 */
class SvgDecoder : ResourceDecoder<InputStream, SVG> {
    override fun decode(source: InputStream, width: Int, height: Int): Resource<SVG> {
        try {
            return SimpleResource(SVG.getFromInputStream(source))
        } catch (e: SVGParseException) {
            throw IOException("Cannot load SVG from stream", e)
        }
    }

    override fun getId(): String = "SvgDecoder.com.renlelix.socastappv2"
}
