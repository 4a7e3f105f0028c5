package throwaway

import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.midalio.home.dashboard.DashboardScreen
import com.midalio.theme.MidaLioTheme
import com.selvario.home.Dashboard
import com.selvario.StandInApp
import com.selvario.home.viewmodel.HomeViewModel
import org.koin.compose.viewmodel.koinViewModel

// Throwaway host (not committed): the dashboard against the stand-in, signed in.
fun main() {
    val mobile = StandInApp.register("Maya Rai"); StandInApp.signIn(mobile)
    StandInApp.koin
    application {
        Window(onCloseRequest = ::exitApplication, state = rememberWindowState(width = 1100.dp, height = (System.getProperty("h") ?: "850").toInt().dp), title = "TalmeVik") {
            MidaLioTheme {
                val nav = rememberNavController()
                NavHost(nav, startDestination = Dashboard) {
                    composable<Dashboard> {
                        koinViewModel<HomeViewModel>()
                        DashboardScreen()
                    }
                }
            }
        }
    }
}
