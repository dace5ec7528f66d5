/*
 * Stands in for the website's article page that the app shows in its web sheet
 * (prismic/PrismicArticleApi.getArticleDetailUrl: https://www.festival.example/home/article/<uid>/?view=mobile):
 * the CMS stand-in's article of that uid as HTML. Its script defines onNativeMediaPlayerStatusChange(status), which
 * the app calls with the player's status ({"mediaId", "playState"}), plays and pauses through the app's
 * TMLMediaPlayerBridge, and shares and logs through TmlAndroidGlue.
 */
package stubs

object ArticlePage {
    private val articlePath = Regex("/home/article/([^/]+)/?")

    private const val SCRIPT = """
function onNativeMediaPlayerStatusChange(status) {
  var s = JSON.parse(status);
  document.querySelectorAll('button[data-id]').forEach(function (b) {
    b.textContent = b.dataset.id === s.mediaId && s.playState !== 'idle' ? 'Pause' : 'Play ' + b.dataset.kind;
  });
}
function play(b) {
  if (b.textContent === 'Pause') TMLMediaPlayerBridge.pause();
  else if (b.dataset.kind === 'live') TMLMediaPlayerBridge.playLive(b.dataset.id);
  else if (b.dataset.kind === 'playlist') TMLMediaPlayerBridge.playPlaylist(b.dataset.id);
  else TMLMediaPlayerBridge.playClip(b.dataset.id);
}
onNativeMediaPlayerStatusChange(TMLMediaPlayerBridge.getStatus());
TmlAndroidGlue.logEvent('article_view', JSON.stringify({ page: location.pathname }));
"""

    fun handle(request: Request): Response {
        val uid = articlePath.matchEntire(request.path)?.groupValues?.get(1) ?: return notFound()
        val article = Cms.documents().find { it["type"] == "article" && it["uid"] == uid } ?: return notFound()
        val data = article.obj("data")
        val body = data["slices"].list().map { it.obj() }.joinToString("\n") { slice ->
            val primary = slice.obj("primary")
            when (slice["slice_type"]) {
                "text_block" -> primary["text"].list().map { it.obj() }.joinToString("\n") {
                    when (it["type"]) {
                        "image" -> image(it["url"], it["altText"])
                        "embed" -> it.obj("oembed")["html"].toString()
                        "preformatted" -> it["text"].toString()
                        else -> "<p>${escape(it["text"])}</p>"
                    }
                }
                "quote" -> "<blockquote>${escape(primary["quote"])} — ${escape(primary["author"])}</blockquote>"
                "image" -> (listOf(primary["image"]) + slice["items"].list().map { it.obj()["image"] })
                    .filterNotNull().joinToString("\n") { image(it.obj()["url"], it.obj()["alt"]) }
                "buttons" -> slice["items"].list().map { it.obj() }
                    .joinToString("\n") { "<a href=\"${escape(it.obj("link")["url"])}\">${escape(it["text"])}</a>" }
                "on_demand_item" -> button(if (slice["variation"] == "onDemandPlaylist") "playlist" else "clip", primary["item_id"])
                else -> ""
            }
        }
        return html(
            """<!DOCTYPE html>
<html><head><meta name="viewport" content="width=device-width"><title>${escape(data["title"])}</title></head><body>
<p>${escape(data["tag"])}</p><h1>${escape(data["title"])}</h1><h2>${escape(data["subtitle"])}</h2>
${image(data["cover_image"]?.obj()?.get("url"), data["cover_image"]?.obj()?.get("alt"))}
${button("live", "main")}
$body
<button onclick="TmlAndroidGlue.share(location.href)">Share</button>
<script>$SCRIPT</script></body></html>""",
        )
    }

    private fun image(url: Any?, alt: Any?) = "<img src=\"${escape(url)}\" alt=\"${escape(alt)}\" style=\"max-width:100%\">"

    private fun button(kind: String, id: Any?) = "<button data-kind=\"$kind\" data-id=\"${escape(id)}\" onclick=\"play(this)\"></button>"
}
