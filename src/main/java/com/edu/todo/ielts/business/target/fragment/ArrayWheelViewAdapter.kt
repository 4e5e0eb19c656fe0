/*
 * Feeds a fixed string list to a wheel picker by passing count, lookup and index search straight
 * to the list.
 */
package com.edu.todo.ielts.business.target.fragment

import com.contrarywind.adapter.WheelAdapter

class ArrayWheelViewAdapter(val list: List<String>) : WheelAdapter<String> {
    override fun indexOf(o: String): Int {
        // Gives -1 for a string not in the list.
        return list.indexOf(o)
    }

    override fun getItemsCount(): Int {
        return list.size
    }

    override fun getItem(index: Int): String {
        return list[index]
    }
}
