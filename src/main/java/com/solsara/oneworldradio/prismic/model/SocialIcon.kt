/*
 * Constant names are lowercase, so name and valueOf use lowercase text.
 */
package com.solsara.oneworldradio.prismic.model

enum class SocialIcon {
    instagram,
    facebook,
    youtube,
    whatsapp,
    x,
    solsara,
    tiktok,
    apple,
    tidal,
    spotify
}
