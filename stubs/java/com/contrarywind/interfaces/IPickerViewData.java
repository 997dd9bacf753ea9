// Stand-in for Android-PickerView's wheel module (not served by the registries): an option item that
// gives its own display text.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
