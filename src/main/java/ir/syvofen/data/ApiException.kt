/*
 * Carries the HTTP status and the server's error code with the message.
 */
package ir.syvofen.data

class ApiException(val status: Int, val code: String, override val message: String) : Exception(message)
