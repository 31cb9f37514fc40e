/*
 * Maps the server's mobile journal endpoints onto domain objects through one ApiClient built on a
 * SessionStore for the given context. load fetches the whole state in one request and builds the
 * tags first, so entries and improvements can resolve their category ids against them. The other
 * methods each send a single write. Every call needs a stored token and throws ApiException on a
 * non-2xx status. All write methods except promote ignore the response body.
 */
package ir.syvofen.data

import android.content.Context
import ir.syvofen.auth.SessionStore
import ir.syvofen.domain.ActivityTag
import ir.syvofen.domain.Improvement
import ir.syvofen.domain.JournalState
import ir.syvofen.domain.TimeEntry
import org.json.JSONObject

class OnlineJournalRepository(context: Context) {
    private val api = ApiClient(SessionStore(context))

    fun load(): JournalState {
        val root = JSONObject(api.request("/api/mobile/state"))
        val entriesJson = root.getJSONArray("entries")
        val goalsJson = root.getJSONArray("improvements")
        val labelsJson = root.getJSONArray("labels")
        // Each org.json getX call throws when its field is missing or has the wrong type, so one
        // malformed record fails the whole load.
        val tags = List(labelsJson.length()) { index ->
            labelsJson.getJSONObject(index).let { label ->
                ActivityTag(
                    id = label.getString("id"),
                    title = label.getString("title"),
                    description = label.getString("description"),
                    active = label.getBoolean("active")
                )
            }
        }
        // If two labels share an id, associateBy keeps the last one.
        val tagById = tags.associateBy { it.id }
        val anchor = root.getLong("anchorDay")
        val level = root.getInt("level")
        // Entries carry only a category id. An id that is not among the labels is resolved by
        // resolveTag, so the entry still loads.
        val entries = List(entriesJson.length()) { index ->
            entriesJson.getJSONObject(index).let { entry ->
                TimeEntry(
                    entry.getLong("id"),
                    resolveTag(tagById, entry.getString("category")),
                    "",
                    entry.getLong("start"),
                    entry.getLong("end")
                )
            }
        }
        val improvements = List(goalsJson.length()) { index ->
            goalsJson.getJSONObject(index).let { goal ->
                Improvement(
                    id = goal.getLong("id"),
                    baselineWeek = goal.getInt("baselineWeek"),
                    targetWeek = goal.getInt("targetWeek"),
                    category = resolveTag(tagById, goal.getString("category")),
                    increase = goal.getBoolean("increase"),
                    baselineMinutes = goal.getLong("baselineMinutes"),
                    targetMinutes = goal.getLong("targetMinutes"),
                    reviewed = goal.getBoolean("reviewed")
                )
            }
        }
        // A missing accessibleFeatures field falls back to reports and improvements. An empty
        // array gives an empty set, not that fallback.
        val features = root.optJSONArray("accessibleFeatures")
            ?.let { array -> List(array.length()) { array.getString(it) }.toSet() }
            ?: setOf("reports", "improvements")
        return JournalState(anchor, level, entries, improvements, tags, features)
    }

    // Labels no longer sent by the server map to an inactive placeholder tag.
    private fun resolveTag(tags: Map<String, ActivityTag>, id: String): ActivityTag =
        tags[id] ?: ActivityTag(id, "تگ قدیمی", "این تگ دیگر قابل انتخاب نیست.", active = false)

    fun save(entry: TimeEntry) {
        val payload = JSONObject()
            .put("category", entry.category.id)
            .put("start", entry.start)
            .put("end", entry.end)
        // An id of 0 marks an entry the server has not stored yet, so it is created with POST. Any
        // other id updates that entry with PUT.
        if (entry.id == 0L) {
            api.request("/api/mobile/entries", "POST", payload)
        } else {
            api.request("/api/mobile/entries/${entry.id}", "PUT", payload)
        }
    }

    fun delete(id: Long) {
        api.request("/api/mobile/entries/$id", "DELETE")
    }

    /**
     * Returns the server's accepted flag. If the field is absent, getBoolean throws instead of
     * returning false.
     */
    fun promote(week: Int): Boolean =
        JSONObject(
            api.request("/api/mobile/promote", "POST", JSONObject().put("week", week))
        ).getBoolean("accepted")

    fun saveGoal(week: Int, category: ActivityTag, increase: Boolean, target: Long) {
        api.request(
            "/api/mobile/improvements",
            "POST",
            JSONObject()
                .put("week", week)
                .put("category", category.id)
                .put("increase", increase)
                .put("target", target)
        )
    }

    fun review(id: Long) {
        // An empty JSON object is sent, so the POST carries a JSON body and content type even
        // though it has no fields.
        api.request("/api/mobile/improvements/$id/review", "POST", JSONObject())
    }
}
