/*
 * Extension functions that copy data between the app's model classes: song data into Music and
 * LikedSongs, feed models into Podcast, Episode and LocalEpisode, menu and settings models into
 * the roommodels types, and players to and from episode items. Each function builds a new object
 * from its receiver and keeps no shared state. A common rule runs through them: nullable strings
 * usually become "" and a missing date becomes the current time via Date(). Because the same field
 * lists are repeated across several functions, a field added to a model must be added in every
 * matching converter.
 */
package com.altenia

import com.renlelix.common.models.EnclosureModel
import com.renlelix.common.models.FileModel
import com.renlelix.common.models.ImageModel
import com.renlelix.common.models.ItemModel
import com.renlelix.common.models.NavDraw
import com.renlelix.common.models.Players
import com.renlelix.common.models.SongData
import com.renlelix.common.models.Streams
import com.renlelix.common.roommodels.AppSettingsAPI
import com.renlelix.common.roommodels.Episode
import com.renlelix.common.roommodels.LikedSongs
import com.renlelix.common.roommodels.LocalEpisode
import com.renlelix.common.roommodels.Music
import com.renlelix.common.roommodels.NavbarMenu
import com.renlelix.common.roommodels.Podcast

import java.util.Date

import unnamed.AppSettings

/**
 * Repeats the field mapping of the single-item SongData.convertToMusic below, so the two must be
 * kept in step when Music or SongData change.
 */
fun List<SongData>.convertToMusic(): List<Music> {
    return map {
        Music(
            artistId = it.artistId ?: "",
            artistName = it.artistName,
            itunesImg = it.itunesImg ?: "",
            songId = it.songId ?: "",
            songName = it.songName,
            itunesUrl = it.itunesUrl ?: "",
            image = it.image ?: "",
            lastPlayed = it.lastPlayed,
            timeAgo = it.timeAgo,
            localeTime = it.localeTime,
            upvotes = it.upvotes,
            downvotes = it.downvotes,
            votedbyme = it.votedbyme
        )
    }
}

/**
 * Null artistId, itunesImg, songId, itunesUrl and image become ""; every other field is copied
 * unchanged.
 */
fun SongData.convertToMusic(): Music {
    return Music(
        artistId = this.artistId ?: "",
        artistName = this.artistName,
        itunesImg = this.itunesImg ?: "",
        songId = this.songId ?: "",
        songName = this.songName,
        itunesUrl = this.itunesUrl ?: "",
        image = this.image ?: "",
        lastPlayed = this.lastPlayed,
        timeAgo = this.timeAgo,
        localeTime = this.localeTime,
        upvotes = this.upvotes,
        downvotes = this.downvotes,
        votedbyme = this.votedbyme
    )
}

/**
 * A null channel yields a Podcast with empty title, description and image, the current date and
 * type "Podcast". The url is "" whatever the input.
 */
fun FileModel.convertToPodcast(): Podcast{
    return Podcast(
        title = channel?.title?: "",
        description =  channel?.description ?: "",
        pubDate = channel?.pubDate ?: Date(),
        image = channel?.image?.href ?: "",
        url = "",
        type = channel?.type ?: "Podcast"
    )
}

/**
 * A missing pubDate is replaced by the time of conversion, so converting the same items twice can
 * give different dates. The url comes from the enclosure, or "" if there is none.
 */
fun List<ItemModel>.convertToEpisodesList(): List<Episode> {
    return map {
        Episode(title = it.title,
            duration = it.duration,
            isPermaLink = it.isPermaLink,
            pubDate = it.pubDate ?: Date(),
            description = it.description ?: "",
            url = it.enclosure?.url ?: "",
            image = it.image?.href ?: ""
        )
    }
}

/**
 * Builds each field the same way as one element of convertToEpisodesList.
 */
fun ItemModel.convertToEpisode(): Episode {
    return Episode(title = this.title,
        duration = this.duration,
        isPermaLink = this.isPermaLink,
        pubDate = this.pubDate ?: Date(),
        description = this.description ?: "",
        url = this.enclosure?.url ?: "",
        image = this.image?.href ?: ""
        )
}

/**
 * The image prefers image.href and falls back to image.url, then "". Episode conversion uses only
 * href. The localPath and status are stored exactly as the caller passes them.
 */
fun ItemModel.convertToLocalEpisode(localPath: String, status: Int): LocalEpisode {
    return LocalEpisode(title = this.title,
        author = this.author,
        duration = this.duration,
        isPermaLink = this.isPermaLink,
        pubDate = this.pubDate ?: Date(),
        description = this.description ?: "",
        url = this.enclosure?.url ?: "",
        image = this.image?.href ?: (this.image?.url ?: ""),
        localPath = localPath,
        downloadStatus = status
    )
}
/**
 * Like convertToLocalEpisode, but uses the given local image path as the episode image
 */
fun ItemModel.convertToLocalEpisodeWithImage(
    localPath: String,
    status: Int,
    localImagePath: String
): LocalEpisode {
    // The feed's own image is ignored here; every other field matches convertToLocalEpisode.
    return LocalEpisode(
        title = this.title,
        author = this.author,
        duration = this.duration,
        isPermaLink = this.isPermaLink,
        pubDate = this.pubDate ?: Date(),
        description = this.description ?: "",
        url = this.enclosure?.url ?: "",
        image = localImagePath, // Use local cached image path
        localPath = localPath,
        downloadStatus = status
    )
}
/**
 * The icon file comes from the caller's localPath, not from this NavDraw. navbarItemId is fixed at
 * -1 for every converted item.
 */
fun NavDraw.convertToNavbarMenuItem(localPath:String): NavbarMenu{
   return NavbarMenu(
       navbarOrder = order,
        navbarTitle = this.name,
        navbarType = this.type,
        navbarIconFile = localPath,
        navbarLink = this.url,
        navbarItemId = -1
    )
}

/**
 * A plain copy between same-named fields, so a new setting needs a line here as well as in both
 * classes.
 */
fun AppSettings.convertToAppSettingsRoom(): AppSettingsAPI {
    return AppSettingsAPI(
        adSettingsAdServer = this.adSettingsAdServer,
        adSettingsGoogleDesc = this.adSettingsGoogleDesc,
        adSettingsOtherDesc = this.adSettingsOtherDesc,
        appBarBackgroundColor = this.appBarBackgroundColor,
        appBarIconColor = this.appBarIconColor,
        appBarBorderColor = this.appBarBorderColor,
        appBarBarLogo = this.appBarBarLogo,
        featuresRadioStream = this.featuresRadioStream,
        featuresRadioStreamMgmt = this.featuresRadioStreamMgmt,
        featuresCarApp = this.featuresCarApp,
        featuresPodcasts = this.featuresPodcasts,
        featuresPodcastsStreamMgmt = this.featuresPodcastsStreamMgmt,
        featuresMemberSignup = this.featuresMemberSignup,
        featuresMemberSignupMgmt = this.featuresMemberSignupMgmt,
        featuresPromoScreenImage = this.featuresPromoScreenImage,
        featuresBackgroundColorEnable = this.featuresBackgroundColorEnable,
        featuresScreenDuration = this.featuresScreenDuration,
        generalBodyFont = this.generalBodyFont,
        generalHeadingFont = this.generalHeadingFont,
        generalDefaultTextColor = this.generalDefaultTextColor,
        generalAccentColor = this.generalAccentColor,
        generalContentBackgroundColor = this.generalContentBackgroundColor,
        generalAdSlotBackgroundColor = this.generalAdSlotBackgroundColor,
        menuSettingsFont = this.menuSettingsFont,
        menuSettingsBackgroundColor = this.menuSettingsBackgroundColor,
        menuSettingsLinkIconColor = this.menuSettingsLinkIconColor,
        menuSettingsLinkIconActiveColor = this.menuSettingsLinkIconActiveColor,
        menuSettingsBorderColor = this.menuSettingsBorderColor,
        playerBarBackgroundColor = this.playerBarBackgroundColor,
        playerBarTextColor = this.playerBarTextColor,
        playerBarBorderColor = this.playerBarBorderColor,
        playerBarProgressBarColor = this.playerBarProgressBarColor
    )
}

fun Players.convertToItemModel(): ItemModel {
    // A null duration becomes 0, which the ItemModel below stores as the string "0".
    val duration: Long = this.duration ?: 0
    // The string template turns a null artist into the literal text "null" instead of an empty
    // string.
    val artist = "${this.artist}"

    // href gets the logo or "", while url keeps the logo even when it is null. The enclosure url
    // is the android stream, pubDate is the time of conversion, and description and isPermaLink
    // are left empty.
    return ItemModel(
        title = this.name,
        image = ImageModel(url = this.logo, href = this.logo ?: ""),
        description = "",
        duration = duration.toString(),
        isPermaLink = "",
        pubDate = Date(),
        enclosure = EnclosureModel(url = this.streams.android),
        author = artist
    )
}

/**
 * Arguments up to Streams are positional, so their order must match the Players constructor. The
 * url is passed both as the first Streams value and as the ninth argument, and localPath both
 * inside Streams and by name. The duration string is parsed with toLongOrNull: "3600" gives 3600,
 * while a non-numeric value such as "1:00:00" gives null.
 */
fun LocalEpisode.convertToPlayers(): Players {
    return Players(
        this.episodeId.toInt(),
        this.title,
        "",
        this.image,
        "",
        "",
        "Episode Details",
        Streams(this.url, this.localPath, "", "", "", ""),
        this.url,
        localPath = this.localPath,
        artist = this.author,
        duration = this.duration.toLongOrNull()
    )
}

/**
 * Null artistId, songId and image become ""; the other fields are copied as they are.
 */
fun Music.convertToLikedSong():LikedSongs{
    return LikedSongs(
        artistId = this.artistId ?: "",
        artistName  = this.artistName,
        itunesImg =this.itunesImg,
        songId = this.songId ?: "",
        songName = this.songName,
        itunesUrl = this.itunesUrl,
        image = this.image ?: "",
        lastPlayed = this.lastPlayed,
        timeAgo =  this.timeAgo,
        localeTime = this.localeTime,
        upvotes = this.upvotes,
        downvotes = this.downvotes,
        votedbyme = this.votedbyme
    )
}

/**
 * The reverse of convertToLikedSong, copying each field back without any null defaults.
 */
fun LikedSongs.convertToMusic() = Music(
    artistId = artistId,
    artistName = artistName,
    itunesImg = itunesImg,
    songId = songId,
    songName = songName,
    itunesUrl = itunesUrl,
    image = image,
    lastPlayed = lastPlayed,
    timeAgo = timeAgo,
    localeTime = localeTime,
    upvotes = upvotes,
    downvotes = downvotes,
    votedbyme = votedbyme
)
