/*
 * A course tab category holding a numeric id and its type text.
 */
package com.galdefen.business.course.tab

data class ClassTypeEntity(val id: Int, val type: String)
