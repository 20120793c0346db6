package com.agupta07505.smartisland

import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import unnamed.AppComponent
import unnamed.ApplicationContexts
import unnamed.IslandPolicy
import unnamed.SmartIslandHomeScreen
import unnamed.SmartIslandSettingsRepository

/** The settings app: the Home and Settings tabs in a Material 3 theme; starts the island when it is on. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        val repository = SmartIslandSettingsRepository(applicationContext)
        val actions = (ApplicationContexts.resolve(this) as AppComponent).buttonActionsProvider.get()
        setContent {
            SmartIslandTheme {
                SmartIslandHomeScreen(repository, actions)
            }
        }
        // The island runs as an overlay service; it needs the overlay permission to draw.
        lifecycleScope.launch {
            if (repository.settingsFlow.first().enabled && Settings.canDrawOverlays(this@MainActivity) && IslandPolicy.canStart()) {
                IslandPolicy.start(this@MainActivity)
            }
        }
    }
}

/** Material 3 colours: the wallpaper's on Android 12 and later, else a fixed light or dark scheme. */
@Composable
fun SmartIslandTheme(content: @Composable () -> Unit) {
    val dark = isSystemInDarkTheme()
    val context = LocalContext.current
    val colors = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> if (dark) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        dark -> darkColorScheme()
        else -> lightColorScheme()
    }
    MaterialTheme(colorScheme = colors, content = content)
}
