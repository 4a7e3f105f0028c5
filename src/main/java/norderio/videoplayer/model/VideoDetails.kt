package norderio.videoplayer.model

// Details of the video a host plays; the app passes its video id here.
data class VideoDetails(val vimeoReferer: String?)
