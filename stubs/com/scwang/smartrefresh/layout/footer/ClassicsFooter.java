// Replacement for the SmartRefreshLayout 1.1 API that the app calls: a plain text footer that
// SmartRefreshLayout shows below its content while pulling up / loading more.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.util.DensityUtil;

public class ClassicsFooter extends TextView {
    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setMinHeight(DensityUtil.dp2px(50));
        setText("上拉加载更多");
    }
}
