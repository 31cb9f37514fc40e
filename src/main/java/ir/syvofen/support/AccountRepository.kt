/*
 * Turns server JSON responses into AccountProfile and SupportTicket objects and sends logout,
 * new-ticket and reply requests. Each method makes its own api.request call, and the class keeps
 * no other state, so calls can come in any order.
 */
package ir.syvofen.support

import ir.syvofen.data.ApiClient
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/** Account and support endpoints: profile, logout and support tickets.
 *  All JSON over [ApiClient]. */
class AccountRepository(private val api: ApiClient) {

    // ── Account ──────────────────────────────────────────────────────────────

    fun profile(): AccountProfile {
        // Phone and name come from the nested user object, and anchorDay and level from the top
        // level. A missing name gives no error, but a missing phone, anchorDay or level makes getX
        // throw JSONException.
        val o = JSONObject(api.request("/api/mobile/state"))
        val user = o.getJSONObject("user")
        return AccountProfile(
            phone = user.getString("phone"),
            name = user.optString("name"),
            anchorDay = o.getLong("anchorDay"),
            level = o.getInt("level"),
        )
    }

    /** Signs the session out. */
    fun logout() {
        api.request("/api/auth/logout", "POST", JSONObject())
    }

    // ── Support tickets ──────────────────────────────────────────────────────

    fun tickets(): List<SupportTicket> {
        val arr = JSONArray(api.request("/api/mobile/tickets"))
        // Tickets keep the server's order, and any missing required field makes the whole list
        // fail.
        return List(arr.length()) { i ->
            val o = arr.getJSONObject(i)
            val msgs = o.getJSONArray("messages")
            // valueOf is case-sensitive, so a status that matches no TicketStatus constant exactly
            // becomes OPEN instead of throwing.
            SupportTicket(
                id = o.getInt("id"),
                subject = o.getString("subject"),
                status = runCatching { TicketStatus.valueOf(o.getString("status")) }
                    .getOrDefault(TicketStatus.OPEN),
                updatedAt = parseTime(o.getString("updatedAt")),
                messages = List(msgs.length()) { j ->
                    val m = msgs.getJSONObject(j)
                    // A missing fromSupport flag reads as false, so the message counts as the
                    // user's.
                    SupportMessage(
                        id = m.getInt("id"),
                        body = m.getString("body"),
                        fromSupport = m.optBoolean("fromSupport"),
                        createdAt = parseTime(m.getString("createdAt")),
                    )
                },
            )
        }
    }

    /**
     * Sends the first message under the key message and returns the ticket id that the server
     * assigns.
     */
    fun create(subject: String, body: String): Int {
        val o = JSONObject(
            api.request(
                "/api/mobile/tickets", "POST",
                JSONObject().put("subject", subject).put("message", body),
            )
        )
        return o.getInt("id")
    }

    /**
     * Adds a message to ticket id and ignores the response.
     */
    fun reply(id: Int, body: String) {
        api.request(
            "/api/mobile/tickets/$id", "POST",
            JSONObject().put("message", body),
        )
    }

    /**
     * Turns UTC timestamps with exactly three millisecond digits into epoch milliseconds. A new
     * formatter is built on each call, so no SimpleDateFormat instance is shared.
     */
    private fun parseTime(value: String): Long =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
            // Without UTC, the quoted Z is only a literal, and the time would be read in the
            // device's zone.
            timeZone = TimeZone.getTimeZone("UTC")
            // Strict mode makes out-of-range fields throw ParseException instead of rolling over.
            isLenient = false
        }.parse(value)?.time ?: 0L
}
