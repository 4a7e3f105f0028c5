/*
 * Opens lessons in NewVideoViewModel by passing videoId and the lesson JSON, then checks what it
 * derives from the server's answers. Those are the stream type and address, the error for an
 * unbought lesson, bookmark and completion, and the subject's lesson list. Lessons come from
 * ContentRepository.getVideos, and the tests depend on their order. The first is an MP4 lesson,
 * the second plain HLS, and the third an AES lesson that needs a purchase; there are four in all.
 * Most results arrive asynchronously and are awaited.
 */
package com.selvario.video.viewmodel

import androidx.compose.runtime.mutableStateOf
import com.midalio.home.video.onVideoItemClick
import com.selvario.common.encrypter.Stream
import com.selvario.StandInApp
import com.selvario.StandInApp.await
import com.selvario.home.repository.ContentRepository
import com.selvario.models.content.DynamicStreamingDetailsResponseWrapper
import com.selvario.models.content.DynamicStreamingPayload
import com.selvario.models.content.MediatorDynamics
import com.selvario.models.home.VideosResponse
import com.selvario.network.apiresult.ResponseStatus
import com.selvario.video.data.StreamType
import com.selvario.video.data.VideoStateManager
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import norderio.videoplayer.host.MediaPlayerHost
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import javax.crypto.Cipher
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

/** A lesson opened from a list, as the Video route hands it to NewVideoViewModel, against the stand-in. */
class NewVideoViewModelTest {
    /**
     * Registers a student and signs them in when the instance is built, before any test body runs;
     * mobile is kept so markBought can find that student later.
     */
    private val mobile = StandInApp.register("Gita Thapa").also { StandInApp.signIn(it) }

    private fun lessons(): List<VideosResponse> = runBlocking {
        // last() waits for the flow's final emission; any status other than Success fails the test
        // with that status printed.
        val answer = StandInApp.koin.get<ContentRepository>().getVideos("crs-law", "sub-const", "sj-rights").last()
        (answer as? ResponseStatus.Success ?: error(answer.toString())).data!!.data!!.videos!!
    }

    /**
     * The route arguments are the lesson's id and its whole JSON encoding.
     */
    private fun open(lesson: VideosResponse): NewVideoViewModel =
        StandInApp.viewModelWith("videoId" to lesson.id, "videoDetails" to Json.encodeToString(lesson))

    @Test
    fun aLessonPlaysByTheStreamTypeTheServiceGivesAndALockedOneSaysWhy() {
        // Destructuring takes the first three lessons by position.
        val (mp4, hls, aes) = lessons()
        val plain = open(hls)
        await("videoStream") { plain.videoStream.value != null }
        assertEquals(StreamType.S3_M3U8_N, plain.videoStream.value!!.type)
        assertTrue(plain.videoStream.value!!.link.endsWith("media/plain/master.m3u8"))
        // The MP4 lesson is opened and awaited inline, and only its stream type is checked.
        assertEquals(StreamType.S3_MP4, open(mp4).also { vm -> await("videoStream") { vm.videoStream.value != null } }.videoStream.value!!.type)

        val locked = open(aes)
        await("error") { locked.commonUiState.value.error != null }
        assertEquals("Purchase required.", locked.commonUiState.value.error)
        // A lesson that cannot play offers the back option and leaves videoStream null.
        assertTrue(locked.shouldShowLastBackOption.value)
        assertNull(locked.videoStream.value)

        // Once bought, the AES-128 stream comes with its key, sealed for this run's RSA key.
        StandInApp.server.markBought(StandInApp.server.state.studentByMobile("+977", mobile)!!.id, "pkg-law-full")
        // Opened again after markBought, so the server now answers with the stream for the student
        // found by mobile number.
        val bought = open(aes)
        await("videoStream") { bought.videoStream.value != null }
        assertEquals(StreamType.S3_M3U8_A, bought.videoStream.value!!.type)
        // The exposed key equals aesKeyHex, which shows the view model opened the sealed key
        // instead of passing it through.
        assertEquals(StandInApp.server.media.aesKeyHex, bought.videoStream.value!!.key)
    }

    @Test
    fun aYouTubeLessonGetsTheWatchAddressOfTheIdSealedForThisRun() = runBlocking {
        val vm = open(lessons().first())
        await("videoStream") { vm.videoStream.value != null }
        // The id is sealed with Stream.publicKey, read as a Base64 X.509 RSA key with PKCS#1
        // padding, so the view model has to open it with the matching key.
        val rsa = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.getDecoder().decode(Stream.publicKey)))
        val sealed = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.ENCRYPT_MODE, rsa) }.doFinal("yt-lesson".toByteArray())
        // The collector is fed a Success by hand, skipping the network: u names the stream kind
        // and s carries the sealed id, and the stream is set by the time emit returns.
        DynamicVideoDetailsCollector(vm).emit(ResponseStatus.Success(DynamicStreamingDetailsResponseWrapper(200, null,
            MediatorDynamics(DynamicStreamingPayload(u = "YOUTUBE", s = Base64.getEncoder().encodeToString(sealed))))))
        assertEquals(StreamType.YOUTUBE to "https://www.youtube.com/watch?v=yt-lesson", vm.videoStream.value!!.let { it.type to it.link })
    }

    @Test
    fun bookmarkAndCompletionAreKeptByTheServiceAndShownWhenTheListReloads() {
        val lesson = lessons().first()
        val vm = open(lesson)
        // The toggle is used only after bookmarkState is enabled and videoList has loaded.
        await("bookmarkState") { vm.bookmarkState.value.isEnabled && vm.videoList.value != null }
        vm.toggleBookmark(lesson.id!!)
        // Waiting for isLoading to drop as well means the service call has finished before
        // markComplete starts.
        await("bookmarkState") { vm.bookmarkState.value.isActive && !vm.bookmarkState.value.isLoading }
        vm.markComplete(lesson.id!!)
        await("completeState") { vm.completeState.value.isActive && !vm.completeState.value.isLoading }
        // VideoStateManager, taken from koin, holds the same two flags for the lesson id.
        assertEquals(true to true, StandInApp.koin.get<VideoStateManager>().getVideoState(lesson.id!!)!!.let { it.isBookmarked to it.isCompleted })

        // A fresh fetch shows the service stored both flags, and a view model opened from it
        // reports both as active with no wait.
        val reloaded = lessons().first()
        assertEquals(true to true, reloaded.bookmark to reloaded.completed)
        val again = open(reloaded)
        assertTrue(again.bookmarkState.value.isActive && again.completeState.value.isActive)

        // The toggle takes the bookmark off again; completion stays.
        again.toggleBookmark(lesson.id!!)
        await("bookmarkState") { !again.bookmarkState.value.isActive && !again.bookmarkState.value.isLoading }
        // Checked on a fresh list, so this is the service's record and not the view model's.
        assertEquals(false to true, lessons().first().let { it.bookmark to it.completed })
    }

    @Test
    fun allClassesListsTheSubjectsLessonsAndALockedOneAsksForItsPackage() {
        val (free, _, paid) = lessons()
        val vm = open(free)
        await("videoList") { vm.videoList.value != null }
        // videoList holds all four of the subject's lessons, including the one opened and the
        // locked one.
        assertEquals(listOf("vid-rights-1", "vid-rights-2", "vid-rights-3", "vid-rights-4"), vm.videoList.value!!.map { it.id })

        val opened = mutableListOf<Pair<String, String>>()
        // The triple holds whether the purchase dialog shows plus two texts; host is the player
        // that onVideoItemClick acts on.
        val dialog = mutableStateOf<Triple<Boolean, String?, String?>>(Triple(false, null, null))
        val host = mutableStateOf<MediaPlayerHost?>(MediaPlayerHost("http://127.0.0.1/none.mp4"))
        // The callback records each navigation as the id and JSON it was given.
        fun click(item: VideosResponse) = onVideoItemClick(vm, null, { id, json -> opened += id to json }, host, dialog, item)

        click(vm.videoList.value!![1])
        assertEquals("vid-rights-2", opened.single().first)
        assertEquals(vm.videoList.value!![1], Json.decodeFromString<VideosResponse>(opened.single().second))
        // Opening another lesson pauses the current player.
        assertTrue(host.value!!.playerState.isPaused.value)

        click(paid)
        // The locked lesson does not navigate, so opened still has one entry; the dialog is raised
        // instead, and the package id is fetched.
        assertEquals(1, opened.size)
        assertEquals(Triple(true, "", "Video"), dialog.value)
        await("contentPackageId") { vm.contentPackageId.value != null }
        assertEquals("pkg-law-full", vm.contentPackageId.value)
    }
}
