package com.galdefen.ielts.business.oral.oraltab

/**
 * Changing a key string orphans values stored under the old one.
 */
private const val TOPIC_LIST = "topic_list"
private const val CATEGORY_ID = "category_id"
private const val PART_ID = "part_id"
