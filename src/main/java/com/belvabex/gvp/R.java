package com.belvabex.gvp;

/**
 * 自动生成的R文件，存放各种资源标识符
 */
public final class R {
  private R() {}

  public static final class attr {
    public static final int horizontal_spacing = 0x7f0401f7;
    public static final int num_columns = 0x7f04030c;
    public static final int page_size = 0x7f040320;
    public static final int scroll_bar_enable = 0x7f040390;
    public static final int vertical_spacing = 0x7f0404c8;

    public static final int layoutManager = 0x7f04024b;
    public static final int reverseLayout = 0x7f040380;
    public static final int spanCount = 0x7f0403c5;
    public static final int stackFromEnd = 0x7f04040d;

    public static final int fastScrollEnabled = 0x7f0401a2;

    public static final int fastScrollVerticalThumbDrawable = 0x7f0401a5;
    public static final int fastScrollVerticalTrackDrawable = 0x7f0401a6;
    public static final int fastScrollHorizontalThumbDrawable = 0x7f0401a3;
    public static final int fastScrollHorizontalTrackDrawable = 0x7f0401a4;

    private attr() {}
  }

  public static final class dimen {
    public static final int item_touch_helper_max_drag_scroll_per_frame =
      0x7f0700af;
    public static final int item_touch_helper_swipe_escape_max_velocity =
      0x7f0700b0;
    public static final int item_touch_helper_swipe_escape_velocity = 0x7f0700b1;
    public static final int fastscroll_default_thickness = 0x7f0700a5;
    public static final int fastscroll_margin = 0x7f0700a6;
    public static final int fastscroll_minimum_range = 0x7f0700a7;

    private dimen() {}
  }

  public static final class id {
    public static final int item_touch_helper_previous_elevation = 0x7f0901ee;
    public static final int rv_rvg_pager = 0x7f090352;

    private id() {}
  }

  public static final class layout {
    public static final int widget_recycler_view_pager = 0x7f0c01a9;

    private layout() {}
  }

  public static final class styleable {

    public static final int[] GridViewPager = { 0x7f0401f7, 0x7f04030c, 0x7f040320,
            0x7f040390, 0x7f0404c8 };
    /**
     * 左右间距
     * @attr ref com.belvabex.gvp.R.attr#horizontal_spacing
     */
    public static final int GridViewPager_horizontal_spacing = 0;
    /**
     * 每页显示的列数
     * @attr ref com.belvabex.gvp.R.attr#num_columns
     */
    public static final int GridViewPager_num_columns = 1;
    /**
     * @attr ref com.belvabex.gvp.R.attr#page_size
     */
    public static final int GridViewPager_page_size = 2;
    /**
     * 滚动条是否使能
     * @attr ref com.belvabex.gvp.R.attr#scroll_bar_enable
     */
    public static final int GridViewPager_scroll_bar_enable = 3;
    /**
     * 上下间距
     * @attr ref com.belvabex.gvp.R.attr#vertical_spacing
     */
    public static final int GridViewPager_vertical_spacing = 4;

    public static final int[] RecyclerView = { 0x010100c4, 0x010100eb, 0x010100f1,
            0x7f0401a2, 0x7f0401a3, 0x7f0401a4, 0x7f0401a5, 0x7f0401a6, 0x7f04024b,
            0x7f040380, 0x7f0403c5, 0x7f04040d };

    public static final int RecyclerView_android_clipToPadding = 1;

    public static final int RecyclerView_android_descendantFocusability = 2;

    public static final int RecyclerView_android_orientation = 0;

    public static final int RecyclerView_fastScrollEnabled = 3;

    public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;

    public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;

    public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;

    public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;

    public static final int RecyclerView_layoutManager = 8;

    public static final int RecyclerView_reverseLayout = 9;

    public static final int RecyclerView_spanCount = 10;

    public static final int RecyclerView_stackFromEnd = 11;

    private styleable() {}
  }
}
