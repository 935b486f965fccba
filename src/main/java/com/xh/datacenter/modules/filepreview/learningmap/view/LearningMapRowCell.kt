/*
 * Holds the type code each learning-map cell reports to the table, plus the 5 dp outer padding
 * that several cells use.
 */
package com.xh.datacenter.modules.filepreview.learningmap.view

object LearningMapRowCell {
    const val CELL_TYPE_ROW_HEADER = 2
    const val CELL_TYPE_COLUMN_HEADER = 3
    const val CELL_TYPE_CELL = 4
    const val CELL_TYPE_COLUMN_HEADER_FILE = 5
    const val CELL_TYPE_CELL_EMPTY = 6
    const val CELL_TYPE_CELL_BOTTOM_LINE = 7
    const val CELL_PADDING = 5F
}
