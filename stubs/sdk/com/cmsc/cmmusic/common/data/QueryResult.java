// Stand-in for the China Mobile music SDK (billing): the answer to a membership query.
package com.cmsc.cmmusic.common.data;

public class QueryResult extends Result {

	private static final long serialVersionUID = 1L;

	public QueryResult(String resCode, String resMsg) {
		super(resCode, resMsg);
	}
}
