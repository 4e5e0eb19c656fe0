/*
 * Shows strings as fixed-width items with at most one highlighted. A tap reports its position
 * through onClick, then moves the highlight and redraws only the old and new rows.
 */
package com.edu.todo.ielts.business.target.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.edu.todo.ielts.business.target.databinding.TargetSelectionItemBinding

class SelectionAdapter(
    private var selections: Array<String>,
    private val itemWidth: Int,
    private val onClick: (Int) -> Unit
) :
    RecyclerView.Adapter<SelectionVH>() {

    /**
     * -1 means nothing is selected, so no row starts highlighted.
     */
    private var selectedIndex = -1

    private fun setSelectionPosition(position: Int) {
        val oldValue = selectedIndex
        // There is no old row to redraw when nothing was selected. Tapping the selected row
        // refreshes it twice, and it stays selected.
        if (oldValue >= 0) notifyItemChanged(oldValue)
        selectedIndex = position
        notifyItemChanged(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectionVH {
        return SelectionVH(
            TargetSelectionItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return selections.size
    }

    override fun onBindViewHolder(holder: SelectionVH, position: Int) {
        val data = selections[position]
        holder.binding.text.text = data
        // Width is set on every bind because holders are reused.
        holder.binding.text.isSelected = position == selectedIndex
        holder.binding.text.updateLayoutParams {
            width = itemWidth
        }
        // The bind-time position is captured, and onClick runs before the highlight moves.
        holder.binding.root.setOnClickListener {
            onClick(position)
            setSelectionPosition(position)
        }
    }


}
