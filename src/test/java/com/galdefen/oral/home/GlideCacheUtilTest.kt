/*
 * Downloads one image from the stub server into Glide's cache, checks that GlideCacheUtil reports
 * a size other than "0kb", then clears the cache and polls until the size reads "0kb".
 */
package com.galdefen.oral.home

import com.bumptech.glide.Glide
import com.galdefen.oral.GlideCacheUtil
import com.galdefen.oral.ShellTestSupport.waitFor as waitUntil
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

/** The image cache size the Mine tab shows, and clearing it. */
@RunWith(RobolectricTestRunner::class)
class GlideCacheUtilTest {

    @Test
    fun clearingTheCacheEmptiesIt() {
        val app = RuntimeEnvironment.getApplication()
        val server = StubServer.start()
        Glide.tearDown() // Glide is process-wide: bind it to this test's application and its cache folder
        // get() blocks until the file is cached, and Glide refuses such a wait on the main thread,
        // so the download runs on its own thread.
        val download = Thread { Glide.with(app).downloadOnly().load(server.url() + "img/cache_test.png").submit().get() }
        download.start()
        waitUntil("the download") { !download.isAlive }
        assertNotEquals("0kb", GlideCacheUtil.getInstance().getCacheSize(app))
        GlideCacheUtil.getInstance().clearImageAllCache(app)
        waitUntil("the cleared cache") { GlideCacheUtil.getInstance().getCacheSize(app) == "0kb" }
    }
}
