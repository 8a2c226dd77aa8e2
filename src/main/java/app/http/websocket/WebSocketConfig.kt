package app.http.websocket

/**
 * Where WebSocketClient connects: ws://host:port/.
 */
class WebSocketConfig(val host: String, val port: Int)
