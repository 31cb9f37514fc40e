// Stand-in for Android's AndroidKeyStore, which Robolectric lacks: a java.security provider named
// "AndroidKeyStore" with the KeyStore and the AES KeyGenerator that SessionStore uses; keys are kept
// in memory for the life of the process.
package ir.syvofen.stub

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

object AndroidKeyStoreStandIn {
    private const val NAME = "AndroidKeyStore"
    private val keys = Collections.synchronizedMap(mutableMapOf<String, Key>())

    // Installs the provider once (again when a provider of another class loader holds the name).
    @Synchronized
    fun install() {
        if (Security.getProvider(NAME)?.javaClass == StandInProvider::class.java) return
        Security.removeProvider(NAME)
        Security.addProvider(StandInProvider())
    }

    class StandInProvider : Provider(NAME, "1.0", "Stand-in for Android's AndroidKeyStore") {
        init {
            put("KeyStore.$NAME", Store::class.java.name)
            put("KeyGenerator.AES", AesGenerator::class.java.name)
        }
    }

    class Store : KeyStoreSpi() {
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineContainsAlias(alias: String) = alias in keys
        override fun engineIsKeyEntry(alias: String) = alias in keys
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        override fun engineAliases() = Collections.enumeration(keys.keys.toList())
        override fun engineSize() = keys.size
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) { keys[alias] = key }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) { throw UnsupportedOperationException() }
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) { throw UnsupportedOperationException() }
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCreationDate(alias: String): Date? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) { throw UnsupportedOperationException() }
    }

    // Generates a 256-bit AES key and keeps it under the spec's keystore alias.
    class AesGenerator : KeyGeneratorSpi() {
        private var alias: String? = null
        private var random = SecureRandom()

        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            alias = (params as KeyGenParameterSpec).keystoreAlias
            random?.let { this.random = it }
        }
        override fun engineInit(random: SecureRandom?) { throw UnsupportedOperationException("needs a KeyGenParameterSpec") }
        override fun engineInit(keysize: Int, random: SecureRandom?) { throw UnsupportedOperationException("needs a KeyGenParameterSpec") }

        override fun engineGenerateKey(): SecretKey {
            // Android's keystore applies the spec's key size, purposes and block modes, and its
            // keys return no encoded bytes. This stub ignores all of these, so every key is 256
            // bits, works with any cipher mode and exposes its raw bytes.
            val key = SecretKeySpec(ByteArray(32).also(random::nextBytes), "AES")
            keys[checkNotNull(alias) { "not initialized" }] = key
            return key
        }
    }
}
