package com.app.base.api

/** The server's reply envelope: code (200 = success), message, data. */
class Response<T> {
    var code = 0
    var message: String? = null
    var data: T? = null
}
