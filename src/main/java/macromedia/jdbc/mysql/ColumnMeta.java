/*
 * Plain holder of one column's names, table, sizes and decimals; each instance gets its own two
 * buffers and a minimum length of 1.
 */
package macromedia.jdbc.mysql;

import macromedia.mysqlutil.DataBuffer;

class ColumnMeta
{
  String columnName;
  String tableName;
  String originalName;
  DataBuffer nameBuffer;
  DataBuffer tableBuffer;
  int fieldLength;
  int decimals;
  int minLength;
  
  ColumnMeta()
  {
    this.nameBuffer = new DataBuffer();
    this.tableBuffer = new DataBuffer();
    this.minLength = 1;
  }
}
