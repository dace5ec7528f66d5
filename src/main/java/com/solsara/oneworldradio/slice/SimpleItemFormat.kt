/*
 * Size variants a simple item can take: default, small or large.
 */
package com.solsara.oneworldradio.slice

enum class SimpleItemFormat { Default, Small, Large }
