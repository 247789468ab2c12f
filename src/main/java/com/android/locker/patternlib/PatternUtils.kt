package com.android.locker.patternlib

import java.security.MessageDigest

object PatternUtils {
    /**
     * SHA-1 of the cells in drawing order, one byte (row * 3 + column) per cell, as lowercase
     * hex. A null pattern hashes like an empty one.
     */
    fun patternToSha1String(pattern: List<PatternView.PatternCell>?): String {
        val bytes = (pattern ?: emptyList()).map { (it.row * 3 + it.column).toByte() }.toByteArray()
        val digest = MessageDigest.getInstance("SHA-1").digest(bytes)
        return digest.joinToString("") { "%02x".format(it) }
    }
}
