// Stand-in for FlowTagLayout's tag click callback (not served).
package com.hhl.library;

import android.view.View;

public interface OnTagClickListener {
    void onItemClick(FlowTagLayout parent, View view, int position);
}
