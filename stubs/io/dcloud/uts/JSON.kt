// Stand-in for the uni-app runtime (io.dcloud.uts): JSON.stringify and console, as in JS.
package io.dcloud.uts

import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.PropertyAccessor
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializationFeature

object JSON {
    // An object's fields, whatever their visibility, as in JS.
    private val mapper = ObjectMapper()
        .setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE)
        .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
        .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)

    fun stringify(value: Any?): String = mapper.writeValueAsString(value)
}

object console {
    fun log(vararg args: Any?) = println(line(args))

    fun error(vararg args: Any?) = System.err.println(line(args))

    private fun line(args: Array<out Any?>): String = args.joinToString(" ") {
        if (it is String || it is Throwable) it.toString() else JSON.stringify(it)
    }
}
