package com.tordaria.zabava.push.qa

/** The last push as it arrived, kept for QA. */
class QaPushMessage(val from: String?, val data: HashMap<String, String>, val messageId: String?)
