/*
 * Carries a push's data map plus a nullable sender and id.
 */
package com.tordaria.zabava.push.qa

class QaPushMessage(val from: String?, val data: HashMap<String, String>, val messageId: String?)
