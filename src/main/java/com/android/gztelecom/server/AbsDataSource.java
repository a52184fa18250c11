/*
 * Turns a PageInfo into the paging fields of a request body: last_id and last_time only when
 * present, ps and pageNum always.
 */
package com.android.gztelecom.server;

import com.android.gztelecom.recycleview.PageInfo;
import com.youku.base.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class AbsDataSource {


    /**
     * 构建通用分页参数
     */
    protected Map<String, Object> getCommonPageMap(PageInfo pageInfo){
        Map<String, Object> pageMap = new HashMap<String, Object>();
        // These keys are left out entirely, not sent as null, when StringUtil.isNull reports them
        // empty.
        if (!StringUtil.isNull(pageInfo.last_id)){
            pageMap.put("last_id",pageInfo.last_id);
        }

        if (!StringUtil.isNull(pageInfo.last_time)){
            pageMap.put("last_time",pageInfo.last_time);
        }

        pageMap.put("ps",pageInfo.page_size);
        pageMap.put("pageNum",pageInfo.page_no);

        return pageMap;
    }

}
