// Stand-in for the image-recognition web API, which can't be reached here and which no package
// replaces: a JDK HttpServer on a loopback port. It answers the endpoints that the app names, in
// each endpoint's JSON shape, naming the picture after the named colours nearest its average
// colour, and refuses a request without access_token or without a decodable image with the API's
// error JSON.
package recognitionapi

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import javax.imageio.ImageIO

class RecognitionApiServer {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The host to point the app's API setting at. */
    val host: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/rest/2.0/image-classify/") { answer(it) }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val query = form(exchange.requestURI.rawQuery)
        val image = form(exchange.requestBody.readBytes().toString(Charsets.UTF_8))["image"]?.let {
            runCatching { ImageIO.read(ByteArrayInputStream(Base64.getDecoder().decode(it))) }.getOrNull()
        }
        val answer = when {
            // Any non-empty access_token passes here, while the real service answers error 110 for
            // a token it does not accept.
            query["access_token"].isNullOrEmpty() -> error(110, "Access token invalid or no longer valid")
            image == null -> error(216201, "image format error")
            else -> recognise(exchange.requestURI.path.substringAfterLast('/'), image)
        }
        val body = Gson().toJson(answer).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json;charset=utf-8")
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    private fun form(text: String?): Map<String, String> = text.orEmpty().split('&').filter { '=' in it }
        .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    private fun error(code: Int, message: String) = mapOf("log_id" to 1, "error_code" to code, "error_msg" to message)

    private fun recognise(endpoint: String, image: BufferedImage): Map<String, Any>? {
        val (red, green, blue) = averageColour(image)
        // The three named colours nearest the average, best first, scored by closeness.
        val names = COLOURS.sortedBy { (_, rgb) -> distance(rgb, red, green, blue) }.take(3).map { (name, rgb) ->
            name to 1 - distance(rgb, red, green, blue) / MAX_DISTANCE
        }
        // currencyCode here is the average colour as six hex digits and currencyDenomination is
        // its mean channel value plus 元, where the real service reports the note's currency code
        // and face value.
        return when (endpoint) {
            "plant", "animal", "ingredient" -> mapOf("log_id" to 1, "result_num" to names.size,
                "result" to names.map { (name, score) -> mapOf("name" to name, "score" to score) })
            "logo" -> mapOf("log_id" to 1, "result_num" to names.size,
                "result" to names.map { (name, score) -> mapOf("type" to 0, "name" to name, "probability" to score) })
            "dish" -> mapOf("log_id" to 1, "result_num" to names.size,
                "result" to names.map { (name, score) -> mapOf("name" to name, "has_calorie" to false, "probability" to score) })
            "advanced_general" -> mapOf("log_id" to 1, "result_num" to names.size,
                "result" to names.map { (name, score) -> mapOf("keyword" to name, "score" to score, "root" to "颜色") })
            "landmark" -> mapOf("log_id" to 1, "result" to mapOf("landmark" to names[0].first))
            "currency" -> mapOf("log_id" to 1, "result" to mapOf(
                "currencyName" to names[0].first,
                "currencyCode" to "%02X%02X%02X".format(red, green, blue),
                "currencyDenomination" to "${(red + green + blue) / 3}元"))
            else -> error(3, "Unsupported openapi method")
        }
    }

    private fun averageColour(image: BufferedImage): Triple<Int, Int, Int> {
        var red = 0L
        var green = 0L
        var blue = 0L
        for (y in 0 until image.height) for (x in 0 until image.width) {
            val rgb = image.getRGB(x, y)
            red += rgb shr 16 and 0xFF
            green += rgb shr 8 and 0xFF
            blue += rgb and 0xFF
        }
        val pixels = image.width.toLong() * image.height
        return Triple((red / pixels).toInt(), (green / pixels).toInt(), (blue / pixels).toInt())
    }

    private fun distance(rgb: Int, red: Int, green: Int, blue: Int): Double = Math.sqrt(
        Math.pow((rgb shr 16 and 0xFF) - red.toDouble(), 2.0) +
            Math.pow((rgb shr 8 and 0xFF) - green.toDouble(), 2.0) +
            Math.pow((rgb and 0xFF) - blue.toDouble(), 2.0))

    companion object {
        private val MAX_DISTANCE = Math.sqrt(3 * 255.0 * 255.0)
        private val COLOURS = listOf(
            "红色" to 0xFF0000, "橙色" to 0xFFA500, "黄色" to 0xFFFF00, "绿色" to 0x008000,
            "青色" to 0x00FFFF, "蓝色" to 0x0000FF, "紫色" to 0x800080, "粉色" to 0xFFC0CB,
            "棕色" to 0x8B4513, "黑色" to 0x000000, "白色" to 0xFFFFFF, "灰色" to 0x808080)
    }
}
