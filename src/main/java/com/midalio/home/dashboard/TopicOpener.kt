package com.midalio.home.dashboard

// course card's tap; forwards to the topic screen.
internal class TopicOpener(
    private val goTopicScreen: (String, String, String, String) -> Unit,
) : (String, String, String, String) -> Unit {

    /**
     * Passes all four arguments through unchanged and in the same order.
     */
    override fun invoke(packageId: String, courseId: String, packageName: String, bannerImage: String) {
        goTopicScreen(packageId, courseId, packageName, bannerImage)
    }

}
