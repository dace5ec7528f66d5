/*
 * Stream choices for the mount point query, sent by constant name, so renaming a constant changes
 * the request.
 */
package com.solsara.oneworldradio.radio.mountpoint

enum class MountPointType {
    main,
    daybreak,
    anthems
}
