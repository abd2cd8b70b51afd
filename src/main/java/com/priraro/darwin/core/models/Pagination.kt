/*
 * Holds the paging values limit, offset and total for a Playlist.
 */
package com.priraro.darwin.core.models

data class Pagination(val limit: Int, val offset: Int, val total: Int)
