/*
 * Loads one article from a Prismic content API by its uid and converts the loosely typed response
 * into the app's Article model. loadArticle gets a ref from MasterRef, queries with it and reads
 * the first result. It then maps each slice by slice type and variation into one of the article
 * slice classes. extractArticleImage and extractSpans are shared helpers for images and inline
 * formatting. Most missing or unrecognised data is skipped through mapNotNull or replaced with
 * defaults, so one bad block does not fail the whole article.
 */
package com.solsara.oneworldradio.prismic

import com.solsara.oneworldradio.article.Article
import com.solsara.oneworldradio.article.ArticleApi
import com.solsara.oneworldradio.article.ArticleButton
import com.solsara.oneworldradio.article.ArticleButtonsSlice
import com.solsara.oneworldradio.article.ArticleClipSlice
import com.solsara.oneworldradio.article.ArticleImage
import com.solsara.oneworldradio.article.ArticleImageGallerySlice
import com.solsara.oneworldradio.article.ArticleImageSlice
import com.solsara.oneworldradio.article.ArticleImageSlideshowSlice
import com.solsara.oneworldradio.article.ArticlePlaylistSlice
import com.solsara.oneworldradio.article.ArticleQuoteSlice
import com.solsara.oneworldradio.article.ArticleTextSlice
import com.solsara.oneworldradio.article.BoldSpan
import com.solsara.oneworldradio.article.Embed
import com.solsara.oneworldradio.article.Heading
import com.solsara.oneworldradio.article.HyperlinkSpan
import com.solsara.oneworldradio.article.ImageBlock
import com.solsara.oneworldradio.article.ItalicSpan
import com.solsara.oneworldradio.article.OrderedListItem
import com.solsara.oneworldradio.article.Paragraph
import com.solsara.oneworldradio.article.Span
import com.solsara.oneworldradio.article.UnorderedListItem
import com.solsara.oneworldradio.prismic.model.PrismicArticlePrimaryTextType
import com.solsara.oneworldradio.prismic.model.PrismicArticleSliceType
import com.solsara.oneworldradio.prismic.model.PrismicArticleVariation
import com.solsara.oneworldradio.prismic.model.PrismicImage
import com.solsara.oneworldradio.prismic.model.PrismicSpan
import com.solsara.oneworldradio.prismic.model.PrismicSpanType
import com.solsara.oneworldradio.slice.WebLink

import timber.log.Timber

/**
 * Implements ArticleApi on top of PrismicApi, which must be able to run document queries against
 * the ref that MasterRef supplies.
 */
class PrismicArticleApi(private val api: PrismicApi, private val masterRef: MasterRef) : ArticleApi {
    /**
     * Builds the detail URL by putting the uid directly into the path with no encoding, so the
     * caller must pass a uid that is safe to use in a URL.
     */
    override fun getArticleDetailUrl(articleUid: String): String =
        "https://www.festival.example/home/article/$articleUid/?view=mobile"

    override suspend fun loadArticle(uid: String): Article {
        Timber.i("Loading article $uid")
        val ref = masterRef.get()

        // The predicate matches documents whose article uid equals the given uid exactly; the uid
        // is inserted into the quoted string without escaping.
        val response = api.getArticle(ref, """[[at(my.article.uid,"$uid")]]""")
        // Only the first match is used; if results is empty, indexing throws
        // IndexOutOfBoundsException and loadArticle fails instead of returning an article.
        val responseArticle = response.results[0]

        val articleData = responseArticle.data

        // When data is null, every header field becomes null and slices becomes an empty list
        // rather than an error.
        return Article(
            tag = articleData?.tag,
            title = articleData?.title,
            subtitle = articleData?.subtitle,
            date = articleData?.date,
            image = extractArticleImage(articleData?.coverImage),
            slices = articleData?.slices?.mapNotNull { slice ->
                when (slice.sliceType) {
                    // A slice whose type is not recognised has a null sliceType and is dropped by
                    // the surrounding mapNotNull.
                    null -> null

                    PrismicArticleSliceType.text_block -> {
                        var image: ArticleImage? = null
                        if (slice.primary.image != null) {
                            image = extractArticleImage(slice.primary.image)
                        }

                        // fullWidthBlock is forced true for the textWithBox variation whatever the
                        // flag says; for other variations only an explicit true counts, so a null
                        // flag means false.
                        ArticleTextSlice(
                            image = image,
                            blocks = slice.primary.text.mapNotNull { primaryText ->
                                when (primaryText.type) {
                                    // Text blocks of an unrecognised type come through as null and
                                    // are dropped from the blocks list.
                                    null -> null

                                    PrismicArticlePrimaryTextType.paragraph -> {
                                        Paragraph(
                                            text = primaryText.text ?: "",
                                            spans = extractSpans(primaryText.spans),
                                        )
                                    }

                                    // All three heading levels map to the same Heading, so the
                                    // level is not kept in the result.
                                    PrismicArticlePrimaryTextType.heading2,
                                    PrismicArticlePrimaryTextType.heading3,
                                    PrismicArticlePrimaryTextType.heading4,
                                    -> {
                                        Heading(
                                            text = primaryText.text ?: "",
                                            spans = extractSpans(primaryText.spans),
                                        )
                                    }

                                    PrismicArticlePrimaryTextType.embed -> {
                                        // An embed with no oembed or no html yields null and is
                                        // dropped.
                                        primaryText.oembed?.html?.let { Embed(html = it) }
                                    }

                                    PrismicArticlePrimaryTextType.image -> {
                                        // An image block is kept only when it has a URL; altText
                                        // may still be null.
                                        primaryText.url?.let { ImageBlock(url = it, altText = primaryText.altText) }
                                    }

                                    PrismicArticlePrimaryTextType.uListItem -> {
                                        UnorderedListItem(
                                            text = primaryText.text ?: "",
                                            spans = extractSpans(primaryText.spans),
                                        )
                                    }

                                    PrismicArticlePrimaryTextType.oListItem -> {
                                        OrderedListItem(
                                            text = primaryText.text ?: "",
                                            spans = extractSpans(primaryText.spans),
                                        )
                                    }

                                    // Preformatted text is rendered as raw embed HTML
                                    PrismicArticlePrimaryTextType.preformatted -> {
                                        primaryText.text?.let { Embed(html = it) }
                                    }
                                }
                            },
                            centerText = slice.primary.centerText == true,
                            fullWidthBlock = slice.variation == PrismicArticleVariation.textWithBox ||
                                    slice.primary.fullWidthBlock == true,
                            quote = slice.primary.quote,
                        )
                    }

                    // The slice needs an itemId; the onDemandPlaylist variation gives a playlist
                    // slice and every other variation is treated as a clip.
                    PrismicArticleSliceType.on_demand_item -> {
                        slice.primary.itemId?.let { itemId ->
                            if (slice.variation == PrismicArticleVariation.onDemandPlaylist) {
                                ArticlePlaylistSlice(playlistId = itemId)
                            } else {
                                ArticleClipSlice(clipId = itemId)
                            }
                        }
                    }

                    // Buttons whose link or URL is null are skipped, but the slice is still
                    // emitted even if this leaves the button list empty.
                    PrismicArticleSliceType.buttons -> {
                        ArticleButtonsSlice(
                            buttons = slice.items.mapNotNull {
                                it.link?.url?.let { url ->
                                    ArticleButton(
                                        text = it.text,
                                        link = WebLink(url),
                                        socialIcon = it.socialIcon,
                                    )
                                }
                            },
                        )
                    }

                    // A quote slice is dropped when its quote text is null; author and image may
                    // be missing.
                    PrismicArticleSliceType.quote -> {
                        slice.primary.quote?.let {
                            ArticleQuoteSlice(
                                quote = it,
                                author = slice.primary.author,
                                image = extractArticleImage(slice.primary.image),
                            )
                        }
                    }

                    // Gallery and slideshow read their images from items, and items without an
                    // image are dropped; any other variation uses the single primary image and
                    // yields null, so no slice, when that image is absent.
                    PrismicArticleSliceType.image -> when (slice.variation) {
                        PrismicArticleVariation.imageGallery -> {
                            ArticleImageGallerySlice(
                                images = slice.items.mapNotNull { item ->
                                    extractArticleImage(item.image)
                                },
                            )
                        }

                        PrismicArticleVariation.imageSlideshow -> {
                            ArticleImageSlideshowSlice(
                                images = slice.items.mapNotNull { item ->
                                    extractArticleImage(item.image)
                                },
                            )
                        }

                        else -> extractArticleImage(slice.primary.image)?.let { ArticleImageSlice(image = it) }
                    }
                }
            } ?: emptyList(),
        )
    }

    /**
     * Returns null for a null image. Missing dimensions default to 0, so an image with null
     * dimensions becomes width 0 and height 0, which callers must handle when computing aspect
     * ratios.
     */
    private fun extractArticleImage(image: PrismicImage?) =
        image?.let {
            ArticleImage(
                url = it.url,
                altText = it.alt,
                width = it.dimensions?.width ?: 0,
                height = it.dimensions?.height ?: 0,
            )
        }

    /**
     * Converts inline formatting ranges, passing start and end through unchanged as offsets into
     * the block text. A span with an unrecognised type, or a hyperlink with no URL, is dropped, so
     * formatting is lost but the text stays.
     */
    private fun extractSpans(spans: List<PrismicSpan>): List<Span> = spans.mapNotNull {
        when (it.type) {
            PrismicSpanType.em -> ItalicSpan(start = it.start, end = it.end)
            PrismicSpanType.strong -> BoldSpan(start = it.start, end = it.end)
            null -> null
            PrismicSpanType.hyperlink -> it.data?.url
                ?.let { url -> HyperlinkSpan(start = it.start, end = it.end, WebLink(url)) }
        }
    }
}
