/*
 * Keeps one shared, static grid layout. From the card layout parameters and the lengths of the
 * long and short sides, it computes the pixel origin of every cell and maps those origins to
 * column and row indexes and back. setCardLayoutParameterMap must run first, because every lookup
 * reads the maps it fills. getCellsX and getCellsY turn a pixel position into the cell whose
 * origin is at or before it, and getCellsXValue and getCellsYValue go the other way. A separate
 * overload gives sequential cell positions to a list of grid items and does not touch the shared
 * state.
 */
package com.android.base.ui.widget;

import com.android.base.ui.entity.GridItemCoordinate;
import com.android.base.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CoordinateCalculator {

    /**
     * The last parameter map that was accepted; the next call is compared against it.
     */
    private static Map<String, Integer> cardLayoutParameterMap = null;
    
    private static List<Map<String, Integer>> coordinateValueList = null;

    private static Integer cellWidth;

    private static Integer cellHeight;
    
    /**
     * Pixel x origin of each column mapped to its column index; rebuilt on every recalculation.
     */
    private static Map<Integer, Integer> cellsXMap = null;

    /**
     * Pixel y origin of each row mapped to its row index.
     */
    private static Map<Integer, Integer> cellsYMap = null;
    
    public static final String SCREEN_STATE = "screenState";

    public static final String LONG_AXIS_CELLS = "longAxisCells";

    public static final String SHORT_AXIS_CELLS = "shortAxisCells";

    public static final String CELL_WIDTH = "cellWidth";

    public static final String CELL_HEIGHT = "cellHeight";

    public static final String ITEM_HORI_PADDING = "itemHoriPadding";

    public static final String ITEM_VERTICAL_PADDING = "itemVerticalPadding";
    
    public static final String LONG_AXIS_START_PADDING = "longAxisStartPadding";

    public static final String LONG_AXIS_END_PADDING = "longAxisEndPadding";

    public static final String SHORT_AXIS_START_PADDING = "shortAxisStartPadding";

    public static final String SHORT_AXIS_END_PADDING = "shortAxisEndPadding";

    public static final String CELL_X = "cellX";

    public static final String CELL_Y = "cellY";
    
    public static Map<String, Integer> getCardLayoutParameterMap() {
        return CoordinateCalculator.cardLayoutParameterMap;
    }

    public static void setCardLayoutParameterMap(Map<String, Integer> cardLayoutParameterMap,
            int mWidth, int mHeight) {
        // Recalculates on first use, or when any of the eight size, padding or cell-count keys
        // differ. The item padding keys are not compared, so a change to them alone keeps the old
        // coordinates.
        if (CoordinateCalculator.cardLayoutParameterMap == null
                || !cardLayoutParameterMap.get("cellWidth").equals(
                        CoordinateCalculator.cardLayoutParameterMap.get("cellWidth"))
                || !cardLayoutParameterMap.get("cellHeight").equals(
                        CoordinateCalculator.cardLayoutParameterMap.get("cellHeight"))
                || !cardLayoutParameterMap.get("longAxisStartPadding").equals(
                        CoordinateCalculator.cardLayoutParameterMap.get("longAxisStartPadding"))
                || !cardLayoutParameterMap.get("longAxisEndPadding").equals(
                        CoordinateCalculator.cardLayoutParameterMap.get("longAxisEndPadding"))
                || !cardLayoutParameterMap.get("shortAxisStartPadding").equals(
                        CoordinateCalculator.cardLayoutParameterMap.get("shortAxisStartPadding"))
                || !cardLayoutParameterMap.get("shortAxisEndPadding").equals(
                        CoordinateCalculator.cardLayoutParameterMap.get("shortAxisEndPadding"))
                || !cardLayoutParameterMap.get("shortAxisCells").equals(
                        CoordinateCalculator.cardLayoutParameterMap.get("shortAxisCells"))
                || !cardLayoutParameterMap.get("longAxisCells").equals(
                        CoordinateCalculator.cardLayoutParameterMap.get("longAxisCells"))) {
            // Stored before calculating, because calculationCoordinate reads the static map rather
            // than a parameter.
            CoordinateCalculator.cardLayoutParameterMap = cardLayoutParameterMap;
            calculationCoordinate(mWidth, mHeight);
        }
    }

    /**
     * @param mWidth CardLayout长边
     * @param mHeight CardLayout短边
     */
    private static void calculationCoordinate(int mWidth, int mHeight) {
        
        cellWidth = cardLayoutParameterMap.get(CELL_WIDTH);
        cellHeight = cardLayoutParameterMap.get(CELL_HEIGHT);
        
        Integer longAxisStartPadding = cardLayoutParameterMap.get(LONG_AXIS_START_PADDING);
        Integer longAxisEndPadding = cardLayoutParameterMap.get(LONG_AXIS_END_PADDING);
        Integer shortAxisStartPadding = cardLayoutParameterMap.get(SHORT_AXIS_START_PADDING);
        Integer shortAxisEndPadding = cardLayoutParameterMap.get(SHORT_AXIS_END_PADDING);
        
        // These two values are unboxed into int, so a map missing either key throws
        // NullPointerException.
        int itemHoriPadding = cardLayoutParameterMap.get(ITEM_HORI_PADDING);
        int itemVerticalPadding = cardLayoutParameterMap.get(ITEM_VERTICAL_PADDING);

        Integer shortAxisCells = cardLayoutParameterMap.get(SHORT_AXIS_CELLS);
        Integer longAxisCells = cardLayoutParameterMap.get(LONG_AXIS_CELLS);
        
        // Fresh collections replace the old ones, so results from an earlier parameter map never
        // mix in.
        coordinateValueList = new ArrayList<Map<String, Integer>>();
        
        int spacingX = itemHoriPadding, spacingY = itemVerticalPadding;
        
        cellsXMap = new HashMap<Integer, Integer>();
        cellsYMap = new HashMap<Integer, Integer>();
        
        //屏幕上所有的格子均匀间隔排列
        if (itemHoriPadding <= 0 && longAxisCells > 1) {
            // Leftover length is shared evenly between cells. Example: mWidth 1000, paddings
            // 20+20, cellWidth 100, 4 cells give (1000-40-400)/3 = 186. A single long-axis cell
            // keeps spacingX at itemHoriPadding.
            spacingX = (mWidth - longAxisStartPadding - longAxisEndPadding - cellWidth
                    * longAxisCells) / (longAxisCells - 1);
        }

        // The short axis is split evenly in the same way: mHeight 600, paddings 10+10, cellHeight
        // 120 and 3 rows give (600-20-360)/2 = 110.
        if (itemVerticalPadding <= 0 && shortAxisCells > 1) {
            spacingY = (mHeight - shortAxisStartPadding - shortAxisEndPadding - cellHeight
                    * shortAxisCells) / (shortAxisCells - 1);
        }
        
        //生成屏幕原点坐标
        Integer cellYValue;
        // Rows are the outer loop and columns the inner one, so coordinateValueList is row-major;
        // each row puts the same x keys again with the same column indexes.
        for (int i = 0; i < shortAxisCells; i++) {
            // With start padding 10, cellHeight 120 and spacing 110, row 2 starts at 10 + 230*2 =
            // 470.
            cellYValue = shortAxisStartPadding + (cellHeight + spacingY) * i;
            for (int j = 0; j < longAxisCells; j++) {
                Map<String, Integer> coordinateMap = new HashMap<String, Integer>();
                Integer cellXValue = longAxisStartPadding + (cellWidth + spacingX) * j;
                coordinateMap.put(CELL_X, cellXValue);
                coordinateMap.put(CELL_Y, cellYValue);
                coordinateValueList.add(coordinateMap);
                cellsXMap.put(cellXValue, j);
            }
            cellsYMap.put(cellYValue, i);
        }
        
        // Prints the count, which equals shortAxisCells * longAxisCells.
        System.out.println("coordinateValueList::->" + coordinateValueList.size());
    }

    /**
     * @return the cellWidth
     */
    public static Integer getCellWidth() {
        return cellWidth;
    }
    /**
     * @return the cellHeight
     */
    public static Integer getCellHeight() {
        return cellHeight;
    }
    /**
     * @param cellXValue
     * @return
     */
    public static Integer getCellsX(Integer cellXValue) {
       // An exact origin returns its index directly; any other value is snapped to the nearest
       // origin at or below it.
       if(null == cellsXMap.get(cellXValue)) {
            Integer[] cellsXValueArray = new Integer[cellsXMap.size()];
            Iterator<Map.Entry<Integer, Integer>> iterator = cellsXMap.entrySet().iterator();
            Map.Entry<Integer, Integer> entry;
            while (iterator.hasNext()) {
                entry = iterator.next();
                // Uses the column index as the array slot, so the origins come out in ascending
                // order, since origins grow with the index.
                cellsXValueArray[entry.getValue()] = entry.getKey();
            }
            try {
                // Anything at or past the last origin belongs to the last column. With an empty
                // map the index is -1, the exception is caught and printed, and the method returns
                // null.
                if(cellXValue >= cellsXValueArray[cellsXValueArray.length - 1]){
                    return cellsXMap.get(cellsXValueArray[cellsXValueArray.length - 1]);
                } 
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // Finds the half-open range from origin i up to origin i+1: origins 20, 306, 592 and
            // 878 send x 400 to column 1. A value below the first origin matches nothing and gives
            // null.
            for(int i = 0; i < cellsXValueArray.length - 1; i ++){
                if (cellXValue >= cellsXValueArray[i] && cellXValue < cellsXValueArray[i + 1]) {
                    return cellsXMap.get(cellsXValueArray[i]);
                } 
            }
        }
         return cellsXMap.get(cellXValue);
    }
    /**
     * @param cellYValue
     * @return
     */
    public static Integer getCellsY(Integer cellYValue) {
        // The same snapping as getCellsX, applied to the row origins, but with no try block around
        // the last-row check.
        if(null == cellsYMap.get(cellYValue)) {
            Integer[] cellsYValueArray = new Integer[cellsYMap.size()];
            Iterator<Map.Entry<Integer, Integer>> iterator = cellsYMap.entrySet().iterator();
            Map.Entry<Integer, Integer> entry;
            while (iterator.hasNext()) {
                entry = iterator.next();
                cellsYValueArray[entry.getValue()] = entry.getKey();
            }
            if(cellYValue >= cellsYValueArray[cellsYValueArray.length - 1]) {
                return cellsYMap.get(cellsYValueArray[cellsYValueArray.length - 1]);
            }
            for(int i = 0; i < cellsYValueArray.length - 1; i ++){
                if (cellYValue >= cellsYValueArray[i] && cellYValue < cellsYValueArray[i + 1]) {
                    return cellsYMap.get(cellsYValueArray[i]);
                }
            }
        } 
         return cellsYMap.get(cellYValue);
    }
    
    /**
     * @param cellX
     * @return
     */
    public static Integer getCellsXValue(Integer cellX) {
        // Reverse lookup, limited by CardLayout.WORKSPACE_SCREEN_LONG_AXIS_CELLS; it returns -1
        // when cellX is out of range or no entry matches. It scans every entry because the map is
        // keyed by pixel.
        if (cellX >= 0 && cellX < CardLayout.WORKSPACE_SCREEN_LONG_AXIS_CELLS) {
            Iterator<Map.Entry<Integer, Integer>> iterator = cellsXMap.entrySet().iterator();
            Map.Entry<Integer, Integer> entry;
            while (iterator.hasNext()) {
                entry = iterator.next();
                if (cellX == entry.getValue()) {
                    return entry.getKey();
                }
            }
        }
        return -1;
    }
    /**
     * @param cellY
     * @return
     */
    public static Integer getCellsYValue(Integer cellY) {
        // Same as getCellsXValue but for rows, limited by
        // CardLayout.WORKSPACE_SCREEN_SHORT_AXIS_CELLS.
        if (cellY >= 0 && cellY < CardLayout.WORKSPACE_SCREEN_SHORT_AXIS_CELLS) {
            Iterator<Map.Entry<Integer, Integer>> iterator = cellsYMap.entrySet().iterator();
            Map.Entry<Integer, Integer> entry;
            while (iterator.hasNext()) {
                entry = iterator.next();
                if (cellY == entry.getValue()) {
                    return entry.getKey();
                }
            }
        }
        return -1;
    }
    
    /**
     * 计算List<GridItemCoordinate>内格子坐标
     * @param gridItems 格子列表
     * @param longAxisCells 数量
     * @param shortAxisCells 数量
     */
    public static void calculationCoordinate(List<GridItemCoordinate> gridItems,
            int longAxisCells, int shortAxisCells) {
        // Nothing is placed when StringUtil.isNull(gridItems) is true.
        if (!StringUtil.isNull(gridItems)) {
            int size = gridItems.size();
            // Number of long-axis rows needed, rounded up: 10 items at 4 per row need 3. The first
            // branch runs only when shortAxisCells is positive and at least this large.
            int col = size / longAxisCells + (size % longAxisCells > 0 ? 1 : 0);
            // 重新生成新坐标
            if (shortAxisCells > 0 && shortAxisCells >= col) {
                // 列，大于等于行数,从左而右先编排长边
                for (int i = 0; i < shortAxisCells; i++) {
                    for (int j = 0; j < longAxisCells; j++) {
                        // Item k gets X = k % longAxisCells and Y = k / longAxisCells. With
                        // longAxisCells 4, item 5 goes to (1, 1). Items past
                        // longAxisCells*shortAxisCells keep their old cells.
                        if (size > j + i * longAxisCells) {
                            GridItemCoordinate gridItem = gridItems.get(j + i * longAxisCells);
                            // Every placed item is reset to a span of one cell by one cell.
                            gridItem.setAppSpanX(1);
                            gridItem.setAppSpanY(1);
                            gridItem.setAppCellX(j, false);
                            gridItem.setAppCellY(i, false);
                            System.err.println("coordinate: " + (i * longAxisCells + j) + " size: "
                                    + gridItem.toString());
                        }
                    }
                }
            } else {
                // 行>列,即行数多于长边格子数，从上而下先编排长边
                for (int i = 0; i < col; i++) {
                    // When the rows don't fit, the axes swap: item k gets X = k / longAxisCells
                    // and Y = k % longAxisCells, so with 4 per row item 6 lands at (1, 2). Every
                    // item in the list is placed.
                    for (int j = 0; j < longAxisCells; j++) {
                        if (size > j + i * longAxisCells) {
                            GridItemCoordinate gridItem = gridItems.get(j + i * longAxisCells);
                            gridItem.setAppSpanX(1);
                            gridItem.setAppSpanY(1);
                            gridItem.setAppCellX(i, false);
                            gridItem.setAppCellY(j, false);
                            System.err.println("coordinate: " + (i * longAxisCells + j) + " size: "
                                    + gridItem.toString());
                        }
                    }
                }
            }
        }
    }
}
