/*
 * Two Glide bitmap transformations: a circle crop, and a nested one that centre-crops and then
 * rounds the corners. Each supplies a disk cache key, equals and hashCode, so that Glide can match
 * cached results to the transformation that made them. All circle instances are equal, while round
 * instances are equal only with the same radius, and the radius also goes into their key.
 */
package com.telnebex.motorsport.util.ext

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.nio.ByteBuffer
import java.security.MessageDigest

// Circle crop for Glide 4.
class GlideCircleTransform : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key is the fixed ID alone, so every circle instance maps to the same cache entries.
        messageDigest.update(ID.toByteArray(CHARSET))
    }

    override fun equals(other: Any?) = other is GlideCircleTransform
    override fun hashCode() = ID.hashCode()

    // Centre crop, then corners rounded by `radius` pixels.
    class GlideRoundTransform(context: Context, private val radius: Int) : BitmapTransformation() {
        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
            val cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
            // A radius of 0 or less skips rounding and returns the plain centre crop.
            return if (radius > 0) TransformationUtils.roundedCorners(pool, cropped, radius) else cropped
        }

        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            messageDigest.update(ROUND_ID.toByteArray(CHARSET))
            // The radius goes in as 4 bytes, so radius 8 and radius 16 give different keys.
            messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array())
        }

        override fun equals(other: Any?) = other is GlideRoundTransform && other.radius == radius
        // Kept consistent with equals; for example, radius 8 hashes to ROUND_ID.hashCode() * 31 +
        // 8.
        override fun hashCode() = ROUND_ID.hashCode() * 31 + radius
    }

    private companion object {
        const val ID = "com.telnebex.motorsport.util.ext.GlideCircleTransform"
        const val ROUND_ID = "com.telnebex.motorsport.util.ext.GlideCircleTransform.GlideRoundTransform"
        val CHARSET = Charsets.UTF_8
    }
}
