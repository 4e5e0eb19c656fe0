/*
 * Adapts a () -> Unit to Runnable; each run calls the lambda once.
 */
package com.galdefen.business.course.intro

/**
 * Wraps a Kotlin lambda as a Runnable so it can be given to View.post.
 */
internal class LambdaRunnable(private val function: () -> Unit) : Runnable {
    override fun run() {
        function.invoke()
    }
}
