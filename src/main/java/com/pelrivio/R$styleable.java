package com.pelrivio;

/**
 * Each int[] lists attribute IDs of type 0x01, e.g. 2130771968 = 0x7f010000. Each Name_attr
 * constant is an index into that array, in the order a TypedArray built from it returns values, so
 * an array and its indices must change together. The 27 IDs across all arrays are entries 0 to 26.
 */
public final class R$styleable {
    public static final int[] AbstractWheelView = {2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992};
    public static final int AbstractWheelView_isAllVisible = 1;
    /**
     * Index 8 is the last slot of the 9-element array, ID 2130771992.
     */
    public static final int AbstractWheelView_isCyclic = 8;
    public static final int AbstractWheelView_itemOffsetPercent = 2;
    public static final int AbstractWheelView_itemsDimmedAlpha = 7;
    public static final int AbstractWheelView_itemsPadding = 3;
    public static final int AbstractWheelView_selectionDivider = 6;
    public static final int AbstractWheelView_selectionDividerActiveAlpha = 5;
    public static final int AbstractWheelView_selectionDividerDimmedAlpha = 4;
    public static final int AbstractWheelView_visibleItems = 0;
    public static final int[] BubbleImageView = {2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983};
    public static final int BubbleImageView_bubble_angle = 4;
    public static final int BubbleImageView_bubble_arrowHeight = 2;
    public static final int BubbleImageView_bubble_arrowLocation = 5;
    public static final int BubbleImageView_bubble_arrowOffset = 3;
    public static final int BubbleImageView_bubble_arrowTop = 0;
    public static final int BubbleImageView_bubble_arrowWidth = 1;
    public static final int[] RoundProgressBar = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975};
    /**
     * Index 5 selects 2130771973.
     */
    public static final int RoundProgressBar_max = 5;
    public static final int RoundProgressBar_roundColor = 0;
    public static final int RoundProgressBar_roundProgressColor = 1;
    public static final int RoundProgressBar_roundWidth = 2;
    public static final int RoundProgressBar_style = 7;
    public static final int RoundProgressBar_textColor = 3;
    public static final int RoundProgressBar_textIsDisplayable = 6;
    public static final int RoundProgressBar_textSize = 4;
    public static final int[] SwipeLayout = {2130771976, 2130771977};
    public static final int SwipeLayout_drag_edge = 0;
    public static final int SwipeLayout_show_mode = 1;
    public static final int[] WheelHorizontalView = {2130771994};
    public static final int WheelHorizontalView_selectionDividerWidth = 0;
    public static final int[] WheelVerticalView = {2130771993};
    public static final int WheelVerticalView_selectionDividerHeight = 0;
}
