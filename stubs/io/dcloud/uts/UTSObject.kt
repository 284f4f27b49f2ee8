// Stand-in for the uni-app runtime (io.dcloud.uts): the object, JSON object, Map and number types
// that UTS modules are compiled against. The uni-app host provides the real ones.
package io.dcloud.uts

import com.fasterxml.jackson.annotation.JsonAnyGetter

open class UTSObject

/** A JSON object: the fields of a subclass, or the entries it was built from. */
open class UTSJSONObject() : UTSObject() {
    @field:JsonAnyGetter
    private val entries = LinkedHashMap<String, Any?>()

    constructor(map: kotlin.collections.Map<String, Any?>) : this() {
        entries.putAll(map)
    }
}

/** A map built from an array of [key, value] pairs. */
open class Map<K, V>(pairs: UTSArray<out UTSArray<out Any?>>) : LinkedHashMap<K, V>() {
    init {
        for (pair in pairs) {
            @Suppress("UNCHECKED_CAST")
            put(pair[0] as K, pair[1] as V)
        }
    }
}

object UTSNumber {
    fun from(value: Number): Number = value
}

/** Marks a property that JSON must give a value for. */
@Target(AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
annotation class JsonNotNull
