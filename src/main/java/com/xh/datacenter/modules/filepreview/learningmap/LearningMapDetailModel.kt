/*
 * Loads a learning map and turns it into rows of table cells for a grid view. loadData first
 * fetches the map detail. Only when that detail lists any resource ids does it fetch those
 * resources' info in one batch request. The combined LearningMapResult is then converted into a
 * header row, one row per map entry and a closing bottom-line row. The column count is the first
 * entry's problem count but at least four, and rows with fewer problems are padded with empty
 * cells up to it.
 */
package com.xh.datacenter.modules.filepreview.learningmap

import com.xh.datacenter.base.ui.widget.tabview.Cell
import com.xh.datacenter.base.ui.widget.tabview.Row
import com.xh.datacenter.common.api.ResourceApi
import com.xh.datacenter.common.api.dto.LearningMapDTO
import com.xh.datacenter.common.api.dto.MapInfoDto
import com.xh.datacenter.common.api.params.ResourceIdListRequest
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.modules.filepreview.learningmap.view.LearningMapCell
import com.xh.datacenter.modules.filepreview.learningmap.view.LearningMapCellBottomLine
import com.xh.datacenter.modules.filepreview.learningmap.view.LearningMapCellEmpty
import com.xh.datacenter.modules.filepreview.learningmap.view.LearningMapColumnHeader
import com.xh.datacenter.modules.filepreview.learningmap.view.LearningMapColumnWithFileHeader
import com.xh.datacenter.modules.filepreview.learningmap.view.LearningMapRowHeader

import io.reactivex.Single

/**
 * @Description: 学习地图内容repository, 负责网络加载等工作,不负责数据的持久化
 */
class LearningMapDetailModel : LearningMapDetailContract.Model {

    /**
     * Any error from either network request travels down this Single, so convertToCell runs only
     * when both have succeeded.
     */
    override fun loadData(resourceInfo: ResourceInfo): Single<List<Row>> {
        return loadLearningMapDetail(resourceInfo).map { convertToCell(it) }
    }


    private fun loadLearningMapDetail(
        resourceInfo: ResourceInfo
    ): Single<LearningMapResult> {
        return ResourceApi.getLearningMapDetail(resourceInfo.safeId).flatMap {
            // Resource ids from the whole map are collected here so that all files are resolved in
            // a single follow-up request rather than per cell.
            val allResourceList = it.getAllResourceList()
            //没有额外加载
            if (allResourceList.isEmpty()){
                // With no ids the second request is skipped and resourceList stays null, so
                // createRow later finds no matching files and builds cells without them.
                Single.just(LearningMapResult(it, null))
            }else{
                ResourceApi.getResourceListInfo(
                    ResourceIdListRequest(allResourceList)
                ).map { resourceList ->
                    resourceList.forEach { info ->
                        info.libraryId = resourceInfo.libraryId
                        // Each returned file gets the library id and name of the opened learning
                        // map, so files later opened from a cell carry that same library.
                        info.libraryName = resourceInfo.libraryName
                    }
                    LearningMapResult(
                        learningMapDTO = it,
                        resourceList = resourceList
                    )
                }
            }
        }
    }

    /**
     * Pairs the map detail with the resolved files; resourceList is null when the map referenced
     * no resources.
     */
    data class LearningMapResult(
        var learningMapDTO: LearningMapDTO,
        var resourceList: List<ResourceInfo>?
    )


    private fun convertToCell(learningMapResult: LearningMapResult): List<Row> {
        val learningMapDTO = learningMapResult.learningMapDTO
        val mapInfoDtoList = learningMapDTO.mapInfoDtoList
        /**
         * A null or empty entry list yields no rows at all, not even the header or bottom line.
         */
        if (mapInfoDtoList.isNullOrEmpty()) {
            return emptyList()
        }
        /**
         * Only the first entry decides the width: with 6 problems the grid has 6 columns, and with
         * 2 or none it has 4.
         */
        val problemSize = mapInfoDtoList.firstOrNull()?.problemResourceList?.size ?: 0
        val columns = problemSize.coerceAtLeast(4)
        var rowIndex = 0
        return mutableListOf<Row>().apply {
            add(
                createRowHeader(
                    rowIndex = rowIndex++,
                    columnSize = columns,
                    mapInfoDto = mapInfoDtoList.first()
                )
            )
            val resourceList = learningMapResult.resourceList
            for (mapInfoDto in mapInfoDtoList) {
                add(
                    createRow(
                        rowIndex = rowIndex++,
                        columnSize = columns,
                        mapInfoDto = mapInfoDto,
                        resourceList = resourceList
                    )
                )
            }
            add(
                createBottomLine(
                    rowIndex++,
                    columns
                )
            )
        }
    }


    /**
     * Header cells carry the first entry's problems, and placeholder headers without a problem
     * fill the remaining columns up to columnSize.
     */
    private fun createRowHeader(rowIndex: Int, columnSize: Int, mapInfoDto: MapInfoDto): Row {
        var index = 0
        val cellList = mutableListOf<Cell>().apply {
            mapInfoDto.problemResourceList?.forEach {
                add(
                    LearningMapRowHeader(
                        index++, columnSize, it.mock()
                    )
                )
            }
            while (columnSize > index) {
                add(LearningMapRowHeader(index++, columnSize))
            }
        }
        return Row(rowIndex, cellList)
    }

    private fun createRow(
        rowIndex: Int,
        columnSize: Int,
        mapInfoDto: MapInfoDto,
        resourceList: List<ResourceInfo>?
    ): Row {
        var index = 0
        val cellList = mutableListOf<Cell>().apply {
            mapInfoDto.problemResourceList?.forEach {
                //预留第一个位置
                if (index == 0) {
                    // The first problem of every entry becomes that row's leading header cell,
                    // with the file variant used only when the problem lists resource ids.
                    val cell = if (it.resourceList.isNullOrEmpty()) {
                        LearningMapColumnHeader(rowIndex, mapInfoDto)
                    } else {
                        val list =
                            it.resourceList.mapNotNull { id -> resourceList?.firstOrNull { it.id == id } }
                        LearningMapColumnWithFileHeader(rowIndex, mapInfoDto, it, list.toMutableList())
                    }
                    add(cell)
                } else {
                    val list =
                        it.resourceList?.mapNotNull { id -> resourceList?.firstOrNull { it.id == id } }
                    add(
                        LearningMapCell(
                            _rowIndex = rowIndex,
                            _columnIndex = index,
                            _columnSize = columnSize,
                            problemResource = it,
                            resourceInfoList = list
                        )
                    )
                }
                // Index counts every problem, header included, so padding starts right after the
                // last one: 2 problems in 4 columns add empty cells at 2 and 3.
                index++
            }
            while (columnSize > index) {
                add(
                    LearningMapCellEmpty(
                        _rowIndex = rowIndex,
                        _columnIndex = index++,
                        _columnSize = columnSize
                    )
                )

            }
        }
        return Row(rowIndex, cellList)
    }

    /**
     * Builds one bottom-line cell for each column, closing the grid at the same width.
     */
    private fun createBottomLine(rowIndex: Int, columnSize: Int): Row {
        var index = 0
        val cellList = mutableListOf<Cell>().apply {
            while (index < columnSize) {
                add(
                    LearningMapCellBottomLine(rowIndex, index++, columnSize)
                )
            }
        }
        return Row(rowIndex, cellList)
    }

}
