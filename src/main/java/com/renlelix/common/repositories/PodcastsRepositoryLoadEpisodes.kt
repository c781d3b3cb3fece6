/*
 * Fetches this account's settings, then loads every configured podcast feed as RSS XML, converts
 * it to JSON and maps it with Gson into a FileModel added to the caller's list. Each feed is
 * parsed into a DOM, re-serialized to a string for XmlToJson, and the JSON is also read directly
 * to fill in a missing category or image. A failed settings request leaves the list untouched, and
 * a failure in one feed is logged without stopping the others.
 */
package com.renlelix.common.repositories

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.renlelix.common.R
import com.renlelix.common.RetrofitMainClientInstance
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.models.FileModel
import com.renlelix.common.safeApiRequest
import fr.arnaudguyon.xmltojsonlib.XmlToJson
import java.io.StringWriter
import java.net.URL
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import org.json.JSONObject
import org.w3c.dom.Element
import unnamed.PodcastsFeeds

suspend fun loadEpisodes(
    context: Context,
    podcastsList: MutableList<FileModel>
) {
    // The host is built from the AccountID string resource, and only the returned status and
    // result are used below.
    val source = safeApiRequest {
        RetrofitMainClientInstance("https://${context.resources.getString(R.string.AccountID) + ".cms.socastsrm.com/wp-json/mobile/v4/settings/"}").getMainData()
    }
    // Any non-success status returns before the list is touched.
    if (source.status != ResultStatus.Success) { return }

    // A null at any level of the settings gives an empty list, so the loop does nothing.
    val podcastsFeeds: List<PodcastsFeeds> = source.result?.podcastSettings?.podcastsFeeds ?: emptyList()

    for (feed in podcastsFeeds) {
        // A bad URL, a network or parse error, or a bad JSON shape skips only this feed.
        try {
            val url = URL(feed.podcastsFeedUrl)
            val urlConnection = url.openConnection()
            val documentBuilderFactory = DocumentBuilderFactory.newInstance()
            val documentBuilder = documentBuilderFactory.newDocumentBuilder()
            val document =  documentBuilder.parse(urlConnection.getInputStream())
            val stringWriter = StringWriter()
            val transformerFactory = TransformerFactory.newInstance()
            val transformer = transformerFactory.newTransformer()
            transformer.transform(
                DOMSource(document),
                StreamResult(stringWriter)
            )
            val xml = stringWriter.toString()
            // forceList keeps item an array even when a feed has a single episode, so Gson sees
            // the same shape for every feed.
            val json: JSONObject? = XmlToJson.Builder(xml).forceList("/rss/channel/item").build().toJson()
            // Only the content under the rss root is mapped, so fileModel.channel matches the RSS
            // channel element.
            val jsonString = json?.get("rss")?.toString()

            /** Parsing the rss object into the model  */
            val gson: Gson = GsonBuilder().setDateFormat("EEE, dd MMM yyyy HH:mm:ss Z").create()
            val fileModel = gson.fromJson<FileModel>(jsonString, FileModel::class.java)
            val elements = document.getElementsByTagName("channel")

            // When the mapped category is empty, the itunes:category element is read from the raw
            // JSON. Its text attribute is used only when that element is a single object.
            if (
                fileModel.channel?.categoryType == null || fileModel.channel?.categoryType == ""
            ) {
                val jsonElement = gson
                    .fromJson(jsonString, JsonObject::class.java)
                    .get("channel").asJsonObject
                    .get("itunes:category")
                if (jsonElement?.isJsonObject == true) {
                    val category = gson.fromJson(jsonElement.asJsonObject, JsonObject::class.java)
                    fileModel.channel?.categoryType = category.get("text").asString
                }
            }

            var durationSource = (
                    (elements.item(0) as Element)
                        .getElementsByTagName("item")
                        .item(0) as Element
                    )
                .getElementsByTagName("duration")
                .item(0)
                ?.childNodes
                ?.item(0)
                ?.nodeValue
            if (durationSource == null || durationSource == "") {
                durationSource = (
                        (elements.item(0) as Element)
                            .getElementsByTagName("item")
                            .item(0) as Element
                    )
                    .getElementsByTagName("itunes:duration")
                    .item(0)
                    ?.childNodes
                    ?.item(0)
                    ?.nodeValue
            }
            // If there is no itunes:image either, href becomes "" rather than null, which lets the
            // check below fire.
            if (fileModel.channel?.image?.href == null || fileModel.channel?.image?.href == "") {
                val itunesImage = gson
                    .fromJson(jsonString, JsonObject::class.java)
                    .get("channel").asJsonObject
                    .get("itunes:image")
                fileModel.channel?.image?.href = itunesImage?.asJsonObject?.get("href")?.asString ?: ""
            }
            // The feed name from the settings replaces the title given in the RSS.
            fileModel.channel?.title = feed.podcastsFeedName
            // Example: with no href and no itunes:image, href is "" here, so the channel image url
            // is used instead.
            if (fileModel.channel?.image?.href != null && fileModel.channel?.image?.href?.isEmpty() == true) {
                fileModel.channel?.image?.href = fileModel.channel?.image?.url ?: ""
            }
            // A model equal to one already in the list is not added twice.
            if (!podcastsList.contains(fileModel)) {
                podcastsList.add(fileModel)
            }
        } catch (e: java.lang.Exception) {
            // A null message is logged as the text "null".
            Log.e("error", "" + e.message)
        }
    }
}
