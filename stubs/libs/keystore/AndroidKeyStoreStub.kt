/*
 * Stands in for the device's "AndroidKeyStore" JCA provider, which Robolectric does not have.
 * Only for runs and tests that register it with AndroidKeyStoreStub.install(); keys live in
 * memory, in plain JDK form, and are never protected by hardware or user authentication.
 */
package keystore

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.AlgorithmParameters
import java.security.InvalidAlgorithmParameterException
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Cipher
import javax.crypto.CipherSpi
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * Provider "AndroidKeyStore" with KeyStore.AndroidKeyStore, KeyGenerator.AES and, when the JDK
 * lacks it, Cipher "AES/CBC/PKCS7Padding" (same bytes as PKCS5Padding for 16-byte AES blocks).
 */
class AndroidKeyStoreStub : Provider(NAME, "1.0", "In-memory stand-in for the AndroidKeyStore") {

    init {
        putService(StubService(this, "KeyStore", NAME) { StoreSpi() })
        putService(StubService(this, "KeyGenerator", "AES") { AesKeyGeneratorSpi() })
        if (!jdkHasPkcs7()) {
            putService(StubService(this, "Cipher", PKCS7_TRANSFORMATION) { Pkcs7CipherSpi() })
        }
    }

    companion object {
        const val NAME = "AndroidKeyStore"
        private const val PKCS7_TRANSFORMATION = "AES/CBC/PKCS7Padding"

        /** Keys by alias, shared by every KeyStore and KeyGenerator of this provider. */
        private val store = ConcurrentHashMap<String, SecretKey>()

        /**
         * Registers the provider once; later calls do nothing. A copy left by another class
         * loader (an earlier Robolectric sandbox) is replaced, as it knows other android classes.
         */
        @JvmStatic
        @Synchronized
        fun install() {
            val existing = Security.getProvider(NAME)
            if (existing is AndroidKeyStoreStub) return
            if (existing != null && existing.javaClass.name == AndroidKeyStoreStub::class.java.name) {
                Security.removeProvider(NAME)
            }
            if (Security.getProvider(NAME) == null) {
                Security.addProvider(AndroidKeyStoreStub())
            }
        }

        private fun jdkHasPkcs7(): Boolean {
            return try {
                Cipher.getInstance(PKCS7_TRANSFORMATION)
                true
            } catch (e: Exception) {
                false
            }
        }
    }

    /** Builds the SPIs directly, so no reflection on class names is needed. */
    private class StubService(
        provider: Provider,
        type: String,
        algorithm: String,
        private val factory: () -> Any
    ) : Provider.Service(provider, type, algorithm, StubService::class.java.name, null, null) {
        override fun newInstance(constructorParameter: Any?): Any = factory()
    }

    /** In-memory key store: only secret keys made by the generator below. */
    private class StoreSpi : KeyStoreSpi() {
        /**
         * The stream and password are ignored here, whereas the device's provider throws for a
         * non-null load stream and does not support store.
         */
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        /**
         * Returns the key with its raw bytes readable, unlike the device, whose keys give null
         * from getEncoded and never leave the store.
         */
        override fun engineGetKey(alias: String, password: CharArray?): Key? = store[alias]
        override fun engineContainsAlias(alias: String): Boolean = store.containsKey(alias)
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(store.keys.toList())
        override fun engineSize(): Int = store.size
        override fun engineIsKeyEntry(alias: String): Boolean = store.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String): Boolean = false
        override fun engineDeleteEntry(alias: String) {
            store.remove(alias)
        }
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        /**
         * Gives the current time on each call, not the time the entry was made as the device does.
         */
        override fun engineGetCreationDate(alias: String): Date? = if (store.containsKey(alias)) Date() else null
        /**
         * Import is refused here, while the device's provider accepts private key entries with a
         * certificate chain.
         */
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            throw UnsupportedOperationException("keys come only from the KeyGenerator")
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) {
            throw UnsupportedOperationException("keys come only from the KeyGenerator")
        }
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) {
            throw UnsupportedOperationException("no certificates")
        }
    }

    /** Takes the alias from a KeyGenParameterSpec and stores a real AES key under it. */
    private class AesKeyGeneratorSpi : KeyGeneratorSpi() {
        private var alias: String? = null
        /**
         * Defaults to 256 bits when the spec gives no size, where the device's AES generator
         * defaults to 128.
         */
        private var keySize = 256

        /**
         * Only the alias and key size are read; purposes, block modes, paddings and the other spec
         * settings are neither checked nor enforced as on the device.
         */
        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            if (params !is KeyGenParameterSpec) {
                throw InvalidAlgorithmParameterException("KeyGenParameterSpec required")
            }
            alias = params.keystoreAlias
            if (params.keySize > 0) keySize = params.keySize
        }

        override fun engineInit(random: SecureRandom?) {
            throw UnsupportedOperationException("init with a KeyGenParameterSpec")
        }

        override fun engineInit(keysize: Int, random: SecureRandom?) {
            throw UnsupportedOperationException("init with a KeyGenParameterSpec")
        }

        override fun engineGenerateKey(): SecretKey {
            val name = alias ?: throw IllegalStateException("not initialised")
            val generator = KeyGenerator.getInstance("AES")
            generator.init(keySize)
            val key = SecretKeySpec(generator.generateKey().encoded, "AES")
            store[name] = key
            return key
        }
    }

    /** "AES/CBC/PKCS7Padding" by the JDK's "AES/CBC/PKCS5Padding". */
    private class Pkcs7CipherSpi : CipherSpi() {
        private val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")

        override fun engineSetMode(mode: String) {
            if (!mode.equals("CBC", ignoreCase = true)) throw java.security.NoSuchAlgorithmException(mode)
        }

        override fun engineSetPadding(padding: String) {
            if (!padding.equals("PKCS7Padding", ignoreCase = true)) throw javax.crypto.NoSuchPaddingException(padding)
        }

        override fun engineGetBlockSize(): Int = cipher.blockSize
        override fun engineGetOutputSize(inputLen: Int): Int = cipher.getOutputSize(inputLen)
        override fun engineGetIV(): ByteArray? = cipher.iv
        override fun engineGetParameters(): AlgorithmParameters? = cipher.parameters

        override fun engineInit(opmode: Int, key: Key, random: SecureRandom?) {
            cipher.init(opmode, key, random)
        }

        override fun engineInit(opmode: Int, key: Key, params: AlgorithmParameterSpec?, random: SecureRandom?) {
            cipher.init(opmode, key, params, random)
        }

        override fun engineInit(opmode: Int, key: Key, params: AlgorithmParameters?, random: SecureRandom?) {
            cipher.init(opmode, key, params, random)
        }

        override fun engineUpdate(input: ByteArray, inputOffset: Int, inputLen: Int): ByteArray? =
            cipher.update(input, inputOffset, inputLen)

        override fun engineUpdate(input: ByteArray, inputOffset: Int, inputLen: Int, output: ByteArray, outputOffset: Int): Int =
            cipher.update(input, inputOffset, inputLen, output, outputOffset)

        override fun engineDoFinal(input: ByteArray?, inputOffset: Int, inputLen: Int): ByteArray =
            cipher.doFinal(input, inputOffset, inputLen)

        override fun engineDoFinal(input: ByteArray?, inputOffset: Int, inputLen: Int, output: ByteArray, outputOffset: Int): Int =
            cipher.doFinal(input, inputOffset, inputLen, output, outputOffset)
    }
}
