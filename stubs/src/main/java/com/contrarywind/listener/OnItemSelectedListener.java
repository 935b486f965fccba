// Stand-in for WheelView (com.contrarywind.listener.OnItemSelectedListener): told the index the user turned the wheel to.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
