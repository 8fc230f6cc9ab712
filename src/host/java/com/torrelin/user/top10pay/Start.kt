package com.torrelin.user.top10pay

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The program's start under Robolectric as the host: the stub backend, then the manifest's
 * launcher, printing each screen. -Dsteps="type ID TEXT; click ID; row ID N; otp; back" drives it.
 */
@RunWith(RobolectricTestRunner::class)
class Start {

    @Test
    fun start() {
        AppHost.backend()
        val host = AppHost().launch()
        println(host.screen())
        for (step in System.getProperty("steps", "").split(";").map { it.trim() }.filter { it != "" }) {
            val words = step.split(" ", limit = 3)
            println("\n> $step")
            when (words[0]) {
                "type" -> host.type(words[1], words.getOrElse(2) { "" })
                "click" -> host.click(words[1])
                "row" -> host.row(words[1], words[2].toInt())
                "otp" -> host.otpDialog(AppHost.lastOtp())
                "back" -> host.back()
            }
            val end = System.currentTimeMillis() + 1500
            host.await { System.currentTimeMillis() > end }
            println(host.screen())
        }
        println("\n-- stub server output --\n" + AppHost.log.readText())
    }
}
