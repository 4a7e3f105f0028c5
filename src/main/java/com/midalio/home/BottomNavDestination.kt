/*
 * Defines the entries of a bottom navigation bar. A generic holder pairs a label and a route
 * object with two drawable icons, one for the unselected state and one for the selected state. A
 * fixed list fills that holder for four home-screen tabs.
 */
package com.midalio.home

import com.selvario.home.Dashboard
import com.selvario.home.Profile
import com.selvario.home.Study
import com.selvario.home.Test
import org.jetbrains.compose.resources.DrawableResource
import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.icon_home_new
import talmevik.composeapp.generated.resources.icon_home_solid
import talmevik.composeapp.generated.resources.icon_profile
import talmevik.composeapp.generated.resources.icon_profile_filled
import talmevik.composeapp.generated.resources.icon_study
import talmevik.composeapp.generated.resources.icon_study_solid
import talmevik.composeapp.generated.resources.icon_test
import talmevik.composeapp.generated.resources.icon_test_solid

/**
 * Generic over the route type so each entry can carry whatever route object its tab navigates
 * with, while the label and icon fields stay the same for every tab.
 */
data class BottomNavDestination<T>(
    val name: String,
    val route: T,
    val iconUnselected: DrawableResource,
    val iconSelected: DrawableResource
)

/**
 * Four entries in list order: Home, Study, Test, Profile. For its selected state, Profile uses a
 * "filled" icon while the other three use "solid" ones.
 */
val bottomBarRoutes = listOf(
    BottomNavDestination(
        name = "Home",
        route = Dashboard,
        iconUnselected = Res.drawable.icon_home_new,
        iconSelected = Res.drawable.icon_home_solid,
    ),
    BottomNavDestination(
        name = "Study",
        route = Study,
        iconUnselected = Res.drawable.icon_study,
        iconSelected = Res.drawable.icon_study_solid,
    ),
    BottomNavDestination(
        name = "Test",
        route = Test,
        iconUnselected = Res.drawable.icon_test,
        iconSelected = Res.drawable.icon_test_solid,
    ),
    BottomNavDestination(
        name = "Profile",
        route = Profile,
        iconUnselected = Res.drawable.icon_profile,
        iconSelected = Res.drawable.icon_profile_filled
    ),
)
