// Stand-in for the ad SDK's EncryptionUtils: it decodes nothing; decrypt() always throws.
package com.appsflyer.adx.commons

class EncryptionUtils {

    fun decrypt(value: String): ByteArray {
        throw UnsupportedOperationException("The EncryptionUtils stand-in cannot decode values")
    }
}
