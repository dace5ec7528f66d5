/*
 * Supplies build-specific setup: a Koin module that resolves CrashReporter to TimberCrashReporter,
 * an error-only Koin log level, and a setup hook that plants Timber's debug tree.
 */
package com.solsara.oneworldradio

import android.app.Application
import com.solsara.oneworldradio.error.crash.CrashReporter
import com.solsara.oneworldradio.error.crash.TimberCrashReporter
import org.koin.core.logger.Level
import org.koin.core.module.Module
import org.koin.dsl.module
import timber.log.Timber

class BuildType {
    companion object {
        val modules: List<Module> = listOf(
            module {
                // Koin's single gives every CrashReporter request one shared TimberCrashReporter.
                single<CrashReporter> { TimberCrashReporter() }
            }
        )

        val KOIN_LOGGER_LEVEL: Level = Level.ERROR

        fun setup(application: Application) {
            Timber.plant(Timber.DebugTree())
        }
    }
}
