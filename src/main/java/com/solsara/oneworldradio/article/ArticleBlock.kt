/*
 * Sealed base type; subclasses must be declared in this module.
 */
package com.solsara.oneworldradio.article

sealed class ArticleBlock
