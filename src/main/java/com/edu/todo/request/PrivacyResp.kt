/*
 * Each Doc pairs a document id with its version, and UpdateInfo holds the dialog's title and
 * description.
 */
package com.edu.todo.request

/**
 * The server's current privacy documents: each document's id ("service", "privacy", "child_privacy") and
 * version, and the text the upgrade dialog shows.
 */
data class PrivacyResp(
    val doc: List<Doc>,
    val updateinfo: UpdateInfo
) {
    data class Doc(val idname: String, val version: Int)

    data class UpdateInfo(val title: String, val desc: String)
}
