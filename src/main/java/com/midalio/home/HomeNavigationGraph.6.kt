/*
 * Registers the home section's screens as a nested navigation graph, mapping each typed route
 * object to a Compose screen and turning that screen's callbacks into calls on one shared
 * NavController. Forward moves mostly go through defaultNavigate with a route built from the
 * callback's arguments, and every onBack pops the back stack. The login action leaves the graph
 * entirely. The description screen reads a payment result from the saved state of the current
 * back-stack entry.
 */
package com.midalio.home

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import com.midalio.home.description.DescriptionScreen
import com.midalio.home.lawscategory.CategoryWiseLawsScreen
import com.midalio.home.leaderboard.LeaderboardScreen
import com.midalio.home.pdf.PDFScreen
import com.midalio.home.policies.PoliciesScreen
import com.midalio.home.profile.ProfileScreen
import com.selvario.auth.AuthGraph
import com.selvario.home.Description
import com.selvario.home.DesktopLogin
import com.selvario.home.Home
import com.selvario.home.HomeGraph
import com.selvario.home.Leaderboard
import com.selvario.home.PDF
import com.selvario.home.Policies
import com.selvario.home.ProfileRoot
import com.selvario.home.ReadLawCategories
import com.selvario.home.SelectPayment
import com.selvario.home.TransactionList

fun NavGraphBuilder.homeGraph(
    navController: NavController
) {

    // Entering HomeGraph lands on Home, the graph's start destination.
    navigation<HomeGraph>(
        startDestination = Home
    ) {
        // The PDF route is built from the name and URL the screen reports, so PDFScreen receives
        // nothing directly here.
        composable<ReadLawCategories> { backStackEntry ->
            CategoryWiseLawsScreen(
                onPdfClick = { pdfName, pdfUrl ->
                    navController.defaultNavigate(PDF(pdfName, pdfUrl))
                },
                onBack = { navController.popBackStack() }
            )
        }

        composable<PDF> { backStackEntry ->
            PDFScreen(
                onBack = { navController.popBackStack() }
            )
        }

        composable<Policies> { backStackEntry ->
            PoliciesScreen(
                onBack = { navController.popBackStack() }
            )
        }

        composable<ProfileRoot> {
            ProfileScreen(
                onLogin = {
                    navController.navigate(AuthGraph) {
                        // Removing HomeGraph itself (inclusive) clears every home entry, so
                        // pressing back from the auth flow cannot return to the profile.
                        popUpTo(HomeGraph) {
                            inclusive = true
                        }
                    }
                },

                onPolicyClick = { category ->
                    navController.defaultNavigate(Policies(category))
                },
                onDesktopLogin = { navController.defaultNavigate(DesktopLogin) },
                onTransactionsClick = {
                    navController.defaultNavigate(TransactionList)
                },
                onLeaderboardClick = {
                    navController.defaultNavigate(Leaderboard)
                },
                onBack = { navController.popBackStack() }
            )
        }
        composable<Leaderboard> {
            LeaderboardScreen(onBack = { navController.popBackStack() })
        }

        // The seven values from onBuy are copied into SelectPayment in the same order they arrive,
        // so changing either signature means changing both.
        composable<Description> { backStackEntry ->
            // Result left by the payment flow when it returns to this screen
            val isPurchased = navController.currentBackStackEntry
                ?.savedStateHandle
                ?.get<Boolean>("paymentResult")
            // isPurchased is a nullable Boolean that stays null until something stores
            // "paymentResult" on that entry. DescriptionScreen therefore has to handle null as
            // well as true and false.
            DescriptionScreen(
                isPurchased = isPurchased,
                onBuy = { idBuy, product, tempPrice, validity, period, description, shouldReturnToActivityResult ->
                    navController.defaultNavigate(
                        SelectPayment(
                            idBuy,
                            product,
                            tempPrice,
                            validity,
                            period,
                            description,
                            shouldReturnToActivityResult
                        )
                    )
                },
                onLinkClicked = { link ->
                    onDescriptionLinkClicked(navController, link)
                },
                onBack = { navController.popBackStack() }
            )
        }

    }
}
