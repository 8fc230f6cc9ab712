/*
 * Runs the app on the host and prints the screen after each scripted step. backend() must run
 * before launch(), because it sets the api.url that the app's requests go to.
 */
package com.torrelin.user.top10pay

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * The program's start under Robolectric as the host: the stub backend, then the manifest's
 * launcher, printing each screen. -Dsteps="type ID TEXT; click ID; row ID N; otp; dialog TEXT; back" drives
 * it; a Home form's field is typed by the name it sends.
 */
@RunWith(RobolectricTestRunner::class)
class Start {

    @Test
    fun start() {
        AppHost.backend()
        val host = AppHost().launch()
        println(host.screen())
        // Steps are split on ';' and blank ones are dropped, so "type edt_userid 5; ;click
        // btn_login" gives two steps. An unknown verb matches no branch and only reprints the
        // screen.
        for (step in System.getProperty("steps", "").split(";").map { it.trim() }.filter { it != "" }) {
            // limit = 3 keeps spaces inside the text: "type edt_name A B" gives ["type",
            // "edt_name", "A B"]. A missing ID or row number throws.
            val words = step.split(" ", limit = 3)
            println("\n> $step")
            // Cleared so that the screen printed below shows only this step's toast and opened
            // link.
            host.external = null
            ShadowToast.reset()
            when (words[0]) {
                "type" -> host.type(words[1], words.getOrElse(2) { "" })
                "click" -> host.click(words[1])
                "row" -> host.row(words[1], words[2].toInt())
                "otp" -> host.dialog(AppHost.lastOtp())
                "dialog" -> host.dialog(step.removePrefix("dialog").trim())
                "back" -> host.back()
            }
            // The condition turns true only after 1.5 s, so every step waits that long while
            // follow() picks up activities that replies start.
            val end = System.currentTimeMillis() + 1500
            host.await { System.currentTimeMillis() > end }
            println(host.screen())
            host.external?.let { println("(opens) " + it.action + " " + (it.dataString ?: "")) }
        }
        println("\n-- stub server output --\n" + AppHost.log.readText())
    }
}
