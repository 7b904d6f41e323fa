/*
 * Kinds of app exit; the name of one is sent as the value of an app_exit event.
 */
package ru.rt.video.app.analytic.events

enum class AnalyticExitTypes { CLOSED }
