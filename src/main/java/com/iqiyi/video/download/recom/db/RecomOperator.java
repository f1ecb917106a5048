package com.iqiyi.video.download.recom.db;

/**
 * 猜你喜欢数据表操作
 * 
 */
public class RecomOperator {
	/**
	 * 表recom字段定义
	 */
	protected static final String[] TABLE_COLUMNS = {"bizId", "bizName", "bizClick", "bizTime"};

	/**
	 * 创建表recom语句
	 */
	protected static final String CREATE_RECOM_TABLE = 
		"create table recom(" +
		TABLE_COLUMNS[0] + " integer primary key ," +
		TABLE_COLUMNS[1]+ " text not null," + 
		TABLE_COLUMNS[2] + " integer," + 
		TABLE_COLUMNS[3] + " long" + 
		");";
}
