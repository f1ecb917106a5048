/*
 * Builds SQL that creates the recom table from four column names: an integer primary key, required
 * text, an integer and a long.
 */
package com.iqiyi.video.download.recom.db;

public class RecomDbSchema {
    protected static final String[]columnNames={"","","",""};
    protected static final String createTableSql="create table recom("+
            columnNames[0]+" integer primary key ,"+
            columnNames[1]+" text not null,"+
            columnNames[2]+" integer,"+
            columnNames[3]+" long);";
}
