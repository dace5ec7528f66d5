/*
 * Stand-ins for the servers the app talks to, for the Robolectric runs (the tests and the start command), which call
 * StubServers.start() first. One HTTPS server on port 443 of this machine answers every host in stubs/hosts and hands
 * each request to the stand-in for its Host header (the table below). Its self-signed certificate (stubs/stubs.p12,
 * one name per host) is trusted through stubs/truststore.p12; surefire's argLine points the JVM at both:
 *   -Djdk.net.hosts.file=stubs/hosts -Djavax.net.ssl.trustStore=stubs/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit
 * A new host goes into stubs/hosts, the table below and the certificate: keytool -genkeypair -alias stubs -keyalg EC
 * -validity 36500 -dname CN=stubs -ext SAN=dns:<host>,dns:<host>,… -keystore stubs/stubs.p12 -storepass changeit, then
 * keytool -exportcert from it and -importcert into stubs/truststore.p12 (same password).
 * Settings (system properties), read on every request:
 *   stubs.data  the data folder (stubs/data by default);
 *   stubs.now   an ISO-8601 instant that stands for the clock (the real clock by default).
 */
package stubs

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import okio.Buffer
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.net.BindException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.time.Instant
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import kotlin.concurrent.thread

class Request(val host: String, val method: String, val path: String, val query: Map<String, String>, val body: String)

/** A response with a body, or with a stream that writes the body until the client goes away. */
class Response(
    val status: Int,
    val type: String,
    val body: ByteArray = ByteArray(0),
    val stream: ((OutputStream) -> Unit)? = null,
)

object StubServers {
    private val hosts: Map<String, (Request) -> Response> = mapOf(
        "prismic.radio.example" to Cms::handle,
        "api.omny.fm" to Omny::handle,
        "playout-mountpoint.radio.example" to Playout::mountPoint,
        "playout-metadata.radio.example" to Playout::metadata,
        "schedule-cdn.radio.example" to Schedules::handle,
        "cognito-idp.eu-west-1.amazonaws.com" to SignIn::cognito,
        "login.radio.example" to SignIn::loginSite,
        "www.festival.example" to ArticlePage::handle,
        "images.example" to Media::image,
        "streams.radio.example" to Media::audio,
    )

    /**
     * Starts the server once per JVM. Robolectric loads this class again in each sandbox, so the mark is a system
     * property. The server's threads are daemons, so a run ends when its work is done.
     */
    @Synchronized
    fun start() {
        if (System.getProperty("stubs.started") != null) return
        val server = bind()
        server.httpsConfigurator = HttpsConfigurator(sslContext())
        server.executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
        server.createContext("/", ::serve)
        // Threads take their daemon flag from the thread that makes them, the server's dispatcher too.
        thread(isDaemon = true) { server.start() }.join()
        System.setProperty("stubs.started", "true")
    }

    /** Runs on one machine take turns at port 443: a run waits (up to 15 minutes) for the one before it to end. */
    private fun bind(): HttpsServer {
        repeat(900) {
            try {
                return HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0)
            } catch (e: BindException) {
                if (it == 0) println("Stand-ins: port 443 is taken by another run on this machine; waiting for it to end")
                Thread.sleep(1000)
            }
        }
        throw BindException("Port 443 stayed taken")
    }

    /**
     * The server's key sits beside the trust store that the JVM is given. TLS comes from the first provider, which in
     * Robolectric is Conscrypt (the JDK's own TLS fails to start there, as Conscrypt then serves its EC parameters).
     */
    private fun sslContext(): SSLContext {
        val password = "changeit".toCharArray()
        val trustStore = File(System.getProperty("javax.net.ssl.trustStore") ?: "stubs/truststore.p12")
        val keyStore = KeyStore.getInstance("PKCS12")
        trustStore.resolveSibling("stubs.p12").inputStream().use { keyStore.load(it, password) }
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keyStore, password) }
        return SSLContext.getInstance("TLS").apply { init(keyManagers.keyManagers, null, null) }
    }

    private fun serve(exchange: HttpExchange) = exchange.use {
        val uri = exchange.requestURI
        val query = uri.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
            .associate { decode(it.substringBefore('=')) to decode(it.substringAfter('=', "")) }
        val host = exchange.requestHeaders.getFirst("Host").orEmpty().substringBefore(':')
        val request = Request(host, exchange.requestMethod, uri.path, query, exchange.requestBody.readBytes().decodeToString())
        val response = try {
            hosts[host]?.invoke(request) ?: notFound()
        } catch (e: Exception) {
            e.printStackTrace()
            Response(500, "text/plain", e.toString().toByteArray())
        }
        exchange.responseHeaders.add("Content-Type", response.type)
        try {
            if (response.stream != null) {
                exchange.sendResponseHeaders(response.status, 0)
                response.stream.invoke(exchange.responseBody)
            } else {
                exchange.sendResponseHeaders(response.status, if (response.body.isEmpty()) -1 else response.body.size.toLong())
                exchange.responseBody.write(response.body)
            }
        } catch (e: IOException) {
            // The client went away, as players do when they stop a stream.
        }
    }

    private fun decode(text: String) = URLDecoder.decode(text, Charsets.UTF_8)
}

/** The data folder and its JSON files. */
object Data {
    val dir: File get() = File(System.getProperty("stubs.data") ?: "stubs/data")

    fun file(path: String) = File(dir, path)

    fun json(path: String): Any? = file(path).takeIf { it.isFile }?.let { parseJson(it.readText()) }

    fun list(path: String): List<Map<String, Any?>> = json(path).list().map { it.obj() }
}

fun now(): Instant = System.getProperty("stubs.now")?.let(Instant::parse) ?: Instant.now()

fun parseJson(text: String): Any? = JsonReader.of(Buffer().writeUtf8(text)).readJsonValue()

@Suppress("UNCHECKED_CAST")
fun Any?.obj() = this as Map<String, Any?>

fun Any?.obj(key: String) = obj()[key].obj()

@Suppress("UNCHECKED_CAST")
fun Any?.list() = (this ?: emptyList<Any?>()) as List<Any?>

/** Writes JSON, with whole numbers (which the reader gives as doubles) as whole numbers. */
fun json(value: Any?, status: Int = 200, type: String = "application/json"): Response {
    fun tidy(value: Any?): Any? = when (value) {
        is Map<*, *> -> value.mapValues { tidy(it.value) }
        is List<*> -> value.map(::tidy)
        is Double -> if (value % 1.0 == 0.0) value.toLong() else value
        else -> value
    }
    val buffer = Buffer()
    JsonWriter.of(buffer).use { it.serializeNulls = true; it.jsonValue(tidy(value)) }
    return Response(status, type, buffer.readByteArray())
}

fun html(text: String, status: Int = 200) = Response(status, "text/html; charset=utf-8", text.toByteArray())

fun notFound() = Response(404, "text/plain", "Not found".toByteArray())

fun escape(text: Any?) = text?.toString().orEmpty().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")
