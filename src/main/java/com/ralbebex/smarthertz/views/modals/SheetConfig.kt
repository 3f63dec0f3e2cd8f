/*
 * Fills the sheet with radio buttons: one for each supported rate, then a category entry (left out
 * while a category itself is being edited), then an auto entry with id 0. The caller must pass its
 * listener through setOnRadioCheckListener before the view is created. The listener is attached
 * only after the current value has been checked, so that first check is not reported. Ids are
 * translated on the way out, so the caller sees -1 for the category entry.
 */
package com.ralbebex.smarthertz.views.modals

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RadioGroup.OnCheckedChangeListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralbebex.smarthertz.R
import com.ralbebex.smarthertz.databinding.SheetConfigBinding
import com.ralbebex.smarthertz.util.display.DisplayHelper

/**
 * Bottom sheet of radio buttons whose view ids are the refresh rate values themselves.
 * With every parameter defaulted it has the no-argument constructor that the fragment manager
 * re-creates it by.
 */
@Suppress("SameParameterValue")
class SheetConfig(
    private val currentRefreshRate: Int = 0,
    private val categoryRefreshRate: Int = 0,
    private val settingCategory: Boolean = false
) : BottomSheetDialogFragment() {

    /**
     * This holds the caller's listener wrapped with the id translation, and it must be set before
     * onCreateView runs.
     */
    private lateinit var onRadioCheck: OnCheckedChangeListener

    companion object {
        const val TAG: String = "ModalBottomSheet"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding: SheetConfigBinding =
            SheetConfigBinding.inflate(layoutInflater, container, false)

        // Add supported refresh rates to list
        val displayHelper = DisplayHelper.getInstance(requireContext())
        displayHelper.refreshRateList.forEach {
            // Each rate is converted to Int, and that number serves as both the button id and its
            // label.
            val value = it.toInt()
            createRadioButton(
                value,
                "$value Hz",
                binding.radioGroup
            )
        }

        // Add the custom entries: category default (unless editing a category) and auto
        if (!settingCategory)
            // Int.MAX_VALUE marks "use the category's rate". Its label reads off when
            // categoryRefreshRate is 0 and shows the formatted rate otherwise.
            createRadioButton(
                Int.MAX_VALUE,
                if (categoryRefreshRate == 0)
                    getString(R.string.category_off)
                else
                    getString(
                        R.string.category_defined,
                        displayHelper.getRefreshRateText(categoryRefreshRate, requireContext())
                    ),
                binding.radioGroup
            )
        // Id 0 means automatic and is added in both modes.
        createRadioButton(0, getString(R.string.auto_refresh_rate), binding.radioGroup)

        // Zero or a positive Hz value checks its own button, and any negative value checks
        // Int.MAX_VALUE. For example, -1 selects the category entry, and while settingCategory is
        // true no button has that id.
        binding.radioGroup.check(if (currentRefreshRate >= 0) currentRefreshRate else Int.MAX_VALUE)
        // A re-created sheet has lost its caller's listener and values, so it closes
        if (!::onRadioCheck.isInitialized && savedInstanceState != null) {
            dismiss()
            return binding.root
        }
        // The listener is attached after the check above, so the initial selection does not reach
        // the caller.
        binding.radioGroup.setOnCheckedChangeListener(onRadioCheck)

        return binding.root
    }

    fun setOnRadioCheckListener(onRadioCheck: OnCheckedChangeListener) {
        // Int.MAX_VALUE is mapped back to -1, so the caller receives -1 for the category, 0 for
        // auto and the Hz value otherwise. This reverses the mapping used when checking.
        this.onRadioCheck = OnCheckedChangeListener { radioGroup, checkedId ->
            onRadioCheck.onCheckedChanged(
                radioGroup,
                if (checkedId == Int.MAX_VALUE) -1 else checkedId
            )
        }
    }

    fun createRadioButton(
        id: Int,
        text: String,
        radioGroup: RadioGroup
    ) {
        val radioButton = RadioButton(context)
        radioButton.text = text
        radioButton.id = id
        radioButton.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            1.0f
        )
        // 48 dp is converted to pixels for the current density; at density 3.0 it gives 144.
        radioButton.minHeight =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, resources.displayMetrics).toInt()
        // With a dip unit the text keeps its size whatever the user's font scale, unlike sp.
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        radioButton.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
        radioGroup.addView(radioButton)
    }
}
