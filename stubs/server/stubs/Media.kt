/*
 * Stands in for the image and stream hosts named in the data:
 *   images.example/<name>  a placeholder PNG drawn here: one solid shape (circle, square, triangle or diamond) on a
 *       plain ground, shape and colours picked by the name, size from the w and h query values (96 × 96 by default).
 *   streams.radio.example/<path>  a PCM WAV tone (mono, 8 kHz, 16 bit), which ExoPlayer plays without a codec: under
 *       /live/ an endless live stream, else a clip as long as the DurationSeconds of the podcast clip whose AudioUrl
 *       has that path (30 s when none has).
 */
package stubs

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.OutputStream
import java.net.URI
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.sin

object Media {
    private const val SAMPLE_RATE = 8000
    private val colours = intArrayOf(0xE53935, 0x1E88E5, 0x43A047, 0xFDD835, 0x8E24AA, 0xFB8C00, 0x00ACC1, 0xD81B60)

    fun image(request: Request): Response {
        val width = request.query["w"]?.toIntOrNull() ?: 96
        val height = request.query["h"]?.toIntOrNull() ?: 96
        return Response(200, "image/png", png(request.path, width, height))
    }

    fun png(name: String, width: Int = 96, height: Int = 96): ByteArray {
        val hash = name.hashCode()
        val ink = colours[Math.floorMod(hash, colours.size)]
        val ground = colours[Math.floorMod(hash / colours.size + 1 + Math.floorMod(hash, colours.size), colours.size)]
            .let { (it shr 2) and 0x3F3F3F }
        val shape = Math.floorMod(hash / 64, 4)
        val pixels = ByteArrayOutputStream()
        for (y in 0 until height) {
            pixels.write(0)
            for (x in 0 until width) {
                val u = (2.0 * x + 1) / width - 1
                val v = (2.0 * y + 1) / height - 1
                val inside = when (shape) {
                    0 -> u * u + v * v < 0.5
                    1 -> abs(u) < 0.6 && abs(v) < 0.6
                    2 -> v in -0.6..0.6 && abs(u) < (v + 0.6) * 0.6
                    else -> abs(u) + abs(v) < 0.75
                }
                val colour = if (inside) ink else ground
                pixels.write(byteArrayOf((colour shr 16).toByte(), (colour shr 8).toByte(), colour.toByte()))
            }
        }
        val png = ByteArrayOutputStream()
        png.write(byteArrayOf(-119, 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
        fun chunk(type: String, data: ByteArray) = DataOutputStream(png).run {
            val typed = type.toByteArray() + data
            writeInt(data.size)
            write(typed)
            writeInt(CRC32().apply { update(typed) }.value.toInt())
        }
        chunk("IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(byteArrayOf(8, 2, 0, 0, 0)).array())
        chunk("IDAT", ByteArrayOutputStream().also { out -> DeflaterOutputStream(out).use { it.write(pixels.toByteArray()) } }.toByteArray())
        chunk("IEND", ByteArray(0))
        return png.toByteArray()
    }

    fun audio(request: Request): Response {
        if (request.path.startsWith("/live/")) {
            return Response(200, "audio/wav", stream = { out -> writeWav(out, null) })
        }
        val clip = Data.list("omny/clips.json").find { URI(it["AudioUrl"].toString()).path == request.path }
        val seconds = (clip?.get("DurationSeconds") as? Double)?.toInt() ?: 30
        return Response(200, "audio/wav", ByteArrayOutputStream().also { writeWav(it, seconds) }.toByteArray())
    }

    /** A 440 Hz tone, one second at a time; without a length it goes on until the client stops reading. */
    private fun writeWav(out: OutputStream, seconds: Int?) {
        val second = ByteBuffer.allocate(SAMPLE_RATE * 2).order(ByteOrder.LITTLE_ENDIAN)
        repeat(SAMPLE_RATE) { second.putShort((sin(2 * PI * 440 * it / SAMPLE_RATE) * 6000).toInt().toShort()) }
        val dataSize = seconds?.let { it * SAMPLE_RATE * 2 } ?: 0x7FFF0000
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + dataSize).put("WAVEfmt ".toByteArray())
            .putInt(16).putShort(1).putShort(1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(dataSize)
        out.write(header.array())
        var written = 0
        while (seconds == null || written < seconds) {
            out.write(second.array())
            written++
        }
    }
}
