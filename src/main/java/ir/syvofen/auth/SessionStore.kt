/*
 * Keeps a session token in private preferences, encrypted with an AES-GCM key held in the Android
 * Keystore, next to the server address. save encrypts the token and stores the IV and ciphertext
 * together as one string; token reverses this and wipes the entry on any failure. key supplies the
 * keystore key to both, creating it on first use.
 */
package ir.syvofen.auth

import android.content.Context
import android.content.SharedPreferences
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import kotlin.text.Charsets

// Persists the opaque mobile session token in Android Keystore encrypted preferences, beside the
// server address.
class SessionStore(context: Context) {
    private val preferences = context.getSharedPreferences("online_session", Context.MODE_PRIVATE)

    // The stored server address, or the default one until an address is stored.
    var baseUrl: String
        get() = preferences.getString("base_url", null) ?: "https://calendar-app.example"
        set(value) {
            // The token belongs to the old server, so a changed address drops it.
            if (value != baseUrl) preferences.edit().putString("base_url", value).remove("token").apply()
        }

    fun token(): String? {
        val encoded = preferences.getString("token", null) ?: return null
        return try {
            // The entry has the form Base64 IV, a dot, then Base64 ciphertext, as written by save;
            // a value with no dot makes parts[1] throw and lands in the catch.
            val parts = encoded.split('.')
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, key(), GCMParameterSpec(128, Base64.decode(parts[0], Base64.NO_WRAP)))
            String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), Charsets.UTF_8)
        } catch (e: Exception) {
            // Any failure, such as bad Base64, a failed GCM tag check or a replaced keystore key,
            // deletes the entry, so callers see no session rather than failing on the same value
            // again.
            clear()
            null
        }
    }

    fun save(token: String) {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // No IV is passed, so the cipher generates one at init; it is read back from cipher.iv and
        // stored, since decryption needs it.
        cipher.init(Cipher.ENCRYPT_MODE, key())
        val encrypted = cipher.doFinal(token.toByteArray(Charsets.UTF_8))
        preferences.edit()
            .putString("token", Base64.encodeToString(cipher.iv, Base64.NO_WRAP) + "." + Base64.encodeToString(encrypted, Base64.NO_WRAP))
            .apply()
    }

    fun clear() { preferences.edit().remove("token").apply() }

    private fun key(): SecretKey {
        val store = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        (store.getKey("t24_session", null) as? SecretKey)?.let { return it }
        // On first use this creates the AES key under the same alias, limited to GCM without
        // padding to match the transformation used by token and save.
        val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
        generator.init(KeyGenParameterSpec.Builder("t24_session", KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .build())
        return generator.generateKey()
    }
}
