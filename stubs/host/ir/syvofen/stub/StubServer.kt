// Stand-in for the app's own server, for tests and the start: the /api endpoints that ApiClient and
// ConnectionViewModel call, served by JDK's HttpServer on 127.0.0.1 at a free port, with state in
// memory and entries, promotions and goals checked by the app's own JournalRules. Tests and the start
// set up accounts through account(phone); sign-in codes come back as devCode (no SMS gateway).
package ir.syvofen.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import ir.syvofen.domain.ActivityTag
import ir.syvofen.domain.AuthInput
import ir.syvofen.domain.CivilTime
import ir.syvofen.domain.Improvement
import ir.syvofen.domain.JournalRules
import ir.syvofen.domain.JournalState
import ir.syvofen.domain.MINUTES_PER_WEEK
import ir.syvofen.domain.TimeEntry
import ir.syvofen.support.SupportMessage
import ir.syvofen.support.TicketStatus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.TimeZone
import java.util.UUID

private class Fail(val status: Int, val code: String, message: String) : Exception(message)

private fun notFound() = Fail(404, "NOT_FOUND", "پیدا نشد.")

class StubServer : AutoCloseable {
    class Plan(val id: String, val title: String, val description: String, val features: List<String>, val bazaarProductId: String)

    class Order(val id: String, val plan: Plan, val payload: String, val expiresAt: Long) {
        var autoRenewing = true
    }

    inner class Ticket(val id: Int, val subject: String) {
        var status = TicketStatus.OPEN
        var updatedAt = 0L
        val messages = mutableListOf<SupportMessage>()

        // A user's message (re)opens the ticket; support's answer marks it WAITING ("answered").
        internal fun add(body: String, fromSupport: Boolean) {
            updatedAt = System.currentTimeMillis()
            messages += SupportMessage((++lastId).toInt(), body, fromSupport, updatedAt)
            status = if (fromSupport) TicketStatus.WAITING else TicketStatus.OPEN
        }
    }

    // Set anchorDay, level, password or name before the app reads them.
    inner class Account(val phone: String) {
        var name = ""
        var anchorDay = CivilTime.today()
        var level = 0
        var password: String? = null
        val entries = mutableListOf<TimeEntry>()
        val improvements = mutableListOf<Improvement>()
        val tickets = mutableListOf<Ticket>()
        val orders = mutableListOf<Order>()
        internal val intents = mutableMapOf<String, Plan>()

        fun state() = JournalState(
            anchorDay, level, entries.sortedBy { it.start }, improvements.toList(), labels,
            orders.filter { it.expiresAt > System.currentTimeMillis() }.flatMap { it.plan.features }.toSet(),
        )

        // Adds an entry (id 0) or replaces entry id, as JournalRules.entryError allows at CivilTime.now().
        fun save(category: String, start: Long, end: Long, id: Long = 0): TimeEntry = synchronized(this@StubServer) {
            if (id != 0L && entries.none { it.id == id }) throw notFound()
            val entry = TimeEntry(id, label(category), "", start, end)
            JournalRules.entryError(entry, state(), CivilTime.now())?.let { throw Fail(422, it.name, "این بازه ثبت نمی‌شود.") }
            entry.copy(id = if (id == 0L) ++lastId else id).also { saved ->
                entries.removeAll { it.id == id }
                entries += saved
            }
        }

        // A running subscription to the plan for 30 days, as a verified purchase starts it.
        fun subscribe(planId: String = plans.first().id, payload: String = ""): Order = synchronized(this@StubServer) {
            val plan = plans.firstOrNull { it.id == planId } ?: throw notFound()
            Order((++lastId).toString(), plan, payload, System.currentTimeMillis() + 30L * 86_400_000).also { orders += it }
        }

        // Support's answer to the ticket.
        fun answer(ticketId: Int, body: String) = synchronized(this@StubServer) {
            (tickets.firstOrNull { it.id == ticketId } ?: throw notFound()).add(body, true)
        }
    }

    private class Challenge(val phone: String, val code: String, val expiresAt: Long)
    private class Session(val account: Account, val codeSignInAt: Long?) {
        // A password may be set without the current one for ten minutes after a code sign-in.
        fun canReset() = codeSignInAt != null && System.currentTimeMillis() - codeSignInAt < 600_000
    }

    val labels = listOf(
        ActivityTag("SLEEP", "خواب", "خواب شب و چرت روز"),
        ActivityTag("WORK", "کار", "کار و کارهای شغلی"),
        ActivityTag("STUDY", "مطالعه", "درس، کتاب و یادگیری"),
        ActivityTag("PHONE", "گوشی", "وقتی که پای گوشی و شبکه‌های اجتماعی می‌گذرد"),
        ActivityTag("MEAL", "غذا", "آشپزی و غذا خوردن"),
        ActivityTag("EXERCISE", "ورزش", "ورزش و پیاده‌روی"),
        ActivityTag("TRAVEL", "رفت‌وآمد", "راه رفت و برگشت و سفر"),
        ActivityTag("LEISURE", "تفریح", "سرگرمی، فیلم و دیدار دوستان"),
        ActivityTag("OTHER", "سایر", "هر کاری که در دسته‌های دیگر نیست"),
    )
    val plans = listOf(
        Plan("monthly", "اشتراک ماهانه", "گزارش هفته و هدف‌های بهبود برای یک ماه", listOf("reports", "improvements"), "syvofen_monthly"),
    )

    private var lastId = 0L
    private val random = Random()
    private val accounts = mutableMapOf<String, Account>()
    private val challenges = mutableMapOf<String, Challenge>()
    private val resendAt = mutableMapOf<String, Long>()
    private val sessions = mutableMapOf<String, Session>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { handle(it) }
        start()
    }
    val baseUrl = "http://127.0.0.1:${server.address.port}"

    // The account of the phone (any form AuthInput.phone takes); a new one starts its journal today at level 0.
    @Synchronized
    fun account(phone: String): Account = requireNotNull(AuthInput.phone(phone)).let { accounts.getOrPut(it) { Account(it) } }

    override fun close() = server.stop(0)

    private fun handle(exchange: HttpExchange) = synchronized(this) {
        val (status, reply) = try {
            200 to route(exchange)
        } catch (e: Fail) {
            e.status to JSONObject().put("code", e.code).put("message", e.message)
        } catch (e: JSONException) {
            400 to JSONObject().put("code", "BAD_REQUEST").put("message", "درخواست درست نیست.")
        }
        val bytes = reply.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(exchange: HttpExchange): Any {
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val body = if (text.isBlank()) JSONObject() else JSONObject(text)
        val path = exchange.requestURI.path
        val id = Regex("\\d+").find(path)?.value?.toLong()
        val call = exchange.requestMethod + " " + path.replace(Regex("/\\d+"), "/{id}")
        when (call) {
            "GET /api/health" -> return JSONObject().put("ok", true)
            "POST /api/auth/request" -> return requestCode(body)
            "POST /api/auth/verify" -> return verify(body)
            "POST /api/auth/password" -> {
                val account = AuthInput.phone(body.getString("phone"))?.let { accounts[it] }
                if (account == null || account.password != body.getString("password"))
                    throw Fail(401, "INVALID_CREDENTIALS", "شماره یا رمز عبور درست نیست.")
                return signIn(account, null)
            }
        }
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val session = token?.let { sessions[it] } ?: throw Fail(401, "UNAUTHORIZED", "دوباره وارد حساب شو.")
        val account = session.account
        val done = JSONObject()
        return when (call) {
            "GET /api/auth/security" ->
                JSONObject().put("hasPassword", account.password != null).put("canResetPassword", session.canReset())
            "POST /api/auth/change-password" -> {
                val password = body.getString("password")
                if (password.length !in 10..128) throw Fail(400, "INVALID_PASSWORD", "رمز عبور باید ۱۰ تا ۱۲۸ نویسه باشد.")
                if (account.password != null && !session.canReset() && body.optString("currentPassword") != account.password)
                    throw Fail(400, "WRONG_PASSWORD", "رمز فعلی درست نیست.")
                account.password = password
                done
            }
            "POST /api/auth/logout" -> done.also { sessions.remove(token) }
            "GET /api/mobile/state" -> state(account)
            "POST /api/mobile/entries" -> done.also { account.save(body.getString("category"), body.getLong("start"), body.getLong("end")) }
            "PUT /api/mobile/entries/{id}" -> done.also { account.save(body.getString("category"), body.getLong("start"), body.getLong("end"), id!!) }
            "DELETE /api/mobile/entries/{id}" -> done.also { if (!account.entries.removeAll { it.id == id }) throw notFound() }
            "POST /api/mobile/promote" -> {
                val accepted = JournalRules.canPromote(account.state(), body.getInt("week"), CivilTime.now())
                if (accepted && account.level == 0) account.level = 1
                JSONObject().put("accepted", accepted)
            }
            "POST /api/mobile/improvements" -> done.also { chooseGoal(account, body) }
            "POST /api/mobile/improvements/{id}/review" -> {
                val goal = account.improvements.firstOrNull { it.id == id } ?: throw notFound()
                if (!JournalRules.canPromote(account.state(), goal.targetWeek, CivilTime.now()))
                    throw Fail(400, "GOAL_NOT_ENDED", "هفته هدف هنوز کامل ثبت نشده است.")
                account.improvements[account.improvements.indexOf(goal)] = goal.copy(reviewed = true)
                done
            }
            "GET /api/mobile/tickets" -> JSONArray(account.tickets.sortedByDescending { it.updatedAt }.map(::ticket))
            "POST /api/mobile/tickets" -> {
                val subject = body.getString("subject").trim()
                val message = body.getString("message").trim()
                if (subject.length < 2 || message.length < 2)
                    throw Fail(400, "INVALID_TICKET", "موضوع و پیام هر کدام دست‌کم دو نویسه می‌خواهند.")
                val ticket = Ticket((++lastId).toInt(), subject).also { account.tickets += it }
                ticket.add(message, false)
                JSONObject().put("id", ticket.id)
            }
            "POST /api/mobile/tickets/{id}" -> {
                val message = body.getString("message").trim()
                if (message.isEmpty()) throw Fail(400, "INVALID_TICKET", "پیام خالی است.")
                (account.tickets.firstOrNull { it.id.toLong() == id } ?: throw notFound()).add(message, false)
                done
            }
            "GET /api/mobile/billing" -> billing(account)
            "POST /api/mobile/billing/intents" -> {
                val plan = plans.firstOrNull { it.id == body.getString("planId") } ?: throw notFound()
                val payload = UUID.randomUUID().toString()
                account.intents[payload] = plan
                JSONObject().put("productId", plan.bazaarProductId).put("payload", payload)
            }
            "POST /api/mobile/billing/verify" -> {
                // The purchase must carry the product and payload of an intent issued to this account.
                val purchase = JSONObject(body.getString("originalJson"))
                body.getString("signature")
                val payload = purchase.getString("developerPayload")
                val plan = account.intents[payload]?.takeIf { it.bazaarProductId == purchase.getString("productId") }
                    ?: throw Fail(400, "INVALID_PURCHASE", "این خرید تأیید نشد.")
                // Restoring an already verified purchase changes nothing.
                if (account.orders.none { it.payload == payload }) account.subscribe(plan.id, payload)
                done
            }
            "POST /api/mobile/billing/cancel/{id}" ->
                done.also { (account.orders.firstOrNull { it.id == id.toString() } ?: throw notFound()).autoRenewing = false }
            else -> throw notFound()
        }
    }

    private fun requestCode(body: JSONObject): JSONObject {
        val phone = AuthInput.phone(body.getString("phone")) ?: throw Fail(400, "INVALID_PHONE", "شماره موبایل درست نیست.")
        val now = System.currentTimeMillis()
        if (now < (resendAt[phone] ?: 0L)) throw Fail(429, "TOO_MANY_REQUESTS", "کمی بعد دوباره کد بخواه.")
        resendAt[phone] = now + 60_000
        // A new code replaces the phone's earlier ones.
        challenges.values.removeAll { it.phone == phone }
        val challenge = Challenge(phone, (100_000 + random.nextInt(900_000)).toString(), now + 120_000)
        val challengeId = UUID.randomUUID().toString()
        challenges[challengeId] = challenge
        return JSONObject().put("challengeId", challengeId).put("devCode", challenge.code).put("expiresIn", 120).put("resendAfter", 60)
    }

    private fun verify(body: JSONObject): JSONObject {
        val challengeId = body.getString("challengeId")
        val challenge = challenges[challengeId]
        val now = System.currentTimeMillis()
        if (challenge != null && now > challenge.expiresAt) throw Fail(400, "CODE_EXPIRED", "کد منقضی شده است؛ دوباره کد بگیر.")
        if (challenge == null || challenge.code != AuthInput.code(body.getString("code"))) throw Fail(400, "INVALID_CODE", "کد درست نیست.")
        challenges.remove(challengeId)
        return signIn(account(challenge.phone), now)
    }

    private fun signIn(account: Account, codeSignInAt: Long?): JSONObject {
        val token = UUID.randomUUID().toString()
        sessions[token] = Session(account, codeSignInAt)
        return JSONObject().put("token", token)
    }

    private fun chooseGoal(account: Account, body: JSONObject) {
        val week = body.getInt("week")
        val tag = label(body.getString("category"))
        val increase = body.getBoolean("increase")
        val target = body.getLong("target")
        val state = account.state()
        if (!JournalRules.canChooseImprovement(state, week, tag, increase, target, CivilTime.now()))
            throw Fail(400, "INVALID_GOAL", "این هدف را نمی‌شود انتخاب کرد.")
        val start = JournalRules.weekStart(account.anchorDay, week)
        val baseline = JournalRules.minutes(state.entries, start, start + MINUTES_PER_WEEK, tag)
        account.improvements += Improvement(++lastId, week, week + 1, tag, increase, baseline, target)
    }

    private fun label(id: String) = labels.firstOrNull { it.id == id } ?: throw Fail(400, "INVALID_CATEGORY", "این برچسب وجود ندارد.")

    private fun state(account: Account): JSONObject {
        val state = account.state()
        return JSONObject()
            .put("user", JSONObject().put("phone", account.phone).put("name", account.name))
            .put("anchorDay", state.anchorDay)
            .put("level", state.level)
            .put("entries", JSONArray(state.entries.map {
                JSONObject().put("id", it.id).put("category", it.category.id).put("start", it.start).put("end", it.end)
            }))
            .put("improvements", JSONArray(state.improvements.map {
                JSONObject().put("id", it.id).put("baselineWeek", it.baselineWeek).put("targetWeek", it.targetWeek)
                    .put("category", it.category.id).put("increase", it.increase).put("baselineMinutes", it.baselineMinutes)
                    .put("targetMinutes", it.targetMinutes).put("reviewed", it.reviewed)
            }))
            .put("labels", JSONArray(labels.map {
                JSONObject().put("id", it.id).put("title", it.title).put("description", it.description).put("active", it.active)
            }))
            .put("accessibleFeatures", JSONArray(state.accessibleFeatures.toList()))
    }

    private fun ticket(ticket: Ticket) = JSONObject()
        .put("id", ticket.id)
        .put("subject", ticket.subject)
        .put("status", ticket.status.name)
        .put("updatedAt", time(ticket.updatedAt))
        .put("messages", JSONArray(ticket.messages.map {
            JSONObject().put("id", it.id).put("body", it.body).put("fromSupport", it.fromSupport).put("createdAt", time(it.createdAt))
        }))

    private fun billing(account: Account) = JSONObject()
        .put("enabled", true)
        .put("publicKey", "stand-in-public-key")
        .put("plans", JSONArray(plans.map {
            JSONObject().put("id", it.id).put("title", it.title).put("description", it.description)
                .put("features", JSONArray(it.features)).put("bazaarProductId", it.bazaarProductId)
        }))
        .put("orders", JSONArray(account.orders.map {
            JSONObject().put("id", it.id).put("planTitle", it.plan.title).put("autoRenewing", it.autoRenewing)
                .put("checkError", "").put("subscription", JSONObject().put("expiresAt", time(it.expiresAt)))
        }))

    // The form AccountRepository and BillingActivity parse.
    private fun time(millis: Long) = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(millis))
}
