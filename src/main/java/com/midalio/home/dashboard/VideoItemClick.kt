package com.midalio.home.dashboard

import com.selvario.models.home.VideosResponse

import kotlinx.serialization.json.Json

// video's row tap; encodes the selected video as a JSON nav arg alongside its id.
internal class VideoItemClick(
    private val goVideoScreen: (String, String) -> Unit,
    private val video: VideosResponse,
) : (String, String) -> Unit {

    /**
     * Both arguments are ignored; the id comes from the bound video, and `!!` throws if it is
     * null.
     */
    override fun invoke(id: String, ignore: String) {
        goVideoScreen(video.id!!, Json.encodeToString(VideosResponse.serializer(), video))
    }

}
