/*
 * Schema action handler that differs from its base only in the URL prefix it claims.
 */
package com.android.gztelecom.webview;

import com.android.base.webview.protocol.SchemaProtocolHandler;

public class GZTelecomSchemaProtocolHandler extends SchemaProtocolHandler {

	public final static String SCHEMA = "gztlecom://";


	@Override
	public String getSchema() {
		return SCHEMA;
	}
}
