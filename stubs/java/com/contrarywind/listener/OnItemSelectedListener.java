// Stand-in for com.contrarywind:wheelview (Android-PickerView's wheel), which Maven Central does not serve.
// Only the members the app calls.
package com.contrarywind.listener;

/** Told the index a WheelView settled on after the user scrolled it. */
public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
