// Stand-in for RxHttp (not served by the registries): how a request uses the response cache (package name sic).
package rxhttp.wrapper.cahce;

public enum CacheMode {
    /** Network only; the cache is neither read nor written (the default). */
    ONLY_NETWORK,
    /** A cached body still within its valid time is used; otherwise the network, and a success is cached. */
    READ_CACHE_FAILED_REQUEST_NETWORK
}
