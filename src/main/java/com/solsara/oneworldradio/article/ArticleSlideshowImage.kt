package com.solsara.oneworldradio.article

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale

import com.solsara.oneworldradio.ui.BucketImage

// Card content showing a single slideshow image cropped to fill the card
@Composable
internal fun ColumnScope.ArticleSlideshowImage(image: ArticleImage) = BucketImage(
    image.url,
    image.altText,
    Modifier.fillMaxSize(),
    contentScale = ContentScale.Crop
)
