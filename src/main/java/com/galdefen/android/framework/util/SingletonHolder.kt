/*
 * Reusable lazy singleton that takes a constructor argument; the arguments of later calls are
 * ignored.
 */
package com.galdefen.android.framework.util

/** Builds one instance with the first argument given and returns it from then on. */
open class SingletonHolder<out T, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator

    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T {
        // Fast path without locking; @Volatile makes an instance written inside synchronized
        // visible here.
        instance?.let { return it }
        return synchronized(this) {
            instance ?: creator!!(arg).also {
                instance = it
                // The creator is dropped after its one use, so the lambda and anything it captured
                // can be collected.
                creator = null
            }
        }
    }
}
