/*
 * Builds the card body for one of three sections as a composable lambda with a ColumnScope
 * receiver, so the caller decides where it is invoked. The caseIndex chooses the content: a padded
 * column with a 2×2 grid of contact buttons, a padded column with a version row and three links,
 * or a padded column with six support links. Every click handler comes from the context plus an
 * integer and is wrapped in remember keyed on context. That keeps the same handler object across
 * recompositions and builds a new one only when the context changes.
 */
package unnamed

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.BugReport
import androidx.compose.material.icons.rounded.Code
import androidx.compose.material.icons.rounded.Description
import androidx.compose.material.icons.rounded.Feedback
import androidx.compose.material.icons.rounded.Gavel
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.People
import androidx.compose.material.icons.rounded.RateReview
import androidx.compose.material.icons.rounded.Star
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Card content of the About and Support sections, selected by caseIndex
fun sectionContent(
    context: Context,
    caseIndex: Int
): @Composable ColumnScope.() -> Unit = {
    when (caseIndex) {
        // Case 0 lays out four contact buttons as two rows of two under a bold heading; the rows
        // share the same spacing and fill settings so their columns line up.
        0 -> {
            Column(
                modifier = Modifier.padding(20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = "Contact developer",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium
                )
                VerticalSpacer(12.dp, Modifier)
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // Both buttons in a row use weight(1f), so each gets half of the width left
                    // after the 10dp gap; on a 300dp row each button is 145dp wide.
                    ContactButton(
                        icon = ContactIcons.github,
                        label = "GitHub",
                        onClick = remember(context) { LinkLauncher(context, 3) },
                        modifier = Modifier.weight(1f)
                    )
                    ContactButton(
                        icon = ContactIcons.linkedin,
                        label = "LinkedIn",
                        onClick = remember(context) { LinkLauncher(context, 4) },
                        modifier = Modifier.weight(1f)
                    )
                }
                // This fixed 8dp Spacer separates the two button rows, apart from the 12dp
                // VerticalSpacer under the heading.
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    modifier = Modifier.fillMaxWidth()
                ) {
                    ContactButton(
                        icon = ContactIcons.instagram,
                        label = "Instagram",
                        onClick = remember(context) { LinkLauncher(context, 5) },
                        modifier = Modifier.weight(1f)
                    )
                    ContactButton(
                        icon = ContactIcons.email,
                        label = "Email",
                        onClick = remember(context) { LinkLauncher(context, 6) },
                        modifier = Modifier.weight(1f)
                    )
                }
            }
        }

        // Case 1 puts the installed version first, then three link rows that share LinkLauncher
        // with the contact buttons but pass integers 0–2.
        1 -> {
            Column(
                modifier = Modifier.padding(20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The version is looked up again on every recomposition of this branch because the
                // lookup is not cached; it is a quick call on the app's own package.
                val versionStr =
                    try {
                        val packageInfo =
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                                context.packageManager.getPackageInfo(
                                    context.packageName,
                                    android.content.pm.PackageManager.PackageInfoFlags.of(0)
                                )
                            } else {
                                @Suppress("DEPRECATION")
                                context.packageManager.getPackageInfo(context.packageName, 0)
                            }
                        // versionName is nullable in PackageInfo, so a package with no version
                        // name shows "1.0".
                        packageInfo.versionName ?: "1.0"
                    } catch (e: Exception) {
                        // Any exception from the lookup, for example NameNotFoundException, ends
                        // up with the same "1.0" fallback as a null name, so the row always has a
                        // value to show.
                        val versionName: String = "1.0"
                        versionName
                    }
                // Unlike the other rows, this one shows currentValue next to the title, and its
                // handler is a VersionClick rather than a LinkLauncher.
                SettingItem(
                    title = "Version",
                    icon = Icons.Rounded.Info,
                    currentValue = versionStr,
                    onClick = remember(context) { VersionClick(context, 11) }
                )
                SettingItem(
                    title = "Privacy Policy",
                    icon = Icons.Rounded.Lock,
                    onClick = remember(context) { LinkLauncher(context, 0) }
                )
                SettingItem(
                    title = "Terms of Use",
                    icon = Icons.Rounded.Description,
                    onClick = remember(context) { LinkLauncher(context, 1) }
                )
                SettingItem(
                    title = "Open Source",
                    icon = Icons.Rounded.Code,
                    onClick = remember(context) { LinkLauncher(context, 2) }
                )
            }
        }

        else -> {
            // Any caseIndex other than 0 or 1 lands here, including negative or out-of-range
            // values, so the support list is the default card.
            Column(
                modifier = Modifier.padding(20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // These six rows pass integers 11 through 16 to LinkLauncher. Across the file,
                // each integer is given to LinkLauncher only once, so adding a row means choosing
                // an unused value.
                SettingItem(
                    title = "Star on GitHub",
                    icon = Icons.Rounded.Star,
                    onClick = remember(context) { LinkLauncher(context, 11) }
                )
                SettingItem(
                    title = "Request a Feature",
                    icon = Icons.Rounded.Feedback,
                    onClick = remember(context) { LinkLauncher(context, 12) }
                )
                SettingItem(
                    title = "Report a Bug",
                    icon = Icons.Rounded.BugReport,
                    onClick = remember(context) { LinkLauncher(context, 13) }
                )
                SettingItem(
                    title = "App Review",
                    icon = Icons.Rounded.RateReview,
                    onClick = remember(context) { LinkLauncher(context, 14) }
                )
                SettingItem(
                    title = "Licence",
                    icon = Icons.Rounded.Gavel,
                    onClick = remember(context) { LinkLauncher(context, 15) }
                )
                // The last row ends the column without trailing space; any gap below the card
                // comes from the 20dp padding or the caller.
                SettingItem(
                    title = "Telegram Community",
                    icon = Icons.Rounded.People,
                    onClick = remember(context) { LinkLauncher(context, 16) }
                )
            }
        }
    }
}
