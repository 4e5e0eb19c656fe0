/*
 * Screen that shows the layout from TargetActivityMainBinding. Callers either build its explicit
 * intent with getIntent or launch it directly with start.
 */
package com.edu.todo.ielts.business.target

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.edu.todo.ielts.business.target.databinding.TargetActivityMainBinding

class ScoreTargetActivity : AppCompatActivity() {

    companion object {

        fun getIntent(context: Context) = Intent(context, ScoreTargetActivity::class.java)

        fun start(context: Context) = context.startActivity(getIntent(context))
    }

    /**
     * Inflated on first access, which happens in onCreate when the root becomes the content view.
     */
    private val binding by lazy {
        TargetActivityMainBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)
        setContentView(binding.root)
    }
}
