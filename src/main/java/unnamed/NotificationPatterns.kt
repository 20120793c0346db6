/*
 * Holds fixed lookup data for recognising notifications: package sets for a membership test,
 * regular expressions compiled once when each object is first used, keyword lists, and a keyword
 * classifier for turn instructions. The Pattern fields are only templates, so each caller makes
 * its own Matcher. The distance patterns need a word boundary after the unit, so "5 min" is never
 * read as five metres.
 */
package unnamed

import java.util.Locale
import java.util.regex.Pattern

/**
 * What marks a navigation notification: the navigation apps, a distance at the start of the
 * title or anywhere in the text, and the manoeuvre a text names.
 */
object NavigationPatterns {
    /** Packages of turn-by-turn navigation apps. */
    val packages: Set<String> = setOf(
        "com.google.android.apps.maps",
        "com.google.android.apps.mapslite",
        "com.waze",
        "com.here.app.maps",
        "net.osmand",
        "net.osmand.plus",
        "app.organicmaps",
        "com.sygic.aura",
        "com.tomtom.gplay.navapp",
        "ru.yandex.yandexnavi",
        "com.mmi.maps",
        "com.citymapper.app.release",
    )

    /** A distance opening the title, e.g. "200 m" or "In 1.2 km". */
    val titleDistance: Pattern = Pattern.compile(
        "^(?:in\\s+)?\\d+(?:[.,]\\d+)?\\s*(?:m|km|ft|mi|yd)\\b",
        Pattern.CASE_INSENSITIVE,
    )

    /** A distance anywhere in the text. */
    val distance: Pattern = Pattern.compile(
        "\\d+(?:[.,]\\d+)?\\s*(?:m|km|ft|mi|yd)\\b",
        Pattern.CASE_INSENSITIVE,
    )

    /** The manoeuvre named in lower-case [text]: "uturn", "roundabout", "left", "right", "arrive" or "straight". */
    fun manoeuvre(text: String): String {
        // Lower-cases with Locale.ROOT, so case folding does not follow the device language and
        // text in any case is accepted.
        val t = text.lowercase(Locale.ROOT)
        // Branches are tested top to bottom on plain substrings, so earlier words win. "At the
        // roundabout, turn left" gives "roundabout", and "Keep left, then right" gives "left".
        // "Destination on the right" gives "right", because side words are checked before arrival
        // words. Text with none of the words, including an empty string, falls through to
        // "straight".
        return when {
            "u-turn" in t || "u turn" in t || "uturn" in t -> "uturn"
            "roundabout" in t || "rotary" in t -> "roundabout"
            "left" in t -> "left"
            "right" in t -> "right"
            "arrive" in t || "destination" in t -> "arrive"
            else -> "straight"
        }
    }
}

/**
 * What marks a delivery or ride notification: the tracked apps, minutes to arrival (group 1), a
 * distance, and the words of the early and final stages.
 */
object DeliveryPatterns {
    /** Packages of food, grocery, parcel and ride apps. */
    val packages: Set<String> = setOf(
        "in.swiggy.android",
        "com.application.zomato",
        "com.grofers.customerapp",
        "com.zeptoconsumerapp",
        "com.dunzo.user",
        "com.bigbasket.mobileapp",
        "in.amazon.mShop.android.shopping",
        "com.amazon.mShop.android.shopping",
        "com.flipkart.android",
        "com.ubercab",
        "com.ubercab.eats",
        "com.olacabs.customer",
        "com.rapido.passenger",
        "com.lyft.android",
        "ee.mtakso.client",
        "com.dd.doordash",
        "com.grubhub.android",
        "com.instacart.client",
        "com.deliveroo.orderapp",
    )

    /** Minutes to arrival, e.g. "8 min" or "12 mins". */
    val minutes: Pattern = Pattern.compile("(\\d+)\\s*(?:min|mins|minute|minutes)\\b", Pattern.CASE_INSENSITIVE)

    /** A distance, e.g. "1.5 km" or "300 m". */
    val distance: Pattern = Pattern.compile("\\d+(?:[.,]\\d+)?\\s*(?:km|m)\\b", Pattern.CASE_INSENSITIVE)

    /** Words of the early stage (status 1). */
    val earlyStageWords: List<String> = listOf(
        "preparing", "order placed", "order confirmed", "accepted", "being prepared", "packing",
        "looking for", "finding",
    )

    /** Words of the final stage (status 3). */
    val finalStageWords: List<String> = listOf(
        "arriving", "arrived", "reaching", "nearby", "delivered", "at your location", "at your door",
        "reached",
    )
}
