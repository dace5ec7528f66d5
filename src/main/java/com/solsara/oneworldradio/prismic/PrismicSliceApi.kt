/*
 * Turns Prismic CMS responses into the app's slice and document models behind the SliceApi
 * interface. loadSlices asks masterRef for the current content ref and skips the request when that
 * ref matches the one last loaded for the page. Otherwise it fetches the page_app document with
 * fetchLinks, so linked cards arrive with their fields. extractSlices sends each Prismic slice by
 * type to a process function, which picks a variation and builds items through extractItem,
 * extractLink and extractSliceParams; a slice or item that cannot be built becomes null and is
 * dropped. searchDocument resolves one document id into an article, video or external link target.
 * The masterRefs map and the isRefreshing flag are the class's only mutable fields.
 */
package com.solsara.oneworldradio.prismic

import com.solsara.oneworldradio.prismic.model.GetSlicesResponse
import com.solsara.oneworldradio.prismic.model.PrismicCardType
import com.solsara.oneworldradio.prismic.model.PrismicDocType
import com.solsara.oneworldradio.prismic.model.PrismicImage
import com.solsara.oneworldradio.prismic.model.PrismicItem
import com.solsara.oneworldradio.prismic.model.PrismicLink
import com.solsara.oneworldradio.prismic.model.PrismicLinkType
import com.solsara.oneworldradio.prismic.model.PrismicSlice
import com.solsara.oneworldradio.prismic.model.PrismicSliceType
import com.solsara.oneworldradio.prismic.model.PrismicSliceVariation
import com.solsara.oneworldradio.slice.AnalyticsParams
import com.solsara.oneworldradio.slice.ArticleItem
import com.solsara.oneworldradio.slice.ArticleLink
import com.solsara.oneworldradio.slice.AudioClipItem
import com.solsara.oneworldradio.slice.AudioPlaylistItem
import com.solsara.oneworldradio.slice.ButtonItem
import com.solsara.oneworldradio.slice.ColumnSlice
import com.solsara.oneworldradio.slice.Document
import com.solsara.oneworldradio.slice.EventItem
import com.solsara.oneworldradio.slice.ExternalLinkItem
import com.solsara.oneworldradio.slice.GridSlice
import com.solsara.oneworldradio.slice.Image
import com.solsara.oneworldradio.slice.ImageItem
import com.solsara.oneworldradio.slice.Item
import com.solsara.oneworldradio.slice.LinkWithText
import com.solsara.oneworldradio.slice.LiveCenterItem
import com.solsara.oneworldradio.slice.LiveCenterSlice
import com.solsara.oneworldradio.slice.LiveSlice
import com.solsara.oneworldradio.slice.PageId
import com.solsara.oneworldradio.slice.PagerSlice
import com.solsara.oneworldradio.slice.PlaylistSlice
import com.solsara.oneworldradio.slice.RadioItem
import com.solsara.oneworldradio.slice.RadioSlice
import com.solsara.oneworldradio.slice.SimpleItem
import com.solsara.oneworldradio.slice.SimpleItemFormat
import com.solsara.oneworldradio.slice.Slice
import com.solsara.oneworldradio.slice.SliceApi
import com.solsara.oneworldradio.slice.SliceParams
import com.solsara.oneworldradio.slice.SliderSlice
import com.solsara.oneworldradio.slice.VideoItem
import com.solsara.oneworldradio.slice.VideoItemFormat
import com.solsara.oneworldradio.slice.WebLink
import timber.log.Timber
import java.io.IOException
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Holds a single isRefreshing flag for every page, so while one loadSlices call is running, a call
 * for any other page also returns null rather than waiting.
 */
class PrismicSliceApi(
    private val api: PrismicApi,
    private val masterRef: MasterRef,
) : SliceApi {

    /**
     * Last ref loaded per page. Every PageId starts with null, so a page's first comparison in
     * loadSlices is against null. A page is written only after its slices were fetched and
     * extracted without an exception, so a failed load leaves the old ref and the next call tries
     * again.
     */
    private val masterRefs: MutableMap<PageId, String?> = mutableMapOf<PageId,String?>().apply {
        PageId.entries.forEach { put(it, null) }
    }
    /**
     * Set by compareAndSet at the start of loadSlices and cleared in its finally block. This keeps
     * overlapping loads from running at the same time.
     */
    private val isRefreshing = AtomicBoolean(false)

    /**
     * Returns null for "nothing to do": another load holds the flag, or the ref is unchanged and
     * force is false. It returns a failure Result when the request or extraction throws, and a
     * success Result with the extracted slices otherwise. Callers must treat null differently from
     * an empty success list.
     */
    override suspend fun loadSlices(pageId: PageId, force: Boolean): Result<List<Slice>>? {
        // compareAndSet succeeds for only one caller at a time. A losing caller returns here,
        // before the try, so it does not reach the finally block and cannot clear a flag owned by
        // the running call.
        if (!isRefreshing.compareAndSet(false, true)) return null
        return try {
            Timber.i("Loading slices for page $pageId")
            val ref = masterRef.get()
            // With force true the request always goes out, even when the ref equals the stored
            // one. Returning inside try still runs finally, so the flag is released on this path
            // too.
            if (!force && ref == masterRefs[pageId]) {
                Timber.d("Master ref has not changed")
                return null
            }
            // Prismic predicate that matches the page_app document whose uid equals the page's
            // docId; the value is placed in quotes inside the double-bracket query.
            val query = "[[at(my.page_app.uid,\"${pageId.docId}\")]]"
            // Fields of linked documents that Prismic inlines into each reference's data.
            // extractItem reads article, external_link, event and video cards from these fields
            // without further requests, so a field left out here arrives as null in
            // reference.data.
            val fetchLinks =
                listOf(
                    "article.thumbnail_title",
                    "article.thumbnail_description",
                    "article.cover_image",
                    "external_link.title",
                    "external_link.description",
                    "external_link.image",
                    "external_link.link_text",
                    "external_link.external_link",
                    "event.title",
                    "event.image",
                    "event.date",
                    "event.location",
                    "event.links",
                    "event.external_link",
                    "video.title",
                    "video.image",
                    "video.tag",
                    "video.duration",
                    "video.video",
                ).joinToString(",")
            val response = api.getSlices(ref, query, fetchLinks)
            val slices = extractSlices(response)
            Timber.i("Received ${slices.size} new slices for page $pageId")
            // Stored only after extractSlices returned, so a mapping exception keeps the previous
            // ref and forces a retry.
            masterRefs[pageId] = ref
            Result.success(slices)
        } catch (e: Exception) {
            Timber.e(e)
            // Every exception, including network, parsing and the runtime errors raised during
            // extraction, is logged and returned as a failure rather than thrown to the caller.
            Result.failure(e)
        } finally {
            isRefreshing.set(false)
        }
    }

    /**
     * Looks the document up by its Prismic id and maps its type to a navigation target. Each
     * missing field needed for the target becomes a failure Result with a bare IOException rather
     * than an exception.
     */
    override suspend fun searchDocument(docId: String): Result<Document> =
        try {
            Timber.i("Searching document $docId")
            val ref = masterRef.get()

            // Only the first result is read. An empty result list makes results[0] throw, and the
            // catch below turns that into a failure Result.
            val document = api.searchDocument(ref, "[[at(document.id,\"$docId\")]]")
            when (document.results[0].type) {
                // A null uid makes the !! throw; the catch below returns that as a failure.
                PrismicDocType.article -> Result.success(Document.Article(document.results[0].uid!!))
                // A video resolves only when its embed URL is present, and the Video target
                // carries the document id, not the uid.
                PrismicDocType.video -> document.results[0].data.video?.embedUrl?.let { Result.success(Document.Video(document.results[0].id, it)) } ?: Result.failure(IOException())
                PrismicDocType.external_link -> document.results[0].data.externalLink?.url?.let { Result.success(Document.ExternalLink(it)) } ?: Result.failure(IOException())
                // Events prefer their external_link URL. Without it, only the first entry of links
                // is tried: a Web link needs a url and a Document link needs a uid, both through
                // !!, and any other link type is a failure.
                PrismicDocType.event ->
                    document.results[0].data.externalLink?.url?.let { Result.success(Document.ExternalLink(it)) }
                        ?: document.results[0].data.links?.firstOrNull()?.link?.let {
                        when (it.type) {
                            PrismicLinkType.Web -> Result.success(Document.ExternalLink(it.url!!))
                            PrismicLinkType.Document -> Result.success(Document.Article(it.uid!!))
                            else -> Result.failure(IOException())
                        }
                    } ?: Result.failure(IOException())
                // A type that could not be read as a PrismicDocType arrives as null and is a
                // failure.
                null -> Result.failure(IOException())
            }
        } catch (e: Exception) {
            Timber.e(e)
            Result.failure(e)
        }

    /**
     * Only the first result's slices are read. No result, no data or no slice list gives an empty
     * list, and slices are returned in the order Prismic sent them.
     */
    private fun extractSlices(response: GetSlicesResponse): List<Slice> {
        val slices =
            response.results.firstOrNull()?.data?.slices
        // Each process function returns null for variations it does not handle, and a null
        // sliceType also maps to null, so mapNotNull silently drops those slices.
        return slices?.mapNotNull {
            when (it.sliceType) {
                PrismicSliceType.app_horizontal_pager ->
                    processPagerSlice(it)
                PrismicSliceType.app_radio ->
                    processRadioSlice(it)
                PrismicSliceType.app_slider ->
                    processSliderSlice(it)
                PrismicSliceType.app_column ->
                    processColumnSlice(it)
                PrismicSliceType.app_grid ->
                    processGridSlice(it)
                PrismicSliceType.app_playlist ->
                    processPlaylistSlice(it)
                PrismicSliceType.app_live ->
                    processLiveSlice(it)
                null -> null
            }.also {
                Timber.d("Extracted $it")
            }
        }?.toList().orEmpty()
    }

    /**
     * The slice link is null when the Prismic link is missing or not a Web or Document link. A
     * link without linkText keeps an empty label.
     */
    private fun extractSliceParams(prismicSlice: PrismicSlice) = SliceParams(
        sliceId = prismicSlice.id,
        analytics = AnalyticsParams(
            sliceType = prismicSlice.sliceType?.toString(),
            sliceVariation = prismicSlice.variation?.toString(),
        ),
        theme = prismicSlice.primary.theme,
        title = prismicSlice.primary.title,
        titleAlignment = prismicSlice.primary.titleAlignment,
        description = prismicSlice.primary.description,
        descriptionAlignment = prismicSlice.primary.descriptionAlignment,
        link = extractLink(prismicSlice.primary.link)?.let {
            // Built only when extractLink produced a link, so linkText alone never creates a link.
            LinkWithText(
                text = prismicSlice.primary.linkText ?: "",
                link = it,
            )
        },
    )

    /**
     * Handles four variations; any other variation, including null, gives null and the slice is
     * dropped.
     */
    private fun processSliderSlice(prismicSlice: PrismicSlice) =
        when (prismicSlice.variation) {
            // distinctBy keeps the first item for each clipId before null ids are dropped. For
            // example, clip ids a, b, a, null, null become a, b, null, and then a, b.
            PrismicSliceVariation.omnystudioClips ->
                SliderSlice.WithClips(
                    params = extractSliceParams(prismicSlice = prismicSlice),
                    items =
                    prismicSlice.items
                        .distinctBy { it.clipId }
                        .mapNotNull { it.clipId?.let { id -> AudioClipItem(clipId = id) } },
                )

            // Without a playlistId the whole slice is dropped. A missing clipCount defaults to 20,
            // and any value that is present is passed on unchanged.
            PrismicSliceVariation.omnystudioPlaylist ->
                prismicSlice.primary.playlistId?.let { playlistId ->
                    SliderSlice.WithPlaylist(
                        params = extractSliceParams(prismicSlice = prismicSlice),
                        playlistId = playlistId,
                        clipCount = prismicSlice.primary.clipCount ?: 20,
                    )
                }

            // Images keeps whatever extractItem builds, of any item type, with no type filter.
            PrismicSliceVariation.images ->
                SliderSlice.WithImages(
                    params = extractSliceParams(prismicSlice = prismicSlice),
                    items = prismicSlice.items.mapNotNull { extractItem(it) },
                )

            // Duplicate referenced documents are removed by id first, keeping the first
            // occurrence. Items that are not videos, including videos styled Button or Image for
            // which extractItem returns null, are then dropped.
            PrismicSliceVariation.videos ->
                SliderSlice.WithVideos(
                    params = extractSliceParams(prismicSlice = prismicSlice),
                    items = prismicSlice.items
                        .distinctBy { it.reference?.id }
                        .mapNotNull { extractItem(it) }
                        .filterIsInstance<VideoItem>(),
                )
            else -> null
        }

    /**
     * Pager slices support events and portrait or square image variations; any other variation
     * gives null.
     */
    private fun processPagerSlice(prismicSlice: PrismicSlice) =
        when (prismicSlice.variation) {
            PrismicSliceVariation.events ->
                PagerSlice.WithEvents(
                    params = extractSliceParams(prismicSlice = prismicSlice),
                    items = prismicSlice.items.mapNotNull { extractItem(it) }.filterIsInstance<EventItem>(),
                )

            // Portrait pages read the fullCard crop of each image. The url and alt each fall back
            // to the base image separately, so an image without a fullCard still shows.
            PrismicSliceVariation.imagesPortrait ->
                PagerSlice.WithPortraitImages(
                    params = extractSliceParams(prismicSlice = prismicSlice),
                    items = prismicSlice.items.mapNotNull {
                        // The lambda replaces extractItem's default image mapping for every image
                        // that extractItem reads from this item.
                        extractItem(it) { image ->
                            Image(
                                url = image?.fullCard?.url ?: image?.url,
                                altText = image?.fullCard?.alt ?: image?.alt,
                            )
                        }
                    }.filterIsInstance<SimpleItem>(),
                )

            // Square images use extractItem's default mapping of the base image url and alt.
            PrismicSliceVariation.imagesSquare ->
                PagerSlice.WithSquareImages(
                    params = extractSliceParams(prismicSlice = prismicSlice),
                    items = prismicSlice.items.mapNotNull { extractItem(it) }.filterIsInstance<SimpleItem>(),
                )
            else -> null
        }

    /**
     * Same clip de-duplication and playlist rules as the slider, with the playlist's clipCount
     * passed unchanged or defaulted to 20.
     */
    private fun processGridSlice(prismicSlice: PrismicSlice) =
        when (prismicSlice.variation) {
            PrismicSliceVariation.omnystudioClips ->
                GridSlice.WithClips(
                    params = extractSliceParams(prismicSlice = prismicSlice),
                    items =
                    prismicSlice.items
                        .distinctBy { it.clipId }
                        .mapNotNull { it.clipId?.let { id -> AudioClipItem(clipId = id) } },
                )

            PrismicSliceVariation.omnystudioPlaylist ->
                prismicSlice.primary.playlistId?.let { playlistId ->
                    GridSlice.WithPlaylist(
                        params = extractSliceParams(prismicSlice = prismicSlice),
                        playlistId = playlistId,
                        clipCount = prismicSlice.primary.clipCount ?: 20,
                    )
                }
            else -> null
        }

    /**
     * Only the default variation is built; its items keep every type extractItem returns.
     */
    private fun processColumnSlice(prismicSlice: PrismicSlice) =
        when (prismicSlice.variation) {
            PrismicSliceVariation.default ->
                ColumnSlice(
                    params = extractSliceParams(prismicSlice = prismicSlice),
                    items = prismicSlice.items.mapNotNull { extractItem(it) },
                )

            else -> null
        }

    /**
     * A playlist slice needs a playlistId. A clipCount present but below 1 is raised to 1, so 0 or
     * -5 becomes 1, while a missing value becomes 20.
     */
    private fun processPlaylistSlice(prismicSlice: PrismicSlice) =
        when (prismicSlice.variation) {
            PrismicSliceVariation.default ->
                prismicSlice.primary.playlistId?.let { playlistId ->
                    PlaylistSlice(
                        params = extractSliceParams(prismicSlice = prismicSlice),
                        playlistId = playlistId,
                        clipCount = prismicSlice.primary.clipCount?.coerceAtLeast(1) ?: 20,
                    )
                }

            else -> null
        }

    /**
     * The default variation builds a video and audio live block from primary fields alone.
     * liveCenter builds a list of live items; any other variation gives null.
     */
    private fun processLiveSlice(prismicSlice: PrismicSlice) =
        when (prismicSlice.variation) {
            // Image objects are always created here, even when the source image is missing, and
            // then they hold null url and alt.
            PrismicSliceVariation.default ->
                LiveSlice(
                    params = extractSliceParams(prismicSlice = prismicSlice),
                    videoTitle = prismicSlice.primary.videoTitle,
                    videoSubtitle = prismicSlice.primary.videoDescription,
                    videoUrl = prismicSlice.primary.video?.embedUrl,
                    videoImage = Image(
                        url = prismicSlice.primary.videoImage?.url,
                        altText = prismicSlice.primary.videoImage?.alt,
                    ),
                    audioTitle = prismicSlice.primary.audioTitle,
                    audioSubtitle = prismicSlice.primary.audioDescription,
                    audioImage = Image(
                        url = prismicSlice.primary.audioImage?.url,
                        altText = prismicSlice.primary.audioImage?.alt,
                    ),
                    buttonText = prismicSlice.primary.buttonText,
                    buttonUrl = prismicSlice.primary.buttonUrl,
                )

            // Only items whose active flag is exactly true are kept; false and missing both
            // exclude the item.
            PrismicSliceVariation.liveCenter ->
                LiveCenterSlice(
                    params = extractSliceParams(prismicSlice = prismicSlice),
                    buttonText = prismicSlice.primary.buttonText,
                    buttonUrl = prismicSlice.primary.buttonUrl,
                    items = prismicSlice.items
                        .filter { it.active == true }
                        .map { item ->
                            LiveCenterItem(
                                deeplinkId = item.deeplinkId ?: UUID.randomUUID().toString(),
                                title = item.title,
                                subtitle = item.description,
                                video = item.video?.embedUrl,
                                station = item.station,
                                schedule = item.schedule?.data?.externalLink?.url?.substringAfterLast('/'),
                                images = listOf(
                                    item.image1,
                                    item.image2,
                                    item.image3,
                                    item.image4,
                                    item.image5,
                                ).mapNotNull {
                                    // Up to five images in image1 to image5 order; slots that are
                                    // null or have no url are skipped, so the list may be empty.
                                    val url = it?.url
                                    if (url != null) Image(url = url, altText = it?.alt) else null
                                },
                            )
                        },
                )

            else -> null
        }

    /**
     * Turns one slice item into an app item, or null when it matches no card rule or lacks a
     * required id, uid or link. The return null inside argument expressions leaves the whole
     * function, not just that argument. extractImage lets a caller choose which crop of each card
     * image is read.
     */
    private fun extractItem(
        prismicItem: PrismicItem,
        extractImage: (PrismicImage?) -> Image = { Image(url = it?.url, altText = it?.alt) },
    ): Item? {
        val reference = prismicItem.reference
        val id = reference?.id
        val styling = prismicItem.styling
        // Events come before clips and playlists; the other card types only apply when neither is set
        return when {
            // An event needs the referenced document id. Missing title, date and location become
            // an empty string or empty lists, and each date and location entry contributes its
            // text.
            reference?.type == PrismicCardType.event ->
                EventItem(
                    docId = id ?: return null,
                    title = reference.data?.title ?: "",
                    image = extractImage(reference.data?.image),
                    date = reference.data?.date?.map { it.text } ?: emptyList(),
                    location = reference.data?.location?.map { it.text } ?: emptyList(),
                    link = reference.data?.externalLink?.url?.let { WebLink(it) },
                    links = reference.data?.links?.mapNotNull {
                        // Links of unsupported types, or without a url or uid, are dropped, so
                        // links may be shorter than the Prismic list.
                        val link = extractLink(it.link)
                        if (link != null) {
                            LinkWithText(
                                text = it.text,
                                link = link,
                            )
                        } else {
                            null
                        }
                    } ?: emptyList(),
                )

            // A clip id wins over a playlist id and over any non-event reference on the same item.
            prismicItem.clipId != null -> AudioClipItem(clipId = prismicItem.clipId)

            prismicItem.playlistId != null -> AudioPlaylistItem(playlistId = prismicItem.playlistId)

            // Styling is compared as an exact, case-sensitive string. Button and Image get their
            // own item types; every other value, including null, builds an ArticleItem.
            reference?.type == PrismicCardType.article ->
                when (styling) {
                    "Button" -> {
                        // Both the document id and the uid are required, and either one missing
                        // drops the item.
                        ButtonItem(
                            docId = id ?: return null,
                            title = reference.data?.thumbnailTitle ?: "",
                            link = ArticleLink(reference.uid ?: return null),
                        )
                    }
                    "Image" -> {
                        ImageItem(
                            docId = id ?: return null,
                            image = extractImage(reference.data?.coverImage),
                            title = reference.data?.thumbnailTitle ?: "",
                            link = ArticleLink(reference.uid ?: return null),
                        )
                    }
                    else -> {
                        // Only the exact string "Large" selects the large format; anything else,
                        // including null, is Small.
                        ArticleItem(
                            docId = id ?: return null,
                            format =
                            when (styling) {
                                "Large" -> SimpleItemFormat.Large
                                else -> SimpleItemFormat.Small
                            },
                            title = reference.data?.thumbnailTitle ?: "",
                            subtitle = reference.data?.thumbnailDescription,
                            image = extractImage(reference.data?.coverImage),
                            link = ArticleLink(reference.uid ?: return null),
                            callToActionText = prismicItem.callToActionText,
                        )
                    }
                }

            // Button and Image styles accept any link extractLink can build, including a Document
            // link. The default style only reads the external link's url directly and wraps it as
            // a WebLink without checking its type.
            reference?.type == PrismicCardType.external_link ->
                when (styling) {
                    "Button" -> {
                        ButtonItem(
                            docId = id ?: return null,
                            title = reference.data?.title ?: "",
                            link = extractLink(reference.data?.externalLink) ?: return null,
                        )
                    }
                    "Image" -> {
                        ImageItem(
                            docId = id ?: return null,
                            image = extractImage(reference.data?.image),
                            title = reference.data?.title ?: "",
                            link = extractLink(reference.data?.externalLink) ?: return null,
                        )
                    }
                    else -> {
                        ExternalLinkItem(
                            docId = id ?: return null,
                            format =
                            when (styling) {
                                "Large" -> SimpleItemFormat.Large
                                else -> SimpleItemFormat.Small
                            },
                            title = reference.data?.title ?: "",
                            subtitle = reference.data?.description,
                            image = extractImage(reference.data?.image),
                            link = WebLink(reference.data?.externalLink?.url ?: return null),
                            callToActionText = prismicItem.callToActionText,
                        )
                    }
                }

            // Videos have no Button or Image form, so those styles drop the item. Other styles
            // need only the document id, and a missing embed URL becomes an empty string.
            reference?.type == PrismicCardType.video ->
                when (styling) {
                    "Button", "Image" -> null
                    else ->
                        VideoItem(
                            docId = id ?: return null,
                            format =
                            when (styling) {
                                "Large" -> VideoItemFormat.Large
                                else -> VideoItemFormat.Small
                            },
                            title = reference.data?.title ?: "",
                            image = extractImage(reference.data?.image),
                            url = reference.data?.video?.embedUrl ?: "",
                            tag = reference.data?.tag,
                            duration = reference.data?.duration,
                        )
                }

            else -> null
        }
    }

    /**
     * Web links need a url and become WebLink; Document links need a uid and become ArticleLink. A
     * null link, any other type, or a missing url or uid gives null.
     */
    private fun extractLink(link: PrismicLink?) =
        when (link?.type) {
            PrismicLinkType.Web -> link.url?.let { WebLink(url = it) }
            PrismicLinkType.Document -> link.uid?.let { ArticleLink(uid = it) }
            else -> null
        }

    /**
     * The variation is ignored, so every radio slice is returned, even one with no items. Items
     * without a station are dropped, and the item title becomes the radio item title.
     */
    private fun processRadioSlice(prismicSlice: PrismicSlice): Slice {
        // The image is null when the item has no image; elsewhere in this class, for live blocks,
        // an Image is always created.
        val radioItems = prismicSlice.items.mapNotNull { priItem ->
            priItem.station?.let { station ->
                RadioItem(
                    station = station,
                    title = priItem.title,
                    image = priItem.image?.let { priImage ->
                        Image(
                            url = priImage.url,
                            altText = priImage.alt,
                        )
                    },
                )
            }
        }
        return RadioSlice(
            params = extractSliceParams(prismicSlice = prismicSlice),
            items = radioItems,
        )
    }
}
