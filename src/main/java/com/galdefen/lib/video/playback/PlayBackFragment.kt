/*
 * Plays back one recorded lesson in a small-window player and shows the player's chat messages in
 * a list under a title. Lesson tracking is looked up asynchronously in onCreate, and later
 * lifecycle callbacks resume, pause and stop it. The player is built on the first onResume after
 * the view is attached. It is wired to danmuView, which fills the chat list, and to
 * videoRecordDao. That DAO takes the start position from the fragment arguments and uploads
 * progress to the server. Each successful upload is posted on EventBus, and the player is
 * destroyed in onDestroy.
 */
package com.galdefen.lib.video.playback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.gson.JsonObject
import com.galdefen.android.framework.AppConfig
import com.galdefen.android.framework.net.OkHttpProvider
import com.galdefen.android.framework.net.RetrofitProvider
import com.galdefen.android.framework.user.getUserManager
import com.galdefen.lib.video.CourseApiService
import com.galdefen.lib.video.PlayProgressChangeMessage
import com.galdefen.lib.video.datastatstics.LessonRecordEvent
import com.galdefen.lib.video.datastatstics.LessonUtil
import com.galdefen.lib.video.playback.bokecc.ChatMessage
import com.galdefen.lib.video.playback.cvplayer.AbstractPlayerView
import com.galdefen.lib.video.playback.cvplayer.CVPlayer
import com.galdefen.lib.video.playback.cvplayer.CVSmallWindowPlayerView
import com.galdefen.lib.video.playback.cvplayer.IDanmuView
import com.galdefen.lib.video.playback.cvplayer.LocalMediaFileProvider
import com.galdefen.lib.video.playback.cvplayer.VideoRecordDao
import com.galdefen.lib.video.playback.cvplayer.entity.CVPlayInfo
import com.galdefen.lib.video.playback.cvplayer.entity.ICVPlayRecord
import com.galdefen.lib.video.playback.cvplayer.entity.ICVPlayerInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

class PlayBackFragment : Fragment() {

    lateinit var fragmentArgs: PlayBackFragmentArgs
    private var cvPlayer: CVPlayer? = null
    private lateinit var adapter: PlaybackChatAdapter
    /**
     * Stays null until the async lesson lookup returns a non-null lesson. Every use goes through
     * ?., so lifecycle calls made before then do nothing.
     */
    private var lessonRecordEvent: LessonRecordEvent? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.pb_play_back_fragment, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentArgs = PlayBackFragmentArgs.fromBundle(requireArguments())
        val app = requireActivity().application
        // If this callback fires after onResume has already run, the resume call there found null.
        // In that case start() is the only activation until the next resume.
        LessonUtil.getLessonAsync(app, fragmentArgs.courseId, fragmentArgs.lessonId) {
            if (it != null)
            {
                lessonRecordEvent = LessonRecordEvent(it)
                lessonRecordEvent!!.start()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Posted so the view is attached before the player is bound to it. The null check means
        // only the first resume builds a player. The resume call below runs immediately, before
        // this posted block.
        view?.post {
            if (cvPlayer == null) {
                val client = OkHttpProvider.getInstance(requireContext()).provideOkHttpClient()
                val mediaSourceFactory = DefaultDataSourceFactory(
                    context,
                    OkHttpDataSourceFactory(client, null)
                )

                cvPlayer =
                    CVPlayer.Builder(context)
                        .setOkHttpClient(client)
                        .setDataSourceFactory(mediaSourceFactory)
                        .setLocalMediaFileProvider(LocalMediaFileProvider { null })
                        .setVideoRecordDao(videoRecordDao)
                        .build()

                // The list has a single entry, so play(0) starts that lesson.
                cvPlayer?.playerList = listOf(
                    CVPlayInfo(
                        fragmentArgs.title,
                        fragmentArgs.courseId,
                        fragmentArgs.lessonId
                    )
                )
                cvPlayer?.videoView = requireView().findViewById(R.id.small_window_player)
                // danmuView and videoRecordDao are property initializers declared further down.
                // They are set when the fragment is constructed, long before onResume.
                cvPlayer?.danmuView = danmuView
                cvPlayer?.play(0)
            }
        }
        lessonRecordEvent?.resume()
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the resume call in onResume.
        lessonRecordEvent?.pause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Two listeners go on the same player view. Back delegates to the activity's back press,
        // and the full-screen click only records a tracking event here.
        requireView().findViewById<CVSmallWindowPlayerView>(R.id.small_window_player)
            .setPlayerViewClickListener(object :
                AbstractPlayerView.OnPlayerViewClickListener {
                override fun onBackPressed(view: View?) {
                    requireActivity().onBackPressed()
                }
            })
        requireView().findViewById<CVSmallWindowPlayerView>(R.id.small_window_player)
            .setOnViewEventListener(object : CVSmallWindowPlayerView.OnViewEventListener {
                override fun onFullScreenClick(view: View) {
                    lessonRecordEvent?.track(
                        "AppWatchClick",
                        JsonObject().apply {
                            addProperty("course_operation_button",
                                "全屏"
                            )
                        }
                    )
                }
            })
        requireView().findViewById<TextView>(R.id.title).text = fragmentArgs.title
        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = PlaybackLayoutManager(requireContext())
        }
        // also() assigns the lateinit adapter, which danmuView reads on every chat callback. The
        // adapter receives the current user id as a string.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter =
            PlaybackChatAdapter(
                getUserManager().userId.toString()
            ).also { adapter = it }

    }

    private val danmuView = object : IDanmuView {
        override fun onDanmuEnable(enable: Boolean) {
        }

        override fun onRenderDanmu(chatMessageList: MutableList<ChatMessage>) {
            // A batch arriving into an empty list jumps straight to the last item, and later
            // batches animate to it. For example, a first batch of 20 jumps to position 19, and 3
            // more then smooth-scroll to position 22.
            val needScrollToTail = adapter.itemCount == 0
            adapter.add(chatMessageList)
            if (needScrollToTail) {
                requireView().findViewById<RecyclerView>(R.id.recycler_view)
                    .scrollToPosition(adapter.itemCount - 1)
            } else {
                requireView().findViewById<RecyclerView>(R.id.recycler_view)
                    .smoothScrollToPosition(adapter.itemCount - 1)
            }
        }

        override fun onClearDanmu() {
            // Empties the chat list, so the next batch is again treated as a first batch and jumps
            // without animation.
            adapter.clear()
        }

    }

    private val videoRecordDao = object : VideoRecordDao {
        // Each call returns a new record. Its position always comes from fragmentArgs.position,
        // whichever info is passed, with duration and max watch position 0 and completion false.
        override fun queryPlayRecord(icvPlayerInfo: ICVPlayerInfo): ICVPlayRecord {
            return object : ICVPlayRecord {
                override fun getCurrentPosition(): Long {
                    return fragmentArgs.position
                }

                override fun getDuration(): Long {
                    return 0
                }

                override fun getMaxWatchPosition(): Long {
                    return 0
                }

                override fun isCompleted(): Boolean {
                    return false
                }

            }
        }

        // The upload runs asynchronously, and this method returns false right away whatever the
        // outcome. retry(3) resubscribes up to three times after an error. The result callbacks
        // run on the main thread.
        override fun updatePlayRecord(playRecord: ICVPlayRecord): Boolean {
            RetrofitProvider.getInstance(requireContext().applicationContext).getServiceKt(
                AppConfig.getInstance().appHost, CourseApiService::class.java
            ).updateLessonProgress(
                CourseApiService.LessonProgressParams(
                    getUserManager().userId,
                    fragmentArgs.courseId,
                    fragmentArgs.lessonId,
                    playRecord.currentPosition
                )
            ).observeOn(
                AndroidSchedulers.mainThread()
            ).retry(3)
                .subscribe(Consumer {
                    // A response that arrives but is not a success is only logged, and no message
                    // is posted.
                    if (it.isSuccess) {
                        Timber.tag("直播回放页面")
                            .i("上传播放记录成功")
                        // playRecord's position and duration are read when the callback runs, not
                        // when the upload started.
                        EventBus.getDefault()
                            .post(
                                PlayProgressChangeMessage(
                                    fragmentArgs.courseId,
                                    fragmentArgs.lessonId,
                                    playRecord.currentPosition,
                                    playRecord.duration
                                )
                            )
                    } else {
                        Timber.tag("直播回放页面")
                            .i("上传播放记录失败 $it")
                    }
                }, Consumer<Throwable> {
                    Timber.tag("直播回放页面").e(it)
                })
            return false
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player before stopping lesson tracking. Both calls are skipped if the
        // player was never built or the lesson lookup never returned.
        cvPlayer?.destroy()
        lessonRecordEvent?.stop()
    }

}
