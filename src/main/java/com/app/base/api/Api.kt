package com.app.base.api

import rxhttp.wrapper.annotation.DefaultDomain

object Api {
    var base = "https://api.example/"
    /**
     * Evaluated once at init, so later changes to base do not update baseUrl.
     */
    @DefaultDomain
    var baseUrl = "${base}api/app/"
}
