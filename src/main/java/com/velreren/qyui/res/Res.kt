/*
 * Describes one remote resource: its id, download URL, version, parser, request, byte-level cache
 * loader, fallback bundle and optional increment flag, plus a slot for the parsed result.
 * Instances are created only through the nested Builder, since the constructor is private. clone
 * gives a field-by-field copy that shares referenced objects with the source.
 */
package com.velreren.qyui.res

/**
 * The private constructor can be reached from the nested Builder, so every instance starts from
 * Builder.build.
 */
class Res<V> private constructor(var id: String) : Cloneable {//Cloneable浅克隆，fallback字段数值拷贝
    var url: String? = null
    var localCurrentVersion: String? = null
    var resVersion: ResVersion = ResVersion.defaultVersion()
    var isOpenIncrement //开启增量
            : Boolean? =
        null
    var mFallback: ResBundle? = null
    var resParser: IResParser<V>? = null
    var resRequest: IResRequest<V>? = null

    /**
     * Never set by the Builder, so it is null after build until other code assigns it.
     */
    var result: V? = null

    /**
     * Typed as a loader of raw bytes whatever V is, so cached data comes back unparsed.
     */
    var cacheResLoader: ICacheResLoader<ByteArray>? = null
    override fun toString(): String {
        return "Res(id='$id', resVersion=$resVersion, url=$url, resParser=$resParser, resRequest=$resRequest, result=$result)"
    }


    /**
     * Returns a shallow copy, so the version, parser, request, loader and fallback objects remain
     * shared between the copy and the original.
     */
    public override fun clone(): Res<V> {
        return super.clone() as Res<V>
    }

    /**
     * Collects settings in private fields; anything left unset keeps its default, so resVersion is
     * defaultVersion() and the url, parser, request, loader, fallback and increment flag stay
     * null.
     */
    class Builder<V> constructor(var id: String) {
        private var resVersion = ResVersion.defaultVersion()
        private var url: String? = null
        private var resParser: IResParser<V>? = null
        private var resRequest: IResRequest<V>? = null
        private var cacheResLoader: ICacheResLoader<ByteArray>? = null
        private var mFallback: ResBundle? = null
        private var isOpenIncrement: Boolean? = null

        /**
         * Copies every collected setting into a new Res; each call yields a separate instance,
         * while localCurrentVersion and result start as null.
         */
        fun build(): Res<V> {
            val res = Res<V>(id)
            res.resVersion = resVersion
            res.id = id
            res.url = url
            res.resParser = resParser
            res.cacheResLoader = cacheResLoader
            res.mFallback = mFallback
            res.resRequest = resRequest
            res.isOpenIncrement = isOpenIncrement
            return res
        }

        fun setUrl(url: String?): Builder<V> {
            this.url = url
            return this
        }

        fun setParser(resParser: IResParser<V>): Builder<V> {
            this.resParser = resParser
            return this
        }

        /**
         * Accepts only AbsResRequest, although the Res field is typed as the IResRequest
         * interface.
         */
        fun setRequest(request: AbsResRequest<V>): Builder<V> {
            resRequest = request
            return this
        }

        fun setVersion(compare: ResVersion): Builder<V> {
            resVersion = compare
            return this
        }

        fun setCacheResLoader(cacheResLoader: ICacheResLoader<ByteArray>?): Builder<V> {
            this.cacheResLoader = cacheResLoader
            return this
        }

        fun setFallback(fallback: ResBundle): Builder<V> {
            mFallback = fallback
            return this
        }

        fun setOpenIncrement(value: Boolean): Builder<V> {
            isOpenIncrement = value
            return this
        }

    }
}
