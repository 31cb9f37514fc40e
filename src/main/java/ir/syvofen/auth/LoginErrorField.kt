/*
 * The login input an error belongs to, or GENERAL for none.
 */
package ir.syvofen.auth

enum class LoginErrorField { PHONE, CODE, PASSWORD, GENERAL }
