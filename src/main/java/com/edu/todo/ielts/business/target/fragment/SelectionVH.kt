/*
 * Holds the generated binding of one selection row so its adapter reaches the views directly.
 */
package com.edu.todo.ielts.business.target.fragment

import androidx.recyclerview.widget.RecyclerView
import com.edu.todo.ielts.business.target.databinding.TargetSelectionItemBinding

class SelectionVH(val binding: TargetSelectionItemBinding) : RecyclerView.ViewHolder(binding.root)
