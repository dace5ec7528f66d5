/*
 * Stands in for the CMS at prismic.radio.example (a Prismic-style content API), with the two calls that
 * prismic/PrismicApi.kt makes:
 *   GET /api/v2  the refs; the master ref is a digest of the stored documents, so it changes when they do.
 *   GET /api/v2/documents/search?ref=&q=&fetchLinks=  the stored documents that match every [[at(path,"value")]]
 *       predicate in q (paths document.id, document.type, my.<type>.uid, my.<type>.<field>). Each link to a document
 *       ({"link_type":"Document","id":…}) is filled with that document's uid and type, and with the fields of its data
 *       that fetchLinks names for its type (<type>.<field>, comma separated).
 * Data: <data>/prismic/<id>.json, one document each: {"id", "uid", "type", "data"}.
 */
package stubs

import java.io.File
import java.security.MessageDigest

object Cms {
    private val predicate = Regex("""\[at\(\s*([\w.]+)\s*,\s*"([^"]*)"\s*\)]""")

    fun handle(request: Request): Response = when (request.path) {
        "/api/v2" -> json(mapOf("refs" to listOf(mapOf("id" to "master", "ref" to masterRef(), "label" to "Master", "isMasterRef" to true))))
        "/api/v2/documents/search" -> search(request.query)
        else -> notFound()
    }

    private fun files(): List<File> = Data.file("prismic").listFiles { file -> file.extension == "json" }.orEmpty().sorted()

    fun documents() = files().map { parseJson(it.readText()).obj() }

    private fun masterRef(): String {
        val digest = MessageDigest.getInstance("SHA-1")
        files().forEach { digest.update(it.readBytes()) }
        return digest.digest().take(8).joinToString("") { "%02x".format(it) }
    }

    private fun search(query: Map<String, String>): Response {
        if (query["ref"] != masterRef()) return json(mapOf("type" to "api_notfound_error", "message" to "Ref not found"), 404)
        val predicates = predicate.findAll(query["q"].orEmpty()).map { it.groupValues[1] to it.groupValues[2] }.toList()
        if (predicates.isEmpty()) return json(mapOf("type" to "parsing-error", "message" to "Unsupported query"), 400)
        val documents = documents()
        val byId = documents.associateBy { it["id"] }
        val fetchLinks = query["fetchLinks"].orEmpty().split(',').filter { '.' in it }
            .groupBy({ it.substringBefore('.') }, { it.substringAfter('.') })
        val results = documents.filter { document -> predicates.all { (path, value) -> field(document, path) == value } }
            .map { fill(it, byId, fetchLinks) }
        return json(mapOf("page" to 1, "total_results_size" to results.size, "results" to results))
    }

    private fun field(document: Map<String, Any?>, path: String): Any? {
        val parts = path.split('.')
        return when {
            parts.size == 2 && parts[0] == "document" -> document[parts[1]]
            parts.size == 3 && parts[0] == "my" && document["type"] == parts[1] ->
                if (parts[2] == "uid") document["uid"] else document.obj("data")[parts[2]]
            else -> null
        }
    }

    /** Links inside fetched fields get their uid and type, but no data of their own. */
    private fun fill(value: Any?, byId: Map<Any?, Map<String, Any?>>, fetchLinks: Map<String, List<String>>): Any? = when (value) {
        is Map<*, *> -> {
            val filled = value.mapKeys { it.key.toString() }.mapValues { fill(it.value, byId, fetchLinks) }
            val target = byId[value["id"]]?.takeIf { value["link_type"] == "Document" }
            if (target == null) filled else filled + mapOf("uid" to target["uid"], "type" to target["type"]) +
                fetchLinks[target["type"]].orEmpty().let { fields ->
                    if (fields.isEmpty()) emptyMap() else mapOf("data" to fill(target.obj("data").filterKeys { it in fields }, byId, emptyMap()))
                }
        }
        is List<*> -> value.map { fill(it, byId, fetchLinks) }
        else -> value
    }
}
