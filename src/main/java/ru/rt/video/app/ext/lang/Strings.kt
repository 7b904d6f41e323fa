/*
 * Appends one slash unless there is one already: "a" becomes "a/", and "a/" stays as it is.
 */
package ru.rt.video.app.ext.lang

fun String.ensureTrailingSlash() = if (endsWith("/")) this else "$this/"
