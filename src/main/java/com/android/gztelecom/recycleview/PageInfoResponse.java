/*
 * Response body that carries only the PageInfo of a paged result.
 */
package com.android.gztelecom.recycleview;

public class PageInfoResponse {
    public PageInfo page_info;
}
