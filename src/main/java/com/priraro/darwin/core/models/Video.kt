/*
 * Video model that Moshi decodes from JSON and that is Parcelable through hand-written code.
 * writeToParcel and Creator.createFromParcel must follow the same field order: five strings, then
 * a presence flag for sources, then the count and each source, then duration, thumbnail and
 * poster. Changing either side alone shifts every later read. The CREATOR field gives Android the
 * Creator it needs to rebuild instances.
 */
package com.priraro.darwin.core.models

import android.os.Parcel
import android.os.Parcelable
import app.media.ContentType
import com.squareup.moshi.Json
import kotlinx.parcelize.parcelableCreator

data class Video(
    val id: String,
    @Json(name = "reference_id") val referenceId: String,
    val name: String,
    val description: String,
    @Json(name = "long_description") val longDescription: String?,
    val sources: List<VideoSource>?,
    val duration: Long,
    val thumbnail: String,
    val poster: String
) : Parcelable {

    /**
     * Computed on each access and never parcelled. It gives the src of the first HLS source, or ""
     * when sources is null or holds no HLS entry.
     */
    val url: String
        get() = sources
            ?.firstOrNull { it.type == ContentType.HLS.mimeType }?.src
            ?: ""

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(referenceId)
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeString(longDescription)
        // Flag 0 stands for a null list and 1 for a list followed by its size, so a null list and
        // an empty list stay distinct after a round trip.
        if (sources == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(sources.size)
            for (source in sources) {
                // Each source writes its fields inline. createFromParcel reads them back with the
                // same VideoSource creator.
                source.writeToParcel(parcel, flags)
            }
        }
        parcel.writeLong(duration)
        parcel.writeString(thumbnail)
        parcel.writeString(poster)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Video> {
        override fun createFromParcel(parcel: Parcel): Video {
            val id = parcel.readString()
            val referenceId = parcel.readString()
            val name = parcel.readString()
            val description = parcel.readString()
            val longDescription = parcel.readString()
            val sources = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val list = ArrayList<VideoSource>(size)
                for (i in 0 until size) {
                    list.add(parcelableCreator<VideoSource>().createFromParcel(parcel))
                }
                list
            }
            val duration = parcel.readLong()
            val thumbnail = parcel.readString()
            val poster = parcel.readString()
            // The !! operators assume these strings were written from non-null properties by
            // writeToParcel.
            return Video(
                id!!,
                referenceId!!,
                name!!,
                description!!,
                longDescription,
                sources,
                duration,
                thumbnail!!,
                poster!!
            )
        }

        override fun newArray(size: Int): Array<Video?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Video> = Creator()
    }
}
