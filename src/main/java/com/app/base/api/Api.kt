/*
 * Holds the server root and an API address built once from it.
 */
package com.app.base.api

object Api {
    var base = "https://api.example/"
    var baseUrl = "${base}api/app/"
}
