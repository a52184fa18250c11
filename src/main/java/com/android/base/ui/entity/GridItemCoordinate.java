/*
 * Holds one grid item's position: a screen (page) number, a cell column and row, and how many
 * cells it spans in X and Y. Beside the landscape fields sits a deprecated portrait set of screen
 * and cells. Accessors that take mPortrait pick the portrait set when it is true and the landscape
 * set otherwise. All fields are Integer, so null means unset. compareTo orders items by screen,
 * then by a row-major index that assumes four columns.
 */
package com.android.base.ui.entity;

/**
 * 
 * 应用坐标的记录基类
 */
public class GridItemCoordinate {

    public static final String ID = "ID";// 序号

    private final static String APP_SCREEN = "APP_SCREEN";// 横屏screen

    private final static String APP_CELLX = "APP_CELLX";// 横屏坐标X

    private final static String APP_CELLY = "APP_CELLY";// 横屏坐标Y

    private final static String APP_SPANX = "APP_SPANX";// X空间格子跨度

    private final static String APP_SPANY = "APP_SPANY";// Y空间格子跨度

    private final static String APP_ID = "APP_ID";// ID

    /** 页数 -- 横竖屏共用 */
    protected Integer horiAppScreen;

    /** 横屏坐标X */
    protected Integer horiAppCellX;

    /** 横屏坐标Y */
    protected Integer horiAppCellY;

    /** 垂直布局坐标 --:横竖屏Screen 统一，请使用{@link #horiAppScreen} */
    @Deprecated
    protected Integer verticalAppScreen;

    /** 垂直布局坐标 横屏坐标X */
    @Deprecated
    protected Integer verticalAppCellX;

    /** 垂直布局坐标 横屏坐标Y */
    @Deprecated
    protected Integer verticalAppCellY;

    /** X空间格子跨度 */
    protected Integer appSpanX;

    /** Y空间格子跨度 */
    protected Integer appSpanY;

    /**
     * Leaves every field null, so isEmpty() is true until the cell coordinates are set.
     */
    public GridItemCoordinate() {
        super();
    }

    /**
     * Sets the landscape cell and the span. The screen stays null, which compareTo sorts before
     * any item that has a screen.
     */
    public GridItemCoordinate(int appCellX, int appCellY, int appSpanX, int appSpanY) {
        super();
        this.horiAppCellX = appCellX;
        this.horiAppCellY = appCellY;
        this.appSpanX = appSpanX;
        this.appSpanY = appSpanY;
    }

    /**
     * No constructor sets the portrait fields; they change only through the setters.
     */
    public GridItemCoordinate(int appScreen, int appCellX, int appCellY, int appSpanX, int appSpanY) {
        super();
        this.horiAppScreen = appScreen;
        this.horiAppCellX = appCellX;
        this.horiAppCellY = appCellY;
        this.appSpanX = appSpanX;
        this.appSpanY = appSpanY;
    }

    /**
     * When true, this returns the portrait value, which stays null unless a portrait setter has
     * run.
     */
    public Integer getAppScreen(boolean mPortrait) {
        return mPortrait ? verticalAppScreen : horiAppScreen;
    }

    public Integer getAppCellX(boolean mPortrait) {
        return mPortrait ? verticalAppCellX : horiAppCellX;
    }
    
    public Integer getAppCellY(boolean mPortrait) {
        return mPortrait ? verticalAppCellY : horiAppCellY;
    }

    /**
     * Without a flag these return the landscape values, the same as getHoriAppCellX and
     * getHoriAppCellY.
     */
    public Integer getAppCellX() {
        return horiAppCellX;
    }
    public Integer getAppCellY() {
        return horiAppCellY;
    }

    /**
     * Writes only the field of the chosen orientation; the other one is left untouched.
     */
    public void setAppScreen(Integer appScreen, boolean mPortrait) {
        if (mPortrait) {
            verticalAppScreen = appScreen;
        }
        else {
            horiAppScreen = appScreen;
        }
    }

    public void setAppCellX(Integer appCellX, boolean mPortrait) {
        if (mPortrait) {
            verticalAppCellX = appCellX;
        }
        else {
            horiAppCellX = appCellX;
        }
    }

    public void setAppCellY(Integer appCellY, boolean mPortrait) {
        if (mPortrait) {
            verticalAppCellY = appCellY;
        }
        else {
            horiAppCellY = appCellY;
        }
    }

    /**
     * 根据screen,cellx,celly对应位置的先后排序<br>
     * 
     * @return
     */
    public int compareTo(GridItemCoordinate another) {
        // A null argument keeps -1, so it sorts after this item.
        int ret = -1;
        if (another != null) {
            Integer screen = getHoriAppScreen();
            Integer anotherScreen = another.getHoriAppScreen();
            // If either screen is null: both null count as equal (0) and fall through to the cell
            // check, while exactly one null puts the null side first.
            if (screen == null || anotherScreen == null) {
                ret = (screen == anotherScreen) ? 0 : (screen == null ? -1 : 1);
            } else {
                // With both screens set this is a plain difference, so screen 1 against screen 3
                // gives -2.
                ret = screen - anotherScreen;
            }
            if (ret == 0) {
                // On the same screen, cells become a row-major index y*4+x. Example: x=1,y=2 gives
                // 9 and x=3,y=1 gives 7, so the result is 2 and this item comes later. All four
                // cells must be non-null here, because unboxing null throws NullPointerException.
                ret = (getHoriAppCellY() * 4 + getHoriAppCellX()) - (another.getHoriAppCellY() * 4 + another.getHoriAppCellX());
            }
        }
        return ret;
    }

    /**
     * Only the landscape cells count; screen and span may still be null.
     */
    public boolean isEmpty() {
        return (horiAppCellX == null || horiAppCellY == null);
    }
    
    public boolean isEmpty(boolean mPortrait) {
        if(mPortrait){
            return (verticalAppCellX == null || verticalAppCellY == null);
        }else{
            return (horiAppCellX == null || horiAppCellY == null);
        }
    }

    /**
     * The ID part shows no value, and the text ends with Object.toString(), the class name and
     * hash code.
     */
    public String toString() {
        return " ID:" + "" + "" + "   hAppScreen: " + horiAppScreen + " hAppCellX: " + horiAppCellX + " hAppCellY: "
            + horiAppCellY + " VAppScreen: " + verticalAppScreen + " vAppCellX: " + verticalAppCellX + " vAppCellY: "
            + verticalAppCellY + " appSpanX: " + appSpanX + " appSpanY: " + appSpanY + super.toString();
    }

    /**
     * Plain accessors with no range checks, so null or negative values pass through unchanged.
     */
    public Integer getHoriAppScreen() {
        return horiAppScreen;
    }

    public void setHoriAppScreen(Integer horiAppScreen) {
        this.horiAppScreen = horiAppScreen;
    }

    public Integer getHoriAppCellX() {
        return horiAppCellX;
    }

    public void setHoriAppCellX(Integer horiAppCellX) {
        this.horiAppCellX = horiAppCellX;
    }

    public Integer getHoriAppCellY() {
        return horiAppCellY;
    }

    public void setHoriAppCellY(Integer horiAppCellY) {
        this.horiAppCellY = horiAppCellY;
    }

    public Integer getVerticalAppScreen() {
        return verticalAppScreen;
    }

    public void setVerticalAppScreen(Integer verticalAppScreen) {
        this.verticalAppScreen = verticalAppScreen;
    }

    public Integer getVerticalAppCellX() {
        return verticalAppCellX;
    }

    public void setVerticalAppCellX(Integer verticalAppCellX) {
        this.verticalAppCellX = verticalAppCellX;
    }

    public Integer getVerticalAppCellY() {
        return verticalAppCellY;
    }

    public void setVerticalAppCellY(Integer verticalAppCellY) {
        this.verticalAppCellY = verticalAppCellY;
    }

    public Integer getAppSpanX() {
        return appSpanX;
    }

    public void setAppSpanX(Integer appSpanX) {
        this.appSpanX = appSpanX;
    }

    public Integer getAppSpanY() {
        return appSpanY;
    }

    public void setAppSpanY(Integer appSpanY) {
        this.appSpanY = appSpanY;
    }
}
