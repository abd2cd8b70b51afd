/*
 * Each value carries the MIME type a source declares; HLS is the only one.
 */
package app.media

/** Media types a video source can declare. */
enum class ContentType(val mimeType: String) {
    HLS("application/x-mpegURL")
}
