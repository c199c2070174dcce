package com.velvonex.sdk.ui.widget;

import android.support.annotation.NonNull;
import android.view.View;

public interface RecyclerViewItemUIClickListener {

    /**
     * @param v   the view that was clicked in the item
     * @param obj the item's data
     */
    void recyclerViewUIOnClick(@NonNull View v, @NonNull Object... obj);
}
