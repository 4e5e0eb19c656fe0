/*
 * init sets a volatile flag, and checkInit throws IllegalStateException naming the module until
 * that flag is set, whichever thread calls it.
 */
package com.galdefen.business.course

/**
 * Guards a module's entry points: checkInit fails until init has run.
 */
class InitHelper(private val moduleName: String) {
    @Volatile
    private var initialised = false

    fun init() {
        initialised = true
    }

    fun checkInit() {
        check(initialised) { "$moduleName 未初始化：先调用 initOnMainThread" }
    }
}
