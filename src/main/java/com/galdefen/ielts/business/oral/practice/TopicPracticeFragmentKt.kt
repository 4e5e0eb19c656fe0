package com.galdefen.ielts.business.oral.practice

/**
 * These keys are private to this file, so they do not clash with the same-named keys in the
 * activity file.
 */
private const val PART_ID = "part_id"

private const val TOPIC_ID = "topic_id"

private const val INDEX = "index"
