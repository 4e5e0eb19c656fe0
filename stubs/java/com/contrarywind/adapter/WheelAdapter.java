// Stand-in for com.contrarywind:wheelview (Android-PickerView's wheel), which Maven Central does not serve.
// Only the members the app calls.
package com.contrarywind.adapter;

/** Supplies the items a WheelView shows. */
public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
