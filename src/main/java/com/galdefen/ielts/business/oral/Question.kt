/*
 * A question entry, with a part link set after parsing.
 */
package com.galdefen.ielts.business.oral

data class Question(val code: String, val finish: Int, val newTag: Int, val title: String) {
    @Transient
    var part:Part? = null
}
