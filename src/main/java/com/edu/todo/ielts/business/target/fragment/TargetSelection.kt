/*
 * Holds a selection name and its sub-selections, empty by default.
 */
package com.edu.todo.ielts.business.target.fragment

class TargetSelection(
    val name: String,
    val subSelections: Array<String> = emptyArray()
)
