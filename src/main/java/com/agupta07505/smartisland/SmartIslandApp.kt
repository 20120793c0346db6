package com.agupta07505.smartisland

import android.app.Application
import unnamed.AppComponent

/** The Application: holds the app's one [AppComponent] (what the entry points hand out). */
class SmartIslandApp : Application(), AppComponent.Owner {
    override val component: AppComponent by lazy { AppComponent(this) }
}
