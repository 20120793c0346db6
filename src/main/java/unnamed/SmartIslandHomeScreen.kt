/*
 * Builds the settings app's root screen and the system checks it relies on. Three helpers ask
 * system services whether accessibility, notification access and the battery-optimisation
 * exemption are granted. SmartIslandHomeScreen keeps those answers in state and reads them again
 * on every resume. It also holds the tab, section and expansion states, and passes all of it, with
 * sixteen constant values, to HomeScreenContent inside an AnimatedContent keyed on the selected
 * section. HomeStateCallback switches tabs and clears both section states. The welcome dialog
 * appears once a launched coroutine sets showWelcome, and finishing it hides the dialog and saves
 * that onboarding is done.
 */
package unnamed

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ContentTransform
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.compose.LifecycleResumeEffect
import com.agupta07505.smartisland.service.SmartIslandNotificationListenerService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The two tabs of the settings app's bottom bar. */
enum class BottomBarTab { Home, Settings }

/**
 * The detail screens of the Settings tab. [HomeScreenContent] opens them by ordinal, so the order
 * is part of the contract.
 */
enum class SelectedItem {
    PermissionsSetup,
    AppShortcuts,
    Positions,
    ColorsAppearance,
    NotificationsPrivacy,
    GestureGuide,
    HelpFeedback,
    About,
}

/** The content of the settings screen's AnimatedContent, drawn for the selected section. */
interface ContentSlot {
    /**
     * Called from AnimatedContent's content lambda with its scope and the target section; a null
     * section means no detail screen is open.
     */
    @Composable
    fun invoke(scope: AnimatedContentScope, section: SelectedItem?)
}

/** Whether the island's accessibility service is turned on in the system settings. */
fun isAccessibilityServiceEnabled(context: Context): Boolean {
    // getString returns null when the setting has never been written, which counts as disabled.
    val enabled = Settings.Secure.getString(context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)
        ?: return false
    // The setting lists "package/class" components separated by colons.
    return enabled.split(':').any { it.substringBefore('/') == context.packageName }
}

/** Whether the island's notification listener has notification access. */
fun isNotificationListenerEnabled(context: Context): Boolean {
    // Fast path: NotificationManagerCompat returns the packages whose listeners are enabled.
    if (context.packageName in NotificationManagerCompat.getEnabledListenerPackages(context)) return true
    // isNotificationListenerAccessGranted exists only from API 27 (O_MR1), so older systems rely
    // on the package list alone.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) return false
    val listener = ComponentName(context, SmartIslandNotificationListenerService::class.java)
    // A missing NotificationManager gives null, and null == true is false.
    return context.getSystemService(NotificationManager::class.java)?.isNotificationListenerAccessGranted(listener) == true
}

/** Whether the system exempts this app from battery optimisation. */
fun isBatteryOptimizationIgnored(context: Context): Boolean =
    context.getSystemService(PowerManager::class.java)?.isIgnoringBatteryOptimizations(context.packageName) == true

/**
 * Switches the bottom-bar tab ([kind] 0, the only kind). A tab switch also closes any open detail
 * screen, so the tab's list shows.
 */
class HomeStateCallback(
    private val screen: MutableState<*>,
    private val expandedSection: MutableState<*>,
    private val selectedSection: MutableState<*>,
    private val kind: Int,
) : (BottomBarTab) -> Unit {
    /**
     * The states are typed MutableState<*>, so each is cast before writing; callers must pass the
     * tab state, then the expanded and selected section states, in constructor order.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(tab: BottomBarTab) {
        (screen as MutableState<BottomBarTab>).value = tab
        (expandedSection as MutableState<SelectedItem?>).value = null
        (selectedSection as MutableState<SelectedItem?>).value = null
    }
}

/** The settings app's bottom bar: Home and Settings items ([ComposeSectionLambda] kind 6). */
@Suppress("UNCHECKED_CAST")
@Composable
fun SmartIslandBottomBar(selected: BottomBarTab, onSelect: (BottomBarTab) -> Unit) {
    // Rebuilt only when the selected tab or the callback changes; composableLambdaInstance wraps
    // ComposeSectionLambda kind 6 under a fixed key, so recomposition reuses the same group.
    val items = remember(selected, onSelect) { composableLambdaInstance(161562104, true, ComposeSectionLambda(6, selected, onSelect)) }
    // asComposable reinterprets the instance as the RowScope content lambda that NavigationBar
    // expects.
    NavigationBar(content = asComposable<@Composable RowScope.() -> Unit>(items))
}

/**
 * The settings app: the state [HomeScreenContent] draws from, the bottom bar, the slide between
 * the lists and the detail screens, and the first-run welcome.
 */
@Composable
fun SmartIslandHomeScreen(repository: SmartIslandSettingsRepository, actions: ButtonActions) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val homeScroll = rememberScrollState()
    val settingsScroll = rememberScrollState()
    // rememberSaveable keeps the tab across configuration changes; the section states below use
    // plain remember and reset to null.
    val currentScreen = rememberSaveable { mutableStateOf(BottomBarTab.Home) }
    // Each permission flag is read once, on first composition; the resume effect below keeps it
    // current afterwards.
    val accessibility = remember { mutableStateOf(isAccessibilityServiceEnabled(context)) }
    val listener = remember { mutableStateOf(isNotificationListenerEnabled(context)) }
    val battery = remember { mutableStateOf(isBatteryOptimizationIgnored(context)) }
    val expandedSection = remember { mutableStateOf<SelectedItem?>(null) }
    val selectedSection = remember { mutableStateOf<SelectedItem?>(null) }
    val appearanceExpanded = rememberSaveable { mutableStateOf(false) }
    val interactionsExpanded = rememberSaveable { mutableStateOf(false) }
    val permissionsExpanded = rememberSaveable { mutableStateOf(false) }
    val helpExpanded = rememberSaveable { mutableStateOf(false) }
    // Null until the repository's flow emits its first settings, so the content must cope with a
    // missing value.
    val settings = repository.settingsFlow.collectAsState(initial = null)
    // 1 while a detail screen opens (slide in from the right), 0 while it closes.
    val direction = remember { mutableStateOf<Any?>(1) }
    val showWelcome = remember { mutableStateOf(false) }

    // The system screens the permission entries open change these flags, so they are read
    // again whenever the activity comes back to the front.
    LifecycleResumeEffect(context) {
        // SwitchAction kind 8 gets the context and the three flag states, and runs on each resume.
        SwitchAction(context, accessibility, listener, battery, 8).invoke()
        // Nothing is undone on pause or disposal.
        onPauseOrDispose { }
    }
    // The welcome shows on a fresh install, until the user dismisses it once.
    LaunchedEffect(repository) {
        @Suppress("UNCHECKED_CAST")
        launch(block = CoroutineBlock(repository, showWelcome, null, 11) as suspend CoroutineScope.() -> Unit)
    }

    // The transition spec sets direction from the target (non-null opens, null closes) before
    // StateSetterLambda kind 18 builds the ContentTransform from it, so opening reads 1 and
    // closing reads 0.
    Scaffold(
        bottomBar = { ColorPickerContent(currentScreen, expandedSection, selectedSection, 1)() }
    ) { padding ->
        AnimatedContent(
            targetState = selectedSection.value,
            modifier = Modifier.fillMaxSize().padding(bottom = padding.calculateBottomPadding()),
            transitionSpec = {
                direction.value = if (targetState != null) 1 else 0
                StateSetterLambda(direction, 18).invoke(this) as ContentTransform
            },
            label = "section"
        ) { section ->
            HomeScreenContent(
                0xFF5B8CFF, 0xFF8E6CFF, 0xFF2BB673, 0xFF1E8E9E, 0xFFFF8A3D, 0xFFE0513A, 0xFF7A8699, 0xFF4C5566,
                0xFF5B8CFF, 0xFF8E6CFF, 0xFF2BB673, 0xFF1E8E9E, 0xFFFF8A3D, 0xFFE0513A, 0xFF7A8699, 0xFF4C5566,
                scope, actions, repository, context, homeScroll, settingsScroll, currentScreen,
                accessibility, listener, battery, expandedSection, selectedSection,
                appearanceExpanded, interactionsExpanded, permissionsExpanded, helpExpanded, settings
            ).invoke(this, section)
        }
    }

    // The dialog is composed only while showWelcome is true; setting it false removes it on the
    // next recomposition.
    if (showWelcome.value) {
        // Remembered so that WelcomeDialog, whose card is keyed on onDone, is not rebuilt on every
        // recomposition.
        val finishWelcome: () -> Unit = remember(repository, scope) {
            {
                // Hidden first, so the dialog closes at once, before the save finishes and even if
                // it fails.
                showWelcome.value = false
                // Saved in the screen's scope, so the save outlives the dialog but is cancelled if
                // the screen leaves composition.
                scope.launch { repository.saveSettings(OnboardingDoneUpdate(true, null)) }
            }
        }
        WelcomeDialog(context, finishWelcome)
    }
}

/**
 * The first-run welcome card ([MultiLambda]'s default kind) in a dialog. Its buttons open the
 * project page, start the app (middle) and open the community; each, like a dismissal, ends the
 * welcome through [onDone].
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun WelcomeDialog(context: Context, onDone: () -> Unit) {
    // Rebuilt only when context or onDone changes; each button pairs its optional link with
    // onDone.
    val card = remember(context, onDone) {
        // LinkLauncher kind 8 serves the first button and kind 9 the third.
        val star = WelcomeAction(LinkLauncher(context, 8), onDone)
        // With no link, the middle button only ends the welcome.
        val start = WelcomeAction(null, onDone)
        val community = WelcomeAction(LinkLauncher(context, 9), onDone)
        // MultiLambda gets a null first argument, the three button actions and kind 3.
        composableLambdaInstance(1530547080, true, MultiLambda(null, star, start, community, 3))
    }
    // usePlatformDefaultWidth = false lets the card choose its own width; a back press or an
    // outside tap also calls onDone.
    Dialog(onDismissRequest = onDone, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        (card as @Composable () -> Unit)()
    }
}

/** A welcome button: runs [link] (if any), then ends the welcome. */
private class WelcomeAction(private val link: (() -> Unit)?, private val onDone: () -> Unit) : ComposeAction<Unit> {
    override fun invoke() {
        // The link runs first; if it throws, onDone is not reached.
        link?.invoke()
        onDone()
    }
}
