// Stand-in for the uni-app runtime (io.dcloud.uts): its array type, a JS-like list.
package io.dcloud.uts

open class UTSArray<E> : ArrayList<E>() {
    fun push(vararg items: E): Number {
        addAll(items)
        return size
    }

    fun <R> map(transform: (E) -> R): UTSArray<R> {
        val result = UTSArray<R>()
        forEach { result.add(transform(it)) }
        return result
    }

    fun toKotlinList(): List<E> = this
}

fun <E> utsArrayOf(vararg items: E): UTSArray<E> {
    val array = UTSArray<E>()
    array.addAll(items)
    return array
}
