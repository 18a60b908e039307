// Replacement for the BGABaseAdapter API that the app calls: click on a registered item child view.
package cn.bingoogolapple.baseadapter;

import android.view.View;
import android.view.ViewGroup;

public interface BGAOnItemChildClickListener {
    void onItemChildClick(ViewGroup parent, View childView, int position);
}
