/*
 * Subclass of the same-package Property type with no added members.
 */
package com.selrono.pp.dao.orm.table;

public class TableId extends Property{

}
