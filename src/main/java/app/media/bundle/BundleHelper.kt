package app.media.bundle

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.RatingCompat
import resources.ResourceResolver
import java.util.Locale

/**
 * Helper to create bundles from media data
 */
object BundleHelper {

    /**
     * Returns the resId of the property requested. If no resId is available, then the default
     * parameter value is returned
     */
    fun getResourceIdOrDefault(
        context: Context,
        options: Bundle,
        propertyName: String,
        defaultValue: Int
    ): Int = when {
        // A missing key and a value that is not a Bundle both fall back to defaultValue, since
        // getBundle returns null on a type mismatch.
        !options.containsKey(propertyName) -> defaultValue
        else -> {
            val bundle = options.getBundle(propertyName) ?: return defaultValue
            val uri = bundle.getString(URI)
            val value = ResourceResolver.getInstance().getResourceId(context, uri)
            // Zero is never a valid Android resource id, so it means "not resolved".
            if (value != 0) value else defaultValue
        }
    }

    /**
     * Returns the resId of the property requested. If no resId is available, then null is returned
     */
    fun getResourceIdOrNull(context: Context, options: Bundle, propertyName: String): Int? {
        return when {
            !options.containsKey(propertyName) -> null
            else -> {
                val bundle = options.getBundle(propertyName) ?: return null
                val uri = bundle.getString(URI)
                val value = ResourceResolver.getInstance().getResourceId(context, uri)

                if (value != 0) value else null
            }
        }
    }

    /**
     * Returns the rating corresponding to the ratingStyle
     */
    fun getRating(bundle: Bundle?, key: String?, ratingStyle: Int): RatingCompat =
        if (!bundle!!.containsKey(key) || ratingStyle == RatingCompat.RATING_NONE) {
            // A missing key or RATING_NONE gives an unrated rating of the requested style.
            RatingCompat.newUnratedRating(ratingStyle)
        } else when (ratingStyle) {
            RatingCompat.RATING_HEART -> RatingCompat.newHeartRating(bundle.getBoolean(key, true))
            RatingCompat.RATING_THUMB_UP_DOWN -> RatingCompat.newThumbRating(bundle.getBoolean(key, true))
            RatingCompat.RATING_PERCENTAGE -> RatingCompat.newPercentageRating(bundle.getDouble(key, 0.0).toFloat())
            else -> RatingCompat.newStarRating(ratingStyle, bundle.getDouble(key, 0.0).toFloat())
        }

    /**
     * Resolves a resource Id from a bundle that can either be a raw resource
     * or a uri. Returns 0 if no resource Id was found.
     */
    fun resolveRawResourceId(context: Context, data: Bundle, key: String?): Int {
        if (!data.containsKey(key)) {
            return 0
        }
        // A value of any type other than Bundle yields 0 instead of throwing.
        val resourceData = data.get(key) as? Bundle ?: return 0
        val uri = resourceData.getString(URI)
        if (uri.isNullOrEmpty()) {
            return 0
        }
        // Resource names are lowercase and cannot hold hyphens, so "Intro-Clip" is looked up as
        // "intro_clip".
        val resourceKey = uri.lowercase(Locale.ROOT).replace("-", "_")
        return try {
            // A numeric key is used as the id itself
            resourceKey.toInt()
        } catch (exception: NumberFormatException) {
            // getIdentifier returns 0 when no raw resource has that name.
            context.resources.getIdentifier(resourceKey, RAW, context.packageName)
        }
    }

    /**
     * Returns the uri stored under the key, either as a plain string or as a resource bundle.
     */
    fun getUri(context: Context, extras: Bundle?, key: String?): Uri? {
        return when {
            // A null extras throws here; a missing key returns null.
            !extras!!.containsKey(key) -> null
            extras.get(key) is String -> {
                val originalStr = extras.get(key) as String
                // Trimming drops spaces and control characters only for the emptiness check; the
                // untrimmed string is parsed.
                val strippedStr = originalStr.trim { it <= ' ' }
                if (strippedStr.isNotEmpty()) {
                    Uri.parse(originalStr)
                } else {
                    // A blank string throws, unlike a missing key, which returns null.
                    throw RuntimeException("The URL cannot be empty")
                }
            }
            extras.get(key) is Bundle -> {
                val resourceData = extras.get(key) as Bundle
                val uri = resourceData.getString(URI)
                val value = ResourceResolver.getInstance().getResourceId(context, uri)

                return when {
                    value > 0 -> {
                        val resources = context.resources
                        val builder = Uri.Builder()
                        builder.scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                            .authority(resources.getResourcePackageName(value))
                            .appendPath(resources.getResourceTypeName(value))
                            .appendPath(resources.getResourceEntryName(value))
                            .build()
                    }
                    else -> Uri.parse(uri)
                }
            }
            else -> null
        }
    }

    /**
     * Stores the value of a rated rating under the key, according to its style.
     */
    fun putRating(data: Bundle, key: String?, rating: RatingCompat) {
        // An unrated rating writes nothing, so the key stays absent and getRating returns unrated.
        if (!rating.isRated) {
            return
        }
        when (rating.ratingStyle) {
            RatingCompat.RATING_HEART -> data.putBoolean(key, rating.hasHeart())
            RatingCompat.RATING_THUMB_UP_DOWN -> data.putBoolean(key, rating.isThumbUp)
            // Percentage and star values are stored as doubles, not floats.
            RatingCompat.RATING_PERCENTAGE -> data.putDouble(key, rating.percentRating.toDouble())
            else -> data.putDouble(key, rating.starRating.toDouble())
        }
    }

    /**
     * Returns the int value corresponding to the key or the default value if the Int value is not present.
     */
    fun getIntOrDefault(bundle: Bundle?, key: String?, defaultValue: Int): Int =
        when (val numberObject = bundle!!.get(key)) {
            is Number -> numberObject.toInt()
            else -> defaultValue
        }

    /**
     * Returns the int value corresponding to the key or null if the Int value is not present.
     */
    fun getIntOrNull(bundle: Bundle?, key: String?): Int? =
        when (val result = bundle!!.get(key)) {
            is Number -> result.toInt()
            else -> null
        }

    /**
     * Key of the uri string inside a resource bundle.
     */
    private const val URI = "uri"
    private const val RAW = "raw"
}
